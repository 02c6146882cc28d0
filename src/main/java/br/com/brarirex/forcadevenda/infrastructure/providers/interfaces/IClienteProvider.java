/*
 * Cliente store with lookup by code or by a text fragment, whole or paged, plus save, removal by
 * identificadorRetaguarda or by entity, bulk removal, and the highest record version. It does not
 * extend IBaseProvider, so these are its only operations.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cliente;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface IClienteProvider {
    Cliente get(String codigo) throws SQLException;
    List<Cliente> getPorTrecho(String trecho) throws SQLException;
    List<Cliente> getPorTrechoPaginado(String trecho, Integer pagina) throws SQLException;
    void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;
    void save(Cliente cliente) throws SQLException;
    /**
     * Takes no argument, unlike the single-record removals declared beside it.
     */
    void removerRegistrosParaImportacao() throws SQLException;
    void remove(Cliente cliente) throws SQLException;
    BigInteger retornarMaiorVersaoRegistro() throws SQLException;
}
