/*
 * Saves and reads version records looked up by synchronization type, so each kind of
 * synchronization can keep its own version value.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import java.sql.SQLException;

public interface IVersaoRegistroRepository {

    void gravar(VersaoRegistro model) throws SQLException;
    VersaoRegistro consultarPorTipo(TipoSincronizacao tipoSincronizacao) throws SQLException;
}
