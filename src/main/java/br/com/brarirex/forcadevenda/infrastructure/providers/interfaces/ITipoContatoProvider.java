/*
 * Describes synchronous TipoContato persistence: lookups by identificadorRetaguarda and by codigo,
 * a search by trecho, and a save, on top of the IBaseProvider operations keyed by Integer.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.TipoContato;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.sql.SQLException;
import java.util.List;

public interface ITipoContatoProvider extends IBaseProvider<TipoContato, Integer> {
    TipoContato consultarPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;

    TipoContato consultarPorCodigo(String codigo) throws SQLException;

    List<TipoContato> consultarPorTrecho(String trecho) throws SQLException;

    /**
     * This save is declared here in addition to whatever IBaseProvider supplies.
     */
    void save(TipoContato tipoContato) throws SQLException;
}
