/*
 * Extends IBaseProvider keyed by Integer with save and with Cidade lookups by code, by
 * identificadorRetaguarda and by a text fragment, whole or paged. Every method declares
 * SQLException, so callers must handle database failures.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cidade;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.sql.SQLException;
import java.util.List;

public interface ICidadeProvider extends IBaseProvider<Cidade, Integer> {
    void save(Cidade cidade) throws SQLException;
    Cidade consultarPorCodigo(String codigo) throws SQLException;
    List<Cidade> consultarPorTrecho(String trecho) throws SQLException;
    List<Cidade> consultarPorTrechoPaginado(String trecho, Integer pagina) throws SQLException;
    Cidade consultarPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;
}
