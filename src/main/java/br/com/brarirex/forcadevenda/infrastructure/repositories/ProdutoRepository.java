/*
 * Serves product data through three collaborators. The import provider in pipe pulls paged
 * ProdutoEmpresa records filtered by login and a record version, and dadosImportacaoPipe reports a
 * product record count for a user and version. provider handles every synchronous storage
 * operation, from saving and bulk removal to search by code, fragment or company. The asynchronous
 * methods each wrap the provider's result in a new Promise through a Callback and forward success
 * or failure unchanged. retornarMaiorVersaoRegistro yields a BigInteger of the same type that
 * importar and consultarQuantidadeRegistros take as versaoRegistro.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IProdutoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoProdutoEmpresaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IProdutoProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class ProdutoRepository implements IProdutoRepository {
    /**
     * Typed as the product-company import provider, so importar below yields ProdutoEmpresa items
     * rather than Produto.
     */
    private final IImportacaoProdutoEmpresaProvider pipe;
    private final IProdutoProvider provider;

    private final IDadosImportacaoProvider dadosImportacaoPipe;

    /**
     * Registers this class for IProdutoRepository, listing the dependency types in the
     * constructor's parameter order.
     */
    public static void register() {
        Factory.getInstance().register(
                IProdutoRepository.class,
                ProdutoRepository.class,
                IImportacaoProdutoEmpresaProvider.class,
                IProdutoProvider.class,
                IDadosImportacaoProvider.class
        );
    }

    public ProdutoRepository(IImportacaoProdutoEmpresaProvider pipe,
                             IProdutoProvider provider,
                             IDadosImportacaoProvider dadosImportacaoPipe) {
        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    @Override
    public IPromise<List<ProdutoEmpresa>> importar(int quantidadeRegistrosARetornar,
                                                   int numeroPagina,
                                                   String login,
                                                   BigInteger versaoRegistro) {
        final IPromiseResult<List<ProdutoEmpresa>> promise = new Promise<List<ProdutoEmpresa>>();

        // login and versaoRegistro are passed through unchanged alongside the page size and page
        // number; the promise returned below is settled only when a callback runs, which may be
        // after importar returns.
        this.pipe.importar(quantidadeRegistrosARetornar, numeroPagina, login, versaoRegistro).then(new Callback<List<ProdutoEmpresa>>() {
            @Override
            public void onSuccess(List<ProdutoEmpresa> produtoEmpresas) {
                promise.setResult(produtoEmpresas);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistros(Usuario usuario,
                                                          BigInteger versaoRegistro) {
        final IPromiseResult<Integer> promise = new Promise<Integer>();

        // Uses the product count of the import-data provider, which the price and contact-type
        // repositories also use for their own counts; the user and version are passed with the
        // request unchanged.
        this.dadosImportacaoPipe.consultarQuantidadeRegistrosProdutos(usuario, versaoRegistro).then(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer quantidade) {
                promise.setResult(quantidade);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    @Override
    public void gravar(Produto produto) throws SQLException {
        this.provider.save(produto);
    }

    @Override
    public void removerRegistrosParaImportacao() throws SQLException {
        // Delegates a bulk removal that takes no arguments; which rows count as records for import
        // is decided by the provider.
        this.provider.removerRegistrosParaImportacao();
    }

    @Override
    public void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException {
        // The provider method's name starts with a capital R, unlike the repository method that
        // wraps it.
        this.provider.RemoverPorIdentificadorRetaguarda(identificadorRetaguarda);
    }

    @Override
    public List<Produto> getPorTrecho(String texto) throws SQLException {
        return this.provider.getPorTrecho(texto);
    }

    @Override
    public Produto consultarPorCodigoOffLine(String codigo) throws SQLException {
        return this.provider.get(codigo);
    }

    @Override
    public Produto consultarPorIdentificadorRetaguardaOffline(String identificadorRetaguarda) throws SQLException {
        return this.provider.getPorIdentificadorRetaguarda(identificadorRetaguarda);
    }

    @Override
    public List<Produto> consultarPorTrechoEEmpresa(String texto, Empresa empresa) throws SQLException {
        return this.provider.consultarPorTrechoEEmpresa(texto, empresa);
    }

    @Override
    public List<Produto> consultarPorTrechoEEmpresaPaginado(String texto, Empresa empresa, Integer numeroPagina) throws SQLException {
        // numeroPagina is an Integer and is passed on as is, so a null page number reaches the
        // provider unchanged.
        return this.provider.consultarPorTrechoEEmpresaPaginado(texto, empresa, numeroPagina);
    }

    @Override
    public Produto consultarPorCodigoEEmpresa(String codigo, Empresa empresa) throws SQLException {
        return this.provider.consultarPorCodigoEEmpresa(codigo, empresa);
    }

    @Override
    public BigInteger retornarMaiorVersaoRegistro() throws SQLException {
        return this.provider.retornarMaiorVersaoRegistro();
    }
}
