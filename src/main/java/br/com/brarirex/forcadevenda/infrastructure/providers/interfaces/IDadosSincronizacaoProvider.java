/*
 * Adds to IBaseProvider, keyed by Integer, a save and a lookup that returns the single
 * DadosSincronizacao row for a given TipoSincronizacao value. The enum comes from the
 * sincronizacao fragment package.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosSincronizacao;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.sql.SQLException;

public interface IDadosSincronizacaoProvider extends IBaseProvider<DadosSincronizacao, Integer> {
    DadosSincronizacao consultarPorTipo(TipoSincronizacao tipoSincronizacao) throws SQLException;
    void save(DadosSincronizacao dadosSincronizacao) throws SQLException;
}
