/*
 * Stores and queries HistoricoPreco rows, which tie a Produto, an Empresa and a Preco to a
 * reference date. It does not extend IBaseProvider, and every method may throw SQLException.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;

import java.sql.SQLException;
import java.util.List;

public interface IHistoricoPrecoProvider {
    void save(HistoricoPreco historicoPreco) throws SQLException;
    /**
     * Looks up the current history row for a product, company and price triple, returning a single
     * object rather than a list.
     */
    HistoricoPreco consultarAtual(Produto produto, Empresa empresa, Preco preco) throws SQLException;
    /**
     * Lists history rows for one ProdutoEmpresa, with one row for each distinct Preco.
     */
    List<HistoricoPreco> consultarPorProdutoEmpresaDistinctPreco(ProdutoEmpresa produtoEmpresa) throws SQLException;
    /**
     * Uses the passed HistoricoPreco only as a key: its product, company, price and reference date
     * select the row. removerPorProdutoEmpresaPrecoDataReferencia removes rows by the same key.
     */
    HistoricoPreco consultarPorProdutoEmpresaPrecoDataReferencia(HistoricoPreco historicoPreco) throws SQLException;
    void removerPorProdutoEmpresaPrecoDataReferencia(HistoricoPreco historicoPreco) throws SQLException;
}
