/*
 * Builds the EnderecoContrato for an address by copying its flags and text fields and reducing
 * each linked record to one key. The CEP becomes its codigo, bairro and cidade become their
 * back-office identifiers, and the unidade federativa becomes its sigla. Contacts come through
 * ContatoAdapter, which reads the repository.
 */
package br.com.brarirex.forcadevenda.adapters;

import br.com.brarirex.forcadevenda.adapters.interfaces.IEnderecoAdapter;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.EnderecoContrato;

public class EnderecoAdapter implements IEnderecoAdapter {

    /**
     * Converte um endereco em seu respectivo contrato.
     * @param endereco Endereco à ser convertido.
     * @return Endereco contrato.
     */
    @Override
    public EnderecoContrato enderecoParaEnderecoContrato(Endereco endereco) {
        // A null endereco still returns this empty contract rather than null.
        EnderecoContrato enderecoContrato = new EnderecoContrato();
        ContatoAdapter contatoAdapter = new ContatoAdapter();

        if(endereco != null) {
            enderecoContrato.setCodigo(endereco.getCodigo());
            enderecoContrato.setCobranca(endereco.isCobranca());
            enderecoContrato.setComercial(endereco.isComercial());
            // Receives null when the contact query failed and an empty list when the address has
            // no contacts.
            enderecoContrato.setContatos(contatoAdapter.converterPorEndereco(endereco));

            // A missing linked record leaves the matching contract field unset, so a partial
            // address still converts.
            if(endereco.getCep() != null)
                enderecoContrato.setCodigoCEP(endereco.getCep().getCodigo());

            enderecoContrato.setComplemento(endereco.getComplemento());
            enderecoContrato.setCorreio(endereco.isCorreio());
            enderecoContrato.setEntrega(endereco.isEntrega());

            if(endereco.getBairro() != null)
                enderecoContrato.setIdentificadorBairro(endereco.getBairro().getIdentificadorRetaguarda());

            if(endereco.getCidade() != null)
                enderecoContrato.setIdentificadorCidade(endereco.getCidade().getIdentificadorRetaguarda());

            if(endereco.getUnidadeFederativa() != null)
                enderecoContrato.setIdentificadorUnidadeFederativa(endereco.getUnidadeFederativa().getSigla());

            enderecoContrato.setInscricaoEstadual(endereco.getInscricaoEstadual());
            enderecoContrato.setLogradouro(endereco.getLogradouro());
            enderecoContrato.setNumero(endereco.getNumero());
            enderecoContrato.setPrincipal(endereco.isPrincipal());
            enderecoContrato.setResidencial(endereco.isResidencial());
        }

        return enderecoContrato;
    }
}
