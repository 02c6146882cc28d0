/*
 * Imports payment methods page by page from the repository's remote source into local storage, and
 * offers local lookups. gravar first asks for the total count, then processarDados requests each
 * page and saves every item. Between pages it blocks the calling thread, polling until the page's
 * callback has advanced the shared counter or raised the cancel flag. The same promise receives
 * progress after each page. A PAGAMENTO synchronization record is written when the run ends
 * without cancellation, and cancelarImportacao only raises the flag.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IFormaPagamentoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IFormaPagamentoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class FormaPagamentoService implements IFormaPagamentoService {

    private IFormaPagamentoRepository repositorio;
    /**
     * Shared by the paging loop, its callbacks and cancelarImportacao. A failure or a cancel
     * request sets it, and processarDados resets it to false when it ends, so the next import
     * starts uncancelled.
     */
    private Boolean importacaoCancelada;
    /**
     * Counts records requested so far, in steps of the page size rather than items actually
     * received; the paging loop compares it against the total.
     */
    private int registrosJaRetornados;

    public FormaPagamentoService(IFormaPagamentoRepository formaPagamentoRepository) {
        this.repositorio = formaPagamentoRepository;
        importacaoCancelada = false;
    }

    private void processarDados(final int registrosARetornar,
                                Integer quantidade,
                                final IPromiseResult<DadosImportacao> promessa) {

        final DadosImportacao dadosImportacao = new DadosImportacao();

        registrosJaRetornados = 0;
        int numeroPagina = 0;
        dadosImportacao.setTotalRegistros(quantidade);
        // A count of zero becomes -1, so the loop condition fails at once and no page is
        // requested, yet the run still writes the synchronization record. Unboxing a null count
        // here throws NullPointerException.
        if (quantidade == 0)
            dadosImportacao.setTotalRegistros(-1);

        while (!importacaoCancelada && dadosImportacao.getTotalRegistros() > registrosJaRetornados) {
            final int registrosRetornadosAnterior = registrosJaRetornados;
            repositorio
                    .importar(registrosARetornar, numeroPagina)
                    .then(new Callback<List<FormaPagamento>>() {
                        @Override
                        public void onSuccess(List<FormaPagamento> formasPagamentos) {
                            try {
                                for (FormaPagamento formaPagamentoLista : formasPagamentos) {
                                    // Copies the id of an already stored payment method with the
                                    // same code, so the saved item carries that existing local
                                    // identity.
                                    FormaPagamento formaPagamento = repositorio.getOffLine(formaPagamentoLista.getCodigo());
                                    if (formaPagamento != null) {
                                        formaPagamentoLista.setId(formaPagamento.getId());
                                    }
                                    repositorio.gravar(formaPagamentoLista);
                                }

                                registrosJaRetornados += registrosARetornar;
                                // Reports the full total once the next page would reach it. With
                                // page size 50 and 120 records: after page 0 the counter is 50 and
                                // 100 < 120, so 50 is reported; after page 1 it is 100 and 150 is
                                // not below 120, so 120 is reported. Page 2 still runs because 120
                                // exceeds 100.
                                if (registrosJaRetornados + registrosARetornar < dadosImportacao.getTotalRegistros())
                                    dadosImportacao.setQuantidadeRegistrosImportados(registrosJaRetornados);
                                else
                                    dadosImportacao.setQuantidadeRegistrosImportados(dadosImportacao.getTotalRegistros());
                                promessa.setResult(dadosImportacao);
                            } catch (Exception e) {
                                // Setting the flag here also ends the polling wait and the paging
                                // loop, since both test it.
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

            // Aguarda a página atual ser gravada antes de solicitar a próxima
            while (registrosJaRetornados == registrosRetornadosAnterior && !importacaoCancelada) {
                try {
                    // Polls every 500 ms; an interruption is only printed, and polling goes on
                    // until the counter moves or the flag is set.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            numeroPagina++;
        }

        if (!importacaoCancelada) {
            IDadosSincronizacaoService dadosSincronizacaoService =
                    Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
            dadosSincronizacaoService.gravar(TipoSincronizacao.PAGAMENTO);
        }

        // Reset before the final result is published, which also clears a flag raised by an error
        // or a cancel request.
        importacaoCancelada = false;
        promessa.setResult(dadosImportacao);
    }

    public static void register() {
        Factory.getInstance().register(IFormaPagamentoService.class, FormaPagamentoService.class, IFormaPagamentoRepository.class);
    }

    @Override
    public IPromise<DadosImportacao> gravar() {

        final IPromiseResult<DadosImportacao> promessa = new Promise<DadosImportacao>();

        repositorio
                .consultarQuantidadeRegistros()
                .then(new Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer quantidade) {

                        IApplication application =
                                Factory.getInstance().getInstanceFor(IApplication.class);

                        // The page size comes from the app's integer resource
                        // numero_registros_importacao, read through the application context
                        // supplied by the Factory.
                        processarDados(application.getContext().getResources()
                                .getInteger(R.integer.numero_registros_importacao), quantidade, promessa);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        promessa.setError(e);
                    }
                });

        return promessa;
    }

    @Override
    public void cancelarImportacao() {
        importacaoCancelada = true;
    }

    @Override
    public IPromise<List<FormaPagamento>> getPorTrecho(String texto) {
        IPromiseResult<List<FormaPagamento>> promessa = new Promise<List<FormaPagamento>>();
        try {
            promessa.setResult(repositorio.getPorTrecho(texto));
        } catch (SQLException e) {
            promessa.setError(e);
        }
        return promessa;
    }

    @Override
    public IPromise<FormaPagamento> getOffLine(String codigo) {
        IPromiseResult<FormaPagamento> promessa = new Promise<>();
        try {
            promessa.setResult(repositorio.getOffLine(codigo));
        } catch (SQLException e) {
            promessa.setError(e);
        }
        return promessa;
    }
}
