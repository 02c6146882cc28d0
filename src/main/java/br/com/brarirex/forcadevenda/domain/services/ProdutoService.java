/*
 * Imports products with their per-company data page by page and serves offline product lookups.
 * gravarProdutosPorUsuario loads the highest stored product–company version and asks the
 * repository how many records the user has for it. It then reads the page size from an Android
 * integer resource and hands over to processarDados. Each page is fetched with the user's login
 * and that version. For every entry, the product, the product–company link and the price history
 * are saved. A finished, uncancelled import is recorded as a product synchronization.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IProdutoEmpresaRepository;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IProdutoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IHistoricoPrecoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoEmpresaService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class ProdutoService implements IProdutoService {

    /**
     * Highest product–company version at the start of an import. processarDados reads it for every
     * page, so it must be loaded first, which gravarProdutosPorUsuario does.
     */
    private VersaoRegistro versaoRegistro;
    private IProdutoRepository repositorio;
    private IProdutoEmpresaRepository repositorioProdutoEmpresa;
    /**
     * Set by cancelarImportacao and by any failure; only the constructor and the end of
     * processarDados clear it. A cancel sent before an import starts therefore stops it before the
     * first page and also skips the synchronization record.
     */
    private Boolean importacaoCancelada;
    /**
     * Counts records by whole pages. The wait loop watches it to know that the current page's
     * callback has run.
     */
    private int registrosJaRetornados;

    public ProdutoService(IProdutoRepository produtoRepository,
                          IProdutoEmpresaRepository produtoEmpresaRepository) {
        this.repositorio = produtoRepository;
        this.repositorioProdutoEmpresa = produtoEmpresaRepository;
        this.importacaoCancelada = false;
    }

    /**
     * Example with page size 50 and total 120: pages 0, 1 and 2 are requested, the count runs 50,
     * 100, 150, and the imported amount reported runs 50, 120, 120. The loop stops at 150.
     */
    private void processarDados(final int registrosARetornar, int quantidade,
                                final IPromiseResult<DadosImportacao> promessa) {
        // Kept for the whole import because every page request reads the logged-in user's login
        // from it.
        final IApplication application = Factory.getInstance()
                .getInstanceFor(IApplication.class);
        final DadosImportacao dadosImportacao = new DadosImportacao();
        registrosJaRetornados = 0;
        int numeroPagina = 0;
        dadosImportacao.setTotalRegistros(quantidade);
        // A zero count becomes -1, so no page is requested. Unless a cancel was pending, the
        // synchronization is still recorded.
        if (quantidade == 0) {
            dadosImportacao.setTotalRegistros(-1);
        } else {
            dadosImportacao.setTotalRegistros(quantidade);
        }
        while (!importacaoCancelada && dadosImportacao.getTotalRegistros() > registrosJaRetornados) {
            final int registrosRetornadosAnterior = registrosJaRetornados;
            final IPromise<List<ProdutoEmpresa>> promessaProdutosEmpresa =
                    repositorio.importar(registrosARetornar, numeroPagina,
                            application.getUsuario().getLogin(), versaoRegistro.getValor());
            promessaProdutosEmpresa.then(new Callback<List<ProdutoEmpresa>>() {
                @Override
                public void onSuccess(List<ProdutoEmpresa> produtoEmpresas) {
                    try {
                        // Kept per page: for entries [A/1, A/2, B/1], products A and B are each
                        // saved once while all three links and histories are saved. A product
                        // repeated in a later page is saved again.
                        List<String> codigosProdutosAtualizados = new ArrayList<>();
                        for (ProdutoEmpresa produtoEmpresa : produtoEmpresas) {
                            // The lookup runs for every entry, so repeated entries also get the
                            // stored product id whenever one is found, before the link and history
                            // saves.
                            Produto produto = repositorio.consultarPorCodigoOffLine(produtoEmpresa.getProduto().getCodigoPrincipal());
                            if (produto != null) {
                                produtoEmpresa.getProduto().setId(produto.getId());
                            }
                            if (!codigosProdutosAtualizados.contains(produtoEmpresa.getProduto().getCodigoPrincipal())) {
                                repositorio.gravar(produtoEmpresa.getProduto());
                                codigosProdutosAtualizados.add(produtoEmpresa.getProduto().getCodigoPrincipal());
                            }
                            // Goes to the registered product–company service, which skips the link
                            // when its product or company is null.
                            processarProdutoEmpresas(produtoEmpresa);
                            processarHistoricoPreco(produtoEmpresa);
                        }
                        // Grows by the page size, not by the list size, so the loop ends once
                        // whole pages cover the total.
                        registrosJaRetornados += registrosARetornar;
                        if ((registrosJaRetornados + registrosARetornar) < dadosImportacao.getTotalRegistros()) {
                            dadosImportacao.setQuantidadeRegistrosImportados(registrosJaRetornados);
                        } else {
                            dadosImportacao.setQuantidadeRegistrosImportados(dadosImportacao.getTotalRegistros());
                        }
                        promessa.setResult(dadosImportacao);
                    } catch (Exception ex) {
                        // Setting the flag releases the wait loop, stops further pages and
                        // prevents the synchronization record.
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
        // Written only when the import was neither cancelled nor failed, which includes the
        // zero-count case.
        if (!importacaoCancelada) {
            IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance()
                    .getInstanceFor(IDadosSincronizacaoService.class);
            dadosSincronizacaoService.gravar(TipoSincronizacao.PRODUTO);
        }
        // Reset before the final result so the next import on this instance starts uncancelled.
        // promessa receives the final DadosImportacao even after a cancel or error.
        importacaoCancelada = false;
        promessa.setResult(dadosImportacao);
    }

    /**
     * Replaces the shared version object; the value falls back to zero when the repository query
     * fails.
     */
    private void carregarMaiorVersaoRegistroProdutoEmpresa() {
        versaoRegistro = new VersaoRegistro();
        versaoRegistro.setValor(retornarMaiorVersaoRegistroProdutoEmpresa());
    }

    /**
     * Saves the entry's price history through the service from the Factory. processarDados
     * discards the returned version.
     */
    private BigInteger processarHistoricoPreco(ProdutoEmpresa produtoEmpresa) throws SQLException {
        IHistoricoPrecoService historicoPrecoService = Factory
                .getInstance().getInstanceFor(IHistoricoPrecoService.class);
        VersaoRegistro versaoRegistro = historicoPrecoService.gravar(produtoEmpresa);
        return versaoRegistro.getValor();
    }

    /**
     * Delegates to the product–company service, whose gravar may replace the link's id with a
     * stored one.
     */
    private BigInteger processarProdutoEmpresas(ProdutoEmpresa produtoEmpresa) throws SQLException {
        BigInteger versao;
        IProdutoEmpresaService produtoEmpresaService = Factory.getInstance().getInstanceFor(IProdutoEmpresaService.class);
        versao = produtoEmpresaService.gravar(produtoEmpresa);
        return versao;
    }

    @Override
    public IPromiseResult<DadosImportacao> gravarProdutosPorUsuario(Usuario usuario) {
        final IPromiseResult<DadosImportacao> promessa = new Promise<>();
        // Must run before the count query and the page loop, since both read versaoRegistro.
        carregarMaiorVersaoRegistroProdutoEmpresa();
        final IPromise<Integer> promessaQuantidadeRegistros =
                repositorio.consultarQuantidadeRegistros(usuario, versaoRegistro.getValor());
        promessaQuantidadeRegistros.then(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer quantidade) {
                IApplication application = Factory.getInstance()
                        .getInstanceFor(IApplication.class);
                // Page size comes from the integer resource numero_registros_importacao, and the
                // page loop starts inside this callback.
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
    public void removerRegistrosProdutosParaImportacao() throws SQLException {
        repositorio.removerRegistrosParaImportacao();
    }

    /**
     * Only sets the flag; a running loop checks it before each page and while waiting for one.
     */
    @Override
    public void cancelarImportacao() {
        this.importacaoCancelada = true;
    }

    @Override
    public IPromiseResult<List<Produto>> getPorTrecho(String trecho) {
        IPromiseResult<List<Produto>> promessa = new Promise<>();
        try {
            List<Produto> produtos = repositorio.getPorTrecho(trecho);
            promessa.setResult(produtos);
        } catch (SQLException ex) {
            promessa.setError(ex);
        }
        return promessa;
    }

    @Override
    public Produto consultarPorCodigoOffline(String codigo) {
        // Returns null when the query throws SQLException, after printing the trace.
        Produto produto = null;
        try {
            produto = repositorio.consultarPorCodigoOffLine(codigo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return produto;
    }

    @Override
    public Produto consultarPorIdentificadorRetaguardaOffline(String identificadorRetaguarda) {
        Produto produto = null;
        try {
            produto = repositorio.consultarPorIdentificadorRetaguardaOffline(identificadorRetaguarda);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return produto;
    }

    @Override
    public IPromiseResult<List<Produto>> consultarPorTrechoEEmpresa(String texto, Empresa empresa) {
        // Like the other promise lookups, settles the promise before returning, with the rows or
        // with the SQLException.
        IPromiseResult<List<Produto>> promessa = new Promise<>();
        try {
            List<Produto> produtos = repositorio.consultarPorTrechoEEmpresa(texto, empresa);
            promessa.setResult(produtos);
        } catch (SQLException ex) {
            promessa.setError(ex);
        }
        return promessa;
    }

    @Override
    public IPromiseResult<List<Produto>> consultarPorTrechoEEmpresaPaginado(String texto, Empresa empresa, Integer numeroPagina) {
        IPromiseResult<List<Produto>> promessa = new Promise<>();
        try {
            List<Produto> produtos = repositorio.consultarPorTrechoEEmpresaPaginado(texto, empresa, numeroPagina);
            promessa.setResult(produtos);
        } catch (SQLException ex) {
            promessa.setError(ex);
        }
        return promessa;
    }

    @Override
    public IPromiseResult<Produto> getOffLine(String codigo) {
        IPromiseResult<Produto> promessa = new Promise<>();
        try {
            promessa.setResult(repositorio.consultarPorCodigoOffLine(codigo));
        } catch (SQLException ex) {
            promessa.setError(ex);
        }
        return promessa;
    }

    @Override
    public IPromiseResult<Produto> consultarPorCodigoEEmpresa(String codigo, Empresa empresa) {
        IPromiseResult<Produto> promessa = new Promise<>();
        try {
            promessa.setResult(repositorio.consultarPorCodigoEEmpresa(codigo, empresa));
        } catch (SQLException ex) {
            promessa.setError(ex);
        }
        return promessa;
    }

    /**
     * Returns BigInteger.ZERO when the query throws SQLException, so an import then asks for
     * records from version zero.
     */
    @Override
    public BigInteger retornarMaiorVersaoRegistroProdutoEmpresa() {
        BigInteger versao;
        try {
            versao = repositorioProdutoEmpresa.retornarMaiorVersaoRegistro();
        } catch (SQLException e) {
            e.printStackTrace();
            versao = BigInteger.ZERO;
        }
        return versao;
    }

    /**
     * Lists the two repository interfaces in the constructor's parameter order.
     */
    public static void register() {
        Factory.getInstance().register(IProdutoService.class, ProdutoService.class, IProdutoRepository.class,
                IProdutoEmpresaRepository.class);
    }
}
