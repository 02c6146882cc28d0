/*
 * Contract for building the list of ContatoContrato request objects that correspond to the
 * contacts reached through an Endereco.
 */
package br.com.brarirex.forcadevenda.adapters.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.ContatoContrato;

import java.util.List;

public interface IContatoAdapter {
    List<ContatoContrato> converterPorEndereco(Endereco endereco);
}
