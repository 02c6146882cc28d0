/*
 * Names ContractResponse with its type argument fixed to Produto. The class adds no members of its
 * own.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses;

import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.ContractResponse;

public class ProdutoContractResponse extends ContractResponse<Produto> {
}
