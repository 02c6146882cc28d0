/*
 * Extends IBaseProvider keyed by Integer with save and with Bairro lookups by code, by
 * identificadorRetaguarda and by a text fragment, whole or paged. Every method declares
 * SQLException, so callers must handle database failures.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Bairro;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.sql.SQLException;
import java.util.List;

public interface IBairroProvider extends IBaseProvider<Bairro, Integer> {
    void save(Bairro bairro) throws SQLException;
    Bairro consultarPorCodigo(String codigo) throws SQLException;
    List<Bairro> consultarPorTrecho(String trecho) throws SQLException;
    List<Bairro> consultarPorTrechoPaginado(String trecho, Integer pagina) throws SQLException;
    Bairro consultarPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;
}
