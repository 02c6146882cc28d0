/*
 * Gives the domain layer access to product-per-company records. Saving, removing, the lookups and
 * paged search by product and company, and the highest record version are all delegated
 * synchronously to provider. Only the stock query goes through the import provider in pipe and
 * returns a promise. The constructor takes provider first and pipe second, the reverse of the
 * field declarations, and register lists the dependency types in that same constructor order.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IProdutoEmpresaRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoProdutoEmpresaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IProdutoEmpresaProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class ProdutoEmpresaRepository implements IProdutoEmpresaRepository {
    private final IImportacaoProdutoEmpresaProvider pipe;
    private final IProdutoEmpresaProvider provider;

    public static void register() {
        Factory.getInstance().register(
                IProdutoEmpresaRepository.class,
                ProdutoEmpresaRepository.class,
                IProdutoEmpresaProvider.class,
                IImportacaoProdutoEmpresaProvider.class
        );
    }

    public ProdutoEmpresaRepository(IProdutoEmpresaProvider provider, IImportacaoProdutoEmpresaProvider pipe) {
        this.pipe = pipe;
        this.provider = provider;
    }

    @Override
    public void remover(ProdutoEmpresa produtoEmpresa) throws SQLException {
        this.provider.remove(produtoEmpresa);
    }

    @Override
    public void gravar(ProdutoEmpresa produtoEmpresa) throws SQLException {
        this.provider.save(produtoEmpresa);
    }

    @Override
    public ProdutoEmpresa consultarPorProdutoEmpresa(Produto produto, Empresa empresa) throws SQLException {
        return this.provider.consultarPorProdutoEmpresa(produto, empresa);
    }

    @Override
    public List<ProdutoEmpresa> consultarPorTrechoEEmpresaPaginado(String texto, Empresa empresa, Integer numeroPagina) throws SQLException {
        return this.provider.consultarPorTrechoEEmpresaPaginado(texto, empresa, numeroPagina);
    }

    @Override
    public IPromise<ProdutoEmpresa> consultarEstoqueOnline(Produto produto, Empresa empresa) throws SQLException {
        final IPromiseResult<ProdutoEmpresa> promise = new Promise<ProdutoEmpresa>();

        // A fresh promise is created per call and settled from the callback, so the stock value is
        // available only after onSuccess runs, and an error from the import provider surfaces
        // through setError rather than as a thrown exception.
        this.pipe.consultarEstoqueOnline(produto, empresa).then(new Callback<ProdutoEmpresa>() {
            @Override
            public void onSuccess(ProdutoEmpresa produtoEmpresa) {
                promise.setResult(produtoEmpresa);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    /**
     * Removes by the product and company pair rather than by a ProdutoEmpresa instance, which is
     * what remover takes.
     */
    @Override
    public void removerPorProdutoEmpresa(Produto produto, Empresa empresa) throws SQLException {
        this.provider.removerPorProdutoEmpresa(produto, empresa);
    }

    /**
     * Returns the highest record version held in storage as a BigInteger, computed by the
     * provider.
     */
    @Override
    public BigInteger retornarMaiorVersaoRegistro() throws SQLException {
        return this.provider.retornarMaiorVersaoRegistro();
    }

}
