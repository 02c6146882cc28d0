/*
 * Imports payment terms page by page from the remote repository and saves each one with its
 * payment forms and company links. It also reads saved terms back with their payment forms split
 * into entry and installment lists. gravar first asks for the remote count, then processarDados
 * requests pages in order, blocking its thread after each request until the page callback advances
 * registrosJaRetornados or the cancel flag is set. The callback, the wait loop and
 * cancelarImportacao share registrosJaRetornados and importacaoCancelada. Each page updates one
 * DadosImportacao, which is set as the promise result after each page and again when the loop
 * ends.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.Prazo_FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.enumerador.TipoPagamento;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IPrazoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrazoEmpresaService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrazoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrazo_FormaPagamentoService;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class PrazoService implements IPrazoService {
    /**
     * Records requested so far, advanced by one page size per fully saved page. It is reset to 0
     * when each processarDados starts.
     */
    private int registrosJaRetornados;
    private IPrazoRepository repositorio;
    /**
     * Set by cancelarImportacao or by any page failure, and cleared only when processarDados ends.
     * A cancel made while no import runs therefore stops the next import before its first page.
     */
    private Boolean importacaoCancelada;

    public PrazoService(IPrazoRepository prazoRepository) {
        this.repositorio = prazoRepository;
        this.importacaoCancelada = false;
    }

    private void processarDados(int registrosARetornar, Integer quantidade, IPromiseResult<DadosImportacao> promessa) {

        DadosImportacao dadosImportacao = new DadosImportacao();
        registrosJaRetornados = 0;
        // Pages are numbered from 0 and advance by one on each loop pass.
        int numeroPagina = 0;

        dadosImportacao.setTotalRegistros(quantidade);

        // A count of 0 becomes -1 and requests no page at all.
        if (quantidade == 0)
            dadosImportacao.setTotalRegistros(-1);
        // Example with 45 remote records and pages of 20: pages 0, 1 and 2 are requested, and
        // registrosJaRetornados ends at 60, which stops the loop.
        while (!importacaoCancelada && dadosImportacao.getTotalRegistros() > registrosJaRetornados) {
            int registrosRetornadosAnterior = registrosJaRetornados;

            repositorio.importar(registrosARetornar, numeroPagina).then(new Callback<List<Prazo>>() {

                @Override
                public void onSuccess(List<Prazo> prazos) {
                    IPrazo_FormaPagamentoService prazo_formaPagamentoService = Factory.getInstance().getInstanceFor(IPrazo_FormaPagamentoService.class);
                    IPrazoEmpresaService prazoEmpresaService = Factory.getInstance().getInstanceFor(IPrazoEmpresaService.class);
                    try {
                        // All company links are removed once per import, before the first page's
                        // terms are saved.
                        if (registrosJaRetornados == 0) prazoEmpresaService.removerTodos();
                        for (Prazo prazoLista : prazos) {
                            // A term already saved with the same code lends its id, so the saved
                            // term carries the local row's id.
                            Prazo prazo = repositorio.getOffLine(prazoLista.getCodigo());

                            if (prazo != null) {
                                prazoLista.setId(prazo.getId());
                            }

                            repositorio.gravar(prazoLista);
                            prazo_formaPagamentoService.gravar(prazoLista);
                            prazoEmpresaService.gravarPorPrazo(prazoLista);
                        }

                        // Until the last page, this reports the count from before the current
                        // page, and then the full total. With 45 records and pages of 20, the
                        // reported values are 0, 20, then 45.
                        if (registrosJaRetornados + registrosARetornar < dadosImportacao.getTotalRegistros()) {
                            dadosImportacao.setQuantidadeRegistrosImportados(registrosJaRetornados);
                        } else {
                            dadosImportacao.setQuantidadeRegistrosImportados(dadosImportacao.getTotalRegistros());
                        }

                        promessa.setResult(dadosImportacao);
                        // Incremented last, only after the whole page saved; this is what releases
                        // the wait loop below, as a failure does by setting the cancel flag.
                        registrosJaRetornados += registrosARetornar;
                    } catch (Exception e) {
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

            // Aguarda o retorno da página atual antes de solicitar a próxima
            while (registrosJaRetornados == registrosRetornadosAnterior && !importacaoCancelada) {
                try {
                    // Polls every 500 ms. If the callback already ran inside then, the condition
                    // is false at once and no sleep happens. An interrupt is printed, and the wait
                    // goes on.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            numeroPagina++;
        }
        // Cleared so the next gravar can import. A page failure also leaves the loop this way, so
        // the last DadosImportacao is set as the result after the error was set.
        this.importacaoCancelada = false;
        promessa.setResult(dadosImportacao);
    }

    public static void register() {
        // Registers this class for IPrazoService, with IPrazoRepository as the constructor
        // dependency.
        Factory.getInstance().register(IPrazoService.class, PrazoService.class, IPrazoRepository.class);
    }

    @Override
    public IPromise<DadosImportacao> gravar() {
        final IPromiseResult<DadosImportacao> promessa = new Promise<>();


        // Nothing is requested or saved until the remote count arrives. processarDados then runs
        // inside this callback, and its wait loop blocks whatever thread delivers it.
        repositorio.consultarQuantidadeRegistros().then(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer quantidade) {
                IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

                // The page size comes from the same numero_registros_importacao resource that
                // PedidoService uses as its export batch limit.
                int registrosARetornar =
                        application.getContext().getResources().getInteger(R.integer.numero_registros_importacao);

                processarDados(registrosARetornar, quantidade, promessa);
            }

            @Override
            public void onFailure(Exception e) {
                promessa.setError(e);
            }
        });


        return promessa;
    }

    @Override
    public void cancelarImportacao(){
        // The page loop reads this before each request and while it waits for a page.
        this.importacaoCancelada = true;
    }

    @Override
    public IPromise<Prazo> getOffLine(String codigo, Empresa empresa) {
        IPromiseResult<Prazo> promessa = new Promise<>();

        try {
            IPrazo_FormaPagamentoService prazo_formaPagamentoService= Factory.getInstance().getInstanceFor(IPrazo_FormaPagamentoService.class);

            // A null term resolves the promise with null, and no payment forms are loaded.
            Prazo prazo = repositorio.getOffLine(codigo, empresa);

            if (prazo != null) {
                List<Prazo_FormaPagamento> prazos_formasPagamentos = prazo_formaPagamentoService.retornarPorPrazo(prazo);

                for (Prazo_FormaPagamento prazo_formaPagamento : prazos_formasPagamentos) {

                    // AVISTA links go to the entry list, and every other payment type goes to the
                    // installment list.
                    if (prazo_formaPagamento.getTipoPagamento() == TipoPagamento.AVISTA) {
                        prazo.adicionarFormaPagamentoEntrada(prazo_formaPagamento.getFormaPagamento());
                    } else {
                        prazo.adicionarFormaPagamentoParcelas(prazo_formaPagamento.getFormaPagamento());
                    }
                }
            }
            promessa.setResult(prazo);
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

    @Override
    public IPromise<List<Prazo>> getPorTrecho(String texto) {
        IPromiseResult<List<Prazo>> promessa = new Promise<>();

        try {
            List<Prazo> prazos = repositorio.getPorTrecho(texto);

            IPrazo_FormaPagamentoService prazo_formaPagamentoService= Factory.getInstance().getInstanceFor(IPrazo_FormaPagamentoService.class);

            // Applies the same split as getOffLine to each term the text search returns.
            for (Prazo prazo : prazos) {
                List<Prazo_FormaPagamento> prazos_formasPagamentos = prazo_formaPagamentoService.retornarPorPrazo(prazo);

                for (Prazo_FormaPagamento prazo_formaPagamento : prazos_formasPagamentos) {
                    if (prazo_formaPagamento.getTipoPagamento() == TipoPagamento.AVISTA) {
                        prazo.adicionarFormaPagamentoEntrada(prazo_formaPagamento.getFormaPagamento());
                    } else {
                        prazo.adicionarFormaPagamentoParcelas(prazo_formaPagamento.getFormaPagamento());
                    }
                }
            }

            promessa.setResult(prazos);
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

    @Override
    public IPromise<List<Prazo>> getPorTrecho(String texto, Empresa empresa) {
        IPromiseResult<List<Prazo>> promessa = new Promise<>();

        try {
            // Same as the overload above, except that the company is also passed to the repository
            // search.
            List<Prazo> prazos = repositorio.getPorTrecho(texto, empresa);

            IPrazo_FormaPagamentoService prazo_formaPagamentoService= Factory.getInstance().getInstanceFor(IPrazo_FormaPagamentoService.class);

            for (Prazo prazo : prazos) {
                List<Prazo_FormaPagamento> prazos_formasPagamentos = prazo_formaPagamentoService.retornarPorPrazo(prazo);

                for (Prazo_FormaPagamento prazo_formaPagamento : prazos_formasPagamentos) {
                    if (prazo_formaPagamento.getTipoPagamento() == TipoPagamento.AVISTA) {
                        prazo.adicionarFormaPagamentoEntrada(prazo_formaPagamento.getFormaPagamento());
                    } else {
                        prazo.adicionarFormaPagamentoParcelas(prazo_formaPagamento.getFormaPagamento());
                    }
                }
            }

            promessa.setResult(prazos);
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

}
