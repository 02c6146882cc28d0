/*
 * Imports contact types from the repository page by page and saves each one locally, reporting
 * progress through a single promise. gravar first asks the repository for the total count, then
 * runs processarDados inside that callback. processarDados requests one page at a time and blocks,
 * polling, until the page callback has saved its records or the import is cancelled. The fields
 * registrosJaRetornados and importacaoCancelada are shared between that loop, the page callbacks
 * and cancelarImportacao.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.TipoContato;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.ITipoContatoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ITipoContatoService;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class TipoContatoService implements ITipoContatoService {
    private ITipoContatoRepository repositorio;
    /**
     * Running count of records requested so far, advanced by one page size each time a page
     * callback finishes saving, and compared against the total to end the loop.
     */
    private int registrosJaRetornados;
    /**
     * Stop flag read by the page loop and the wait loop; set by cancelarImportacao or by any page
     * failure, and reset to false when processarDados returns.
     */
    private Boolean importacaoCancelada;

    public TipoContatoService(ITipoContatoRepository tipoContatoRepository)
    {
        repositorio = tipoContatoRepository;
        importacaoCancelada = false;
    }

    /**
     * Hands Factory the service interface, this class, and the repository interface its
     * constructor takes.
     */
    public static void register() {
        Factory.getInstance()
                .register(
                        ITipoContatoService.class,
                        TipoContatoService.class,
                        ITipoContatoRepository.class);
    }

    @Override
    public IPromise<DadosImportacao> gravar() {
        final IPromiseResult<DadosImportacao> promessa = new Promise<>();

        repositorio.consultarQuantidadeRegistros().then(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer quantidade) {
                int registrosARetornar;

                IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

                // Page size comes from an integer resource, so it can change without touching this
                // class.
                registrosARetornar = application.getContext().getResources().getInteger(R.integer.numero_registros_importacao);

                processarDados(registrosARetornar, quantidade, promessa);
            }

            @Override
            public void onFailure(Exception e) {
                promessa.setError(e);
            }
        });

        return promessa;
    }

    /**
     * Resets the counters, then for each page number from 0 upward calls importar and waits until
     * the callback advances registrosJaRetornados before moving to the next page.
     */
    private void processarDados(final int registrosARetornar, Integer quantidade, final IPromiseResult<DadosImportacao> promessa) {
        final DadosImportacao dadosImportacao = new DadosImportacao();
        int numeroPagina;
        int registrosRetornadosAnterior;
        //Quantidade de registros já retornados.
        registrosJaRetornados = 0;
        //Número da página atual, para a paginação de Registros.
        numeroPagina = 0;
        dadosImportacao.setTotalRegistros(quantidade);
        // With an empty source the total becomes -1, so the loop condition -1 > 0 fails at once
        // and the promise resolves with total -1 and no pages requested.
        if (quantidade == 0)
            dadosImportacao.setTotalRegistros(-1);

        while (!importacaoCancelada && (dadosImportacao.getTotalRegistros() > registrosJaRetornados)) {
            //Salva a quantidade de Registros já retornados para comparar após o retorno da Promise.
            registrosRetornadosAnterior = registrosJaRetornados;

            repositorio.importar(registrosARetornar, numeroPagina).then(new Callback<List<TipoContato>>() {
                @Override
                public void onSuccess(List<TipoContato> tiposContatos) {
                    TipoContato tipoContato;
                    try {
                        for (TipoContato tipoContatoLista : tiposContatos) {
                            // Looks up an existing local row by its back-office identifier and
                            // copies its id, so gravar updates that row instead of adding a
                            // duplicate.
                            tipoContato = repositorio.consultarPorIdentificadorRetaguarda(tipoContatoLista.getIdentificadorRetaguarda());

                            if (tipoContato != null) {
                                tipoContatoLista.setId(tipoContato.getId());
                            }

                            repositorio.gravar(tipoContatoLista);
                        }

                        // Progress is set from the count before this page unless this is the last
                        // page; with page size 50 and total 120 the three pages report 0, 50, then
                        // 120.
                        if ((registrosJaRetornados + registrosARetornar) < dadosImportacao.getTotalRegistros())
                            dadosImportacao.setQuantidadeRegistrosImportados(registrosJaRetornados);
                        else
                            dadosImportacao.setQuantidadeRegistrosImportados(dadosImportacao.getTotalRegistros());

                        promessa.setResult(dadosImportacao);

                        // Incremented only after saving, which is what releases the wait loop
                        // below for the next page.
                        registrosJaRetornados += registrosARetornar;
                    } catch (Exception e) {
                        // Setting the flag ends both the wait and the page loop, so no further
                        // pages are requested after an error.
                        importacaoCancelada = true;
                        promessa.setError(e);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    importacaoCancelada = true;
                    promessa.setError(e);
                }
            });

            //Aguarda o processamento da página atual.
            while (registrosJaRetornados == registrosRetornadosAnterior && !importacaoCancelada)
            {
                try {
                    // Checks every 500 ms whether the page callback has run; an interruption is
                    // printed and the polling continues.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            numeroPagina++;
        }

        // Cleared so that a later gravar call is not stopped by a cancellation from this run.
        importacaoCancelada = false;
        promessa.setResult(dadosImportacao);
    }

    @Override
    public void cancelarImportacao() {
        // Takes effect at the next check of the loop, so a page already being saved still
        // finishes.
        importacaoCancelada = true;
    }

    @Override
    public IPromiseResult<TipoContato> consultarPorCodigo(String codigo) {
        IPromiseResult<TipoContato> promessa = new Promise<>();
        try {
            // The repository is queried synchronously, so the promise is already settled when
            // returned; a SQLException becomes its error.
            promessa.setResult(repositorio.consultarPorCodigo(codigo));
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

    @Override
    public IPromise<List<TipoContato>> consultarPorTrecho(String texto) {
        IPromiseResult<List<TipoContato>> promessa = new Promise<>();

        try {
            promessa.setResult(repositorio.consultarPorTrecho(texto));
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }
}
