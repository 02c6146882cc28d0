/*
 * Access to product-company links, i.e. per-company stock. Lookup, save, paged search and removal
 * are local and throw SQLException. The online stock check returns an IPromise.
 * retornarMaiorVersaoRegistro gives the highest stored version.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;

import com.brarirex.utilities.promise.IPromise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface IProdutoEmpresaRepository {
    /**
     * Finds the single link for one Produto and one Empresa.
     */
    ProdutoEmpresa consultarPorProdutoEmpresa(Produto produtoAtual, Empresa usuarioEmpresa) throws SQLException;

    /**
     * Returns an IPromise yet still declares SQLException, so callers must handle both a thrown
     * exception and a failed promise.
     */
    IPromise<ProdutoEmpresa> consultarEstoqueOnline(Produto produtoAtual, Empresa usuarioEmpresa) throws SQLException;

    void gravar(ProdutoEmpresa produtoEmpresa) throws SQLException;

    /**
     * Searches by text fragment within one company, one page at a time.
     */
    List<ProdutoEmpresa> consultarPorTrechoEEmpresaPaginado(String trecho, Empresa usuarioEmpresa, Integer pagina) throws SQLException;

    /**
     * Removes by an already loaded object; removerPorProdutoEmpresa below removes by the product
     * and company pair.
     */
    void remover(ProdutoEmpresa produtoEmpresaSalvo) throws SQLException;

    BigInteger retornarMaiorVersaoRegistro() throws SQLException;

    void removerPorProdutoEmpresa(Produto produto, Empresa empresa) throws SQLException;

}
