/*
 * Declares HistoricoPreco access. It has two synchronous gravar overloads that return a
 * VersaoRegistro and throw SQLException, and lookups that return IPromiseResult.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;

import com.brarirex.utilities.promise.IPromiseResult;

import java.sql.SQLException;
import java.util.List;

public interface IHistoricoPrecoService {

    /**
     * Takes a ready list plus the int codigoEmpresa and String codigoProduto it belongs to, rather
     * than a ProdutoEmpresa.
     */
    VersaoRegistro gravar(List<HistoricoPreco> historicoPrecos, int codigoEmpresa, String codigoProduto) throws SQLException;

    /**
     * Takes the ProdutoEmpresa as a whole, with no separate list argument.
     */
    VersaoRegistro gravar(ProdutoEmpresa produtoEmpresa) throws SQLException;

    /**
     * Needs Produto, Empresa and Preco together to select one HistoricoPreco.
     */
    IPromiseResult<HistoricoPreco> consultarAtual(Produto produto, Empresa empresa, Preco preco);

    /**
     * Takes a single ProdutoEmpresa and returns a list through IPromiseResult.
     */
    IPromiseResult<List<HistoricoPreco>> consultarPorProdutoEmpresaDistinctPreco(ProdutoEmpresa produtoEmpresa);

}
