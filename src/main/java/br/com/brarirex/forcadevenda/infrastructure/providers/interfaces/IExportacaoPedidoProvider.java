/*
 * Sends a PedidoContrato with exportar, which yields a Boolean. With confirmar it fetches the
 * ContratoPedidoRetorno list for an order identifier and a client code. Both methods return
 * IPromiseResult rather than IPromise.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.PedidoContrato;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.ContratoPedidoRetorno;

import com.brarirex.utilities.promise.IPromiseResult;

import java.util.List;

public interface IExportacaoPedidoProvider {
    IPromiseResult<List<ContratoPedidoRetorno>> confirmar(String identificadorPedido, String codigoCliente);
    IPromiseResult<Boolean> exportar(PedidoContrato pedido);
}
