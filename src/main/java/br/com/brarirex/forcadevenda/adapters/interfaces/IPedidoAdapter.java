/*
 * Contract for mapping a domain Pedido onto the PedidoContrato object that the HTTP request
 * contracts use for an order.
 */
package br.com.brarirex.forcadevenda.adapters.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.PedidoContrato;

/**
 * Interface para o adapter Pedido.
 */
public interface IPedidoAdapter {
    PedidoContrato pedidoParaContrato(Pedido pedido);
}
