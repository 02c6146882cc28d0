/*
 * Contract for turning a Cliente, or the client data reachable from an Endereco, into the
 * ClienteContrato used in HTTP requests.
 */
package br.com.brarirex.forcadevenda.adapters.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.ClienteContrato;

public interface IClienteAdapter {
    ClienteContrato converter(Cliente cliente);

    ClienteContrato converterPorEndereco(Endereco endereco);
}
