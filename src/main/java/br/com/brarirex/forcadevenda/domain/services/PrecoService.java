/*
 * Imports prices page by page from the repository into local storage and serves offline price
 * lookups. gravar asks the repository for the record count, reads the page size from an Android
 * integer resource, then calls processarDados. processarDados requests one page at a time and
 * waits on the shared fields registrosJaRetornados and importacaoCancelada until that page's
 * callback has saved it. After each saved page, one DadosImportacao is updated and handed to the
 * caller's promise as progress.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IPrecoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrecoService;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class PrecoService implements IPrecoService {

    private IPrecoRepository repositorio;
    /**
     * Shared by the page loop, the repository callbacks and cancelarImportacao. Only the
     * constructor and the end of processarDados set it back to false, so a cancel issued before an
     * import starts stops that import before its first page.
     */
    private Boolean importacaoCancelada;
    private int registrosJaRetornados;

    public PrecoService(IPrecoRepository precoRepository) {
        this.repositorio = precoRepository;
        this.importacaoCancelada = false;
    }

    /**
     * registrosARetornar is the page size and quantidade is the repository's total. Example with
     * page size 50 and total 120: pages 0, 1 and 2 are requested, the count goes 50, 100, 150, and
     * the reported imported amount goes 50, 120, 120. The loop ends once 150 is no longer below
     * 120.
     */
    private void processarDados(final int registrosARetornar,
                                Integer quantidade, final IPromiseResult<DadosImportacao> promessa) {
        final DadosImportacao dadosImportacao = new DadosImportacao();
        registrosJaRetornados = 0;
        int numeroPagina = 0;
        dadosImportacao.setTotalRegistros(quantidade);
        // A count of zero becomes -1: no page is requested and the result is set once with -1 as
        // the total.
        if (quantidade == 0)
            dadosImportacao.setTotalRegistros(-1);
        while (!importacaoCancelada && dadosImportacao.getTotalRegistros() > registrosJaRetornados) {
            final int registrosRetornadosAnterior = registrosJaRetornados;
            final IPromise<List<Preco>> promessaPrecos = repositorio.importar(registrosARetornar, numeroPagina);
            promessaPrecos.then(new Callback<List<Preco>>() {
                @Override
                public void onSuccess(List<Preco> precos) {
                    try {
                        for (Preco precoLista : precos) {
                            // Copies the stored record's id onto the imported price, so gravar
                            // receives the existing id for a code already saved offline.
                            Preco preco = repositorio.getOffLine(precoLista.getCodigo());
                            if (preco != null) {
                                precoLista.setId(preco.getId());
                            }
                            precoLista.setDataValidade(precoLista.getDataValidadeString());
                            repositorio.gravar(precoLista);
                        }
                        // Grows by the page size, not by the list size, so whole pages carry the
                        // count to or past the total and end the loop.
                        registrosJaRetornados += registrosARetornar;
                        // Reports the running count while another full page still fits below the
                        // total, and the total itself once the next page would reach or pass it.
                        if ((registrosJaRetornados + registrosARetornar) < dadosImportacao.getTotalRegistros()) {
                            dadosImportacao.setQuantidadeRegistrosImportados(registrosJaRetornados);
                        } else {
                            dadosImportacao.setQuantidadeRegistrosImportados(dadosImportacao.getTotalRegistros());
                        }
                        promessa.setResult(dadosImportacao);
                    } catch (Exception ex) {
                        importacaoCancelada = true;
                        promessa.setError(ex);
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    importacaoCancelada = true;
                    promessa.setError(exception);
                }
            });
            // aguarda o processamento da página atual antes de pedir a próxima
            while (registrosJaRetornados == registrosRetornadosAnterior && !importacaoCancelada) {
                try {
                    // Polls every 500 ms. The loop only leaves once the callback has added the
                    // page size, or a failure has set the cancel flag.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            numeroPagina++;
        }
        // Cleared so a later import on this instance can run. promessa then gets the final
        // DadosImportacao, even after a cancel or an error.
        importacaoCancelada = false;
        promessa.setResult(dadosImportacao);
    }

    @Override
    public IPromise<DadosImportacao> gravar() {
        final IPromiseResult<DadosImportacao> promessa = new Promise<>();
        final IPromise<Integer> promessaQuantidadeRegistros = repositorio.consultarQuantidadeRegistros();
        promessaQuantidadeRegistros.then(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer quantidade) {
                // The page loop starts inside this count callback, using the page size stored in
                // the resource numero_registros_importacao.
                IApplication application = Factory.getInstance()
                        .getInstanceFor(IApplication.class);
                int numeroRegistros = application.getContext().getResources()
                        .getInteger(R.integer.numero_registros_importacao);
                processarDados(numeroRegistros, quantidade, promessa);
            }

            @Override
            public void onFailure(Exception exception) {
                promessa.setError(exception);
            }
        });
        return promessa;
    }

    @Override
    public void cancelarImportacao() {
        importacaoCancelada = true;
    }

    @Override
    public IPromise<List<Preco>> getPorTrecho(String trecho) {
        IPromiseResult<List<Preco>> promessa = new Promise<>();
        try {
            List<Preco> precos = repositorio.getPorTrecho(trecho);
            promessa.setResult(precos);
        } catch (SQLException ex) {
            promessa.setError(ex);
        }
        return promessa;
    }

    @Override
    public Preco consultarPorCodigoOffLine(String codigo) {
        // Stays null and is returned as null when the lookup throws SQLException, after the trace
        // is printed.
        Preco preco = null;
        try {
            preco = repositorio.getOffLine(codigo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return preco;
    }

    @Override
    public IPromiseResult<Preco> getOffLine(String id) {
        IPromiseResult<Preco> promessa = new Promise<>();
        try {
            promessa.setResult(repositorio.getOffLine(id));
        } catch (SQLException ex) {
            promessa.setError(ex);
        }
        return promessa;
    }

    /**
     * Gives the Factory the interface, this class and IPrecoRepository, matching the single
     * constructor parameter.
     */
    public static void register() {
        Factory.getInstance().register(IPrecoService.class, PrecoService.class, IPrecoRepository.class);
    }
}
