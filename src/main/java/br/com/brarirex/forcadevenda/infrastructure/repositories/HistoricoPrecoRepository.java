/*
 * Reads and writes price-history (HistoricoPreco) entries by delegating every method to the
 * injected IHistoricoPrecoProvider. No caching or checks happen here, and an SQLException from the
 * provider reaches the caller unchanged.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IHistoricoPrecoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IHistoricoPrecoProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;
import java.util.List;

public class HistoricoPrecoRepository implements IHistoricoPrecoRepository {

    private final IHistoricoPrecoProvider provider;

    public static void register() {
        Factory.getInstance().register(IHistoricoPrecoRepository.class, HistoricoPrecoRepository.class, IHistoricoPrecoProvider.class);
    }

    public HistoricoPrecoRepository(IHistoricoPrecoProvider provider) {
        this.provider = provider;
    }

    @Override
    public List<HistoricoPreco> consultarPorProdutoEmpresaDistinctPreco(ProdutoEmpresa produtoEmpresa) throws SQLException {
        return provider.consultarPorProdutoEmpresaDistinctPreco(produtoEmpresa);
    }

    /**
     * The passed HistoricoPreco is the match criterion for this removal and for
     * consultarPorProdutoEmpresaPrecoDataReferencia below, so the caller fills in the fields the
     * provider compares.
     */
    @Override
    public void removerPorProdutoEmpresaPrecoDataReferencia(HistoricoPreco preco) throws SQLException {
        provider.removerPorProdutoEmpresaPrecoDataReferencia(preco);
    }

    @Override
    public void gravar(HistoricoPreco preco) throws SQLException {
        provider.save(preco);
    }

    /**
     * Unlike the lookups by HistoricoPreco, this takes Produto, Empresa and Preco separately, with
     * no reference date, and leaves it to the provider to choose which entry counts as current.
     */
    @Override
    public HistoricoPreco consultarAtual(Produto produto, Empresa empresa, Preco preco) throws SQLException {
        return provider.consultarAtual(produto, empresa, preco);
    }

    @Override
    public HistoricoPreco consultarPorProdutoEmpresaPrecoDataReferencia(HistoricoPreco preco) throws SQLException {
        return provider.consultarPorProdutoEmpresaPrecoDataReferencia(preco);
    }

}
