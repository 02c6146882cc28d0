/*
 * Fixes ContractResponse's type argument to ContratoPedidoRetorno, the order-result holder in this
 * same package.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses;

import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.ContractResponse;

public class ContratoPedidoRetornoResponse extends ContractResponse<ContratoPedidoRetorno> {
}
