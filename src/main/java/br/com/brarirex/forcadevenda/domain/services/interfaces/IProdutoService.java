/*
 * Declares Produto access. Most lookups return IPromiseResult, and the two consultar...Offline
 * methods return a Produto directly. gravarProdutosPorUsuario yields DadosImportacao, with
 * cancelarImportacao as its void counterpart. Only removerRegistrosProdutosParaImportacao declares
 * SQLException.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromiseResult;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface IProdutoService {

    /**
     * Needs both a codigo and an Empresa to resolve a single Produto.
     */
    IPromiseResult<Produto> consultarPorCodigoEEmpresa(String codigo, Empresa empresa);

    IPromiseResult<List<Produto>> consultarPorTrechoEEmpresa(String trecho, Empresa empressa);

    IPromiseResult<List<Produto>> consultarPorTrechoEEmpresaPaginado(String trecho, Empresa empresa, Integer pagina);

    /**
     * Returns a BigInteger synchronously, and the method name refers to ProdutoEmpresa rather than
     * Produto.
     */
    BigInteger retornarMaiorVersaoRegistroProdutoEmpresa();

    IPromiseResult<Produto> getOffLine(String codigoPoduto);

    IPromiseResult<DadosImportacao> gravarProdutosPorUsuario(Usuario usuario);

    IPromiseResult<List<Produto>> getPorTrecho(String trecho);


    void cancelarImportacao();

    /**
     * This is the only member here that throws SQLException, so callers must handle it.
     */
    void removerRegistrosProdutosParaImportacao() throws SQLException;

    /**
     * Looks up by codigoProduto and returns the value directly, not through a promise.
     */
    Produto consultarPorCodigoOffline(String codigoProduto);

    /**
     * Has the same shape as the method above but is keyed by identificadorRetaguarda.
     */
    Produto consultarPorIdentificadorRetaguardaOffline(String identificadorRetaguarda);

}
