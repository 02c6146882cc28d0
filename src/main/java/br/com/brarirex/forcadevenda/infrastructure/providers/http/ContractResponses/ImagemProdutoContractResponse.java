/*
 * Names ContractResponse with its type argument fixed to ImagemProduto. The class adds no members
 * of its own.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses;

import br.com.brarirex.forcadevenda.domain.models.ImagemProduto;
import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.ContractResponse;

public class ImagemProdutoContractResponse extends ContractResponse<ImagemProduto> {
}
