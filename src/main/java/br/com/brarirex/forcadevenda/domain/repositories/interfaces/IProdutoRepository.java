/*
 * Declares data access for products: lookups by text fragment, code or back-office identifier,
 * with or without a company filter and paging, plus saving and removal, all throwing SQLException.
 * Counting and importing records return promises instead, so their results arrive through
 * callbacks.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface IProdutoRepository {

    List<Produto> getPorTrecho(String trecho) throws SQLException;
    List<Produto> consultarPorTrechoEEmpresa(String trecho, Empresa empresa) throws SQLException;
    List<Produto> consultarPorTrechoEEmpresaPaginado(String trecho, Empresa empresa, Integer numeroPagina) throws SQLException;
    Produto consultarPorCodigoEEmpresa(String codigo, Empresa empresa) throws SQLException;
    Produto consultarPorCodigoOffLine(String codigo) throws SQLException;
    void gravar(Produto model) throws SQLException;
    void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;
    void removerRegistrosParaImportacao() throws SQLException;
    IPromise<Integer> consultarQuantidadeRegistros(Usuario usuario, BigInteger valorVersaoRegistro);
    /**
     * Page size and page number are separate parameters, so a caller walks the pages by raising
     * numeroPagina while keeping numeroRegistros fixed, as CEPService does with its own
     * repository.
     */
    IPromise<List<ProdutoEmpresa>> importar(int numeroRegistros, int numeroPagina, String identificadorRetaguardaEmpresa, BigInteger valorVersaoRegistro);
    BigInteger retornarMaiorVersaoRegistro() throws SQLException;
    Produto consultarPorIdentificadorRetaguardaOffline(String identificadorRetaguarda) throws SQLException;
}
