/*
 * Contract for converting a whole collection of PedidoItem in a single call into a list of
 * PedidoItemContrato objects for HTTP requests.
 */
package br.com.brarirex.forcadevenda.adapters.interfaces;

import br.com.brarirex.forcadevenda.domain.models.PedidoItem;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.PedidoItemContrato;

import java.util.Collection;
import java.util.List;

public interface IPedidoItemAdapter {

    List<PedidoItemContrato> pedidoItensParaContratoItens(Collection<PedidoItem> pedidoItens);
}
