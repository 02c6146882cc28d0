/*
 * Maps a client onto the ClienteContrato sent over HTTP, either alone or wrapped around one of its
 * addresses. converterPorEndereco first builds the address contract through EnderecoAdapter, which
 * also queries that address's contacts, and then copies the client fields from
 * endereco.getCliente(). converter copies the same six fields with no address. In both, the local
 * id fills the mobile identifier and the back-office identifier is copied as is.
 */
package br.com.brarirex.forcadevenda.adapters;

import br.com.brarirex.forcadevenda.adapters.interfaces.IClienteAdapter;
import br.com.brarirex.forcadevenda.adapters.interfaces.IEnderecoAdapter;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.ClienteContrato;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.EnderecoContrato;

public class ClienteAdapter implements IClienteAdapter {

    /**
     * Converte um endereço do cliente em um cliente contrato.
     * @param endereco Endereco à ser convertido.
     * @return Instancia do cliente contrato.
     */
    @Override
    public ClienteContrato converterPorEndereco(Endereco endereco) {
        // A new EnderecoAdapter is made on each call, so the contact lookup behind it runs again
        // for every conversion.
        IEnderecoAdapter enderecoAdapter = new EnderecoAdapter();
        EnderecoContrato enderecoContrato = enderecoAdapter.enderecoParaEnderecoContrato(endereco);
        ClienteContrato clienteContrato = new ClienteContrato(enderecoContrato);

        // endereco and its cliente must be non-null, because getCliente() is dereferenced for each
        // field.
        clienteContrato.setCodigo(endereco.getCliente().getCodigo());
        clienteContrato.setCpf_cnpj(endereco.getCliente().getCpf_cnpj());
        clienteContrato.setNome(endereco.getCliente().getNome());
        clienteContrato.setTipo(endereco.getCliente().getTipo());
        clienteContrato.setIdentificadorMobile(endereco.getCliente().getId());
        clienteContrato.setIdentificadorRetaguarda(endereco.getCliente().getIdentificadorRetaguarda());

        return clienteContrato;
    }

    /**
     * Converte um cliente em um cliente contrato.
     * @param cliente Cliente à ser convertido.
     * @return Cliente contrato.
     */
    @Override
    public ClienteContrato converter(Cliente cliente) {
        // Unlike converterPorEndereco, this contract is built without an address, so no contact
        // query runs.
        ClienteContrato clienteContrato = new ClienteContrato();
        clienteContrato.setCodigo(cliente.getCodigo());
        clienteContrato.setCpf_cnpj(cliente.getCpf_cnpj());
        clienteContrato.setNome(cliente.getNome());
        clienteContrato.setTipo(cliente.getTipo());
        clienteContrato.setIdentificadorMobile(cliente.getId());
        clienteContrato.setIdentificadorRetaguarda(cliente.getIdentificadorRetaguarda());
        return clienteContrato;
    }
}
