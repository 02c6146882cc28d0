/*
 * Contract for converting a domain Endereco into the EnderecoContrato shape used by the HTTP
 * request contracts.
 */
package br.com.brarirex.forcadevenda.adapters.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.EnderecoContrato;

public interface IEnderecoAdapter {

    EnderecoContrato enderecoParaEnderecoContrato(Endereco endereco);
}
