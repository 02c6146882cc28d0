/*
 * Client access that mixes local and remote work. Save, remove, fragment search and getOffLine are
 * synchronous and throw SQLException. get, the count and import return an IPromise instead. Count
 * and import take a version, and retornarMaiorVersaoRegistro supplies the highest version stored
 * locally.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface IClienteRepository {
    void gravar(Cliente cliente) throws SQLException;

    void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;

    /**
     * Asynchronous counterpart of getOffLine: same code argument, but the Cliente arrives through
     * an IPromise.
     */
    IPromise<Cliente> get(String codigo);

    List<Cliente> getPorTrecho(String trecho) throws SQLException;

    List<Cliente> getPorTrechoPaginado(String trecho, Integer offset) throws SQLException;

    Cliente getOffLine(String codigo) throws SQLException;

    IPromise<Integer> consultarQuantidadeRegistros(Usuario usuario, BigInteger versaoRegistro);

    /**
     * Clears local rows before an import; it takes no filter.
     */
    void removerRegistrosParaImportacao() throws SQLException;

    IPromise<List<Cliente>> importar(int pagina, int quantidade, String trecho, BigInteger versaoRegistro);

    BigInteger retornarMaiorVersaoRegistro() throws SQLException;
}
