/*
 * Describes synchronous Pedido queries that may throw SQLException: a lookup by
 * identificadorUnico, a list of unconfirmed orders, and a list selected by a FiltroConsultaPedido.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Pedido;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.sql.SQLException;
import java.util.List;

/**
 * The generic IBaseProvider operations are inherited with Integer as the key type, so Pedido ids
 * are Integer.
 */
public interface IPedidoProvider extends IBaseProvider<Pedido, Integer> {
    Pedido consultarPorIdentificadorUnico(String identificadorUnico) throws SQLException;

    List<Pedido> consultarNaoConfirmados() throws SQLException;

    List<Pedido> consultarPorFiltro(FiltroConsultaPedido filtro) throws SQLException;
}
