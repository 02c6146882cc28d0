/*
 * Describes synchronous UnidadeFederativa persistence: listing every record, searching by trecho,
 * looking one up by sigla, and saving, all of which may throw SQLException.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;

import java.sql.SQLException;
import java.util.List;

public interface IUnidadeFederativaProvider {
    List<UnidadeFederativa> getAll() throws SQLException;

    List<UnidadeFederativa> consultarPorTrecho(String trecho) throws SQLException;

    UnidadeFederativa consultarPorSigla(String sigla) throws SQLException;

    void save(UnidadeFederativa unidadeFederativa) throws SQLException;
}
