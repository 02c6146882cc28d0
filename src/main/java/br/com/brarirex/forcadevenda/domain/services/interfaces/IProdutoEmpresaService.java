/*
 * Declares ProdutoEmpresa access. Two synchronous gravar overloads return a BigInteger and throw
 * SQLException. consultarPorProdutoEmpresa returns a plain value, the paged trecho search returns
 * IPromiseResult, and consultarEstoqueOnline returns IPromise.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;

import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface IProdutoEmpresaService {

    /**
     * pagina is a boxed Integer, so a null page can be passed.
     */
    IPromiseResult<List<ProdutoEmpresa>> consultarPorTrechoEEmpresaPaginado(String trecho, Empresa empresa, Integer pagina);

    /**
     * Takes the int codigoEmpresa, String codigoProduto and a BigInteger versao instead of a
     * ProdutoEmpresa object.
     */
    BigInteger gravar(int codigoEmpresa, String codigoProduto, BigInteger versao) throws SQLException;

    BigInteger gravar(ProdutoEmpresa produtoEmpresa) throws SQLException;

    ProdutoEmpresa consultarPorProdutoEmpresa(Produto produto, Empresa empresa);

    /**
     * Takes a ProdutoEmpresa and yields a ProdutoEmpresa through IPromise.
     */
    IPromise<ProdutoEmpresa> consultarEstoqueOnline(ProdutoEmpresa produtoEmpresa);

}
