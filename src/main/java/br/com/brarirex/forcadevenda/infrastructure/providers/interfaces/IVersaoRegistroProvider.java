/*
 * Describes synchronous VersaoRegistro persistence, inheriting the IBaseProvider operations keyed
 * by Integer.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.sql.SQLException;

public interface IVersaoRegistroProvider extends IBaseProvider<VersaoRegistro, Integer> {
    /**
     * Looks up one VersaoRegistro by its TipoSincronizacao value.
     */
    VersaoRegistro consultarPorTipo(TipoSincronizacao tipoSincronizacao) throws SQLException;
}
