/*
 * Adds to IBaseProvider, keyed by Integer, a single lookup of a Configuracao by its name.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Configuracao;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.sql.SQLException;

public interface IConfiguracaoProvider extends IBaseProvider<Configuracao, Integer> {
    Configuracao consultarPorNome(String nome) throws SQLException;
}
