/*
 * Price history access, keyed by product-company link, price and reference date. Every call is
 * synchronous and can throw SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;

import java.sql.SQLException;
import java.util.List;

public interface IHistoricoPrecoRepository {
    /**
     * Returns the history entries for one ProdutoEmpresa, with a distinct filter applied to the
     * price.
     */
    List<HistoricoPreco> consultarPorProdutoEmpresaDistinctPreco(ProdutoEmpresa produtoEmpresa) throws SQLException;

    void gravar(HistoricoPreco historicoPreco) throws SQLException;

    /**
     * The HistoricoPreco argument serves as a key holder: its product-company link, price and
     * reference date select the match.
     */
    HistoricoPreco consultarPorProdutoEmpresaPrecoDataReferencia(HistoricoPreco historicoPreco) throws SQLException;

    /**
     * Deletes by the same three-part key as the lookup above, using the fields of the given
     * object.
     */
    void removerPorProdutoEmpresaPrecoDataReferencia(HistoricoPreco historicoPreco) throws SQLException;

    /**
     * Takes product, company and price as separate objects, not a ProdutoEmpresa link.
     */
    HistoricoPreco consultarAtual(Produto produto, Empresa empresa, Preco preco) throws SQLException;
}
