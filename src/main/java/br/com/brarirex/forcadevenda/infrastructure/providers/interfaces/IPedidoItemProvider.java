/*
 * Declares synchronous PedidoItem persistence. gravar takes a whole list in one call, and
 * removerPorPedido selects rows by Pedido; both may throw SQLException.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.domain.models.PedidoItem;

import java.sql.SQLException;
import java.util.List;

public interface IPedidoItemProvider {
    void gravar(List<PedidoItem> pedidoItens) throws SQLException;

    void removerPorPedido(Pedido pedido) throws SQLException;
}
