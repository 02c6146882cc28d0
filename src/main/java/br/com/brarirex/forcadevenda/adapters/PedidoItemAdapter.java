/*
 * Converts order items into item contracts in iteration order, copying values, complement,
 * quantity, unit value, the product's back-office identifier and, when a price is present, its
 * code.
 */
package br.com.brarirex.forcadevenda.adapters;

import br.com.brarirex.forcadevenda.adapters.interfaces.IPedidoItemAdapter;
import br.com.brarirex.forcadevenda.domain.models.PedidoItem;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.PedidoItemContrato;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PedidoItemAdapter implements IPedidoItemAdapter {
    @Override
    public List<PedidoItemContrato> pedidoItensParaContratoItens(Collection<PedidoItem> pedidoItens) {
        PedidoItemContrato pedidoItemContrato;
        // An empty collection gives an empty list, and a null collection throws from the for-each.
        List<PedidoItemContrato> pedidoItensContrato = new ArrayList<>();
        for (PedidoItem item : pedidoItens) {
            pedidoItemContrato = new PedidoItemContrato();

            pedidoItemContrato.setValor(item.getValor());
            pedidoItemContrato.setValorAcrescimo(item.getValorAcrescimo());
            pedidoItemContrato.setValorDesconto(item.getValorDesconto());
            pedidoItemContrato.setComplemento(item.getComplemento());

            // The price is optional and its code stays unset without one, but the product is read
            // without a check and must be present.
            if (item.getPreco() != null) {
                pedidoItemContrato.setCodigoPreco(item.getPreco().getCodigo());
            }

            pedidoItemContrato.setIdentificadorProduto(item.getProduto().getIdentificadorRetaguarda());
            pedidoItemContrato.setQuantidade(item.getQuantidade());
            pedidoItemContrato.setValorUnitario(item.getValorUnitario());

            pedidoItensContrato.add(pedidoItemContrato);
        }
        return pedidoItensContrato;
    }
}
