/*
 * Adds to IBaseProvider, keyed by Integer, a lookup of the FiltroConsultaPedido that belongs to a
 * given Usuario, returning one object rather than a list.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.sql.SQLException;

public interface IFiltroConsultaPedidoProvider  extends IBaseProvider<FiltroConsultaPedido, Integer> {
    FiltroConsultaPedido consultarPorUsuario(Usuario usuario) throws SQLException;
}
