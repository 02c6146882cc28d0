/*
 * Declares Endereco access where each of the three members returns an IPromiseResult: gravar and
 * remover report a Boolean, and consultarPorCliente looks up by a Cliente object.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Endereco;

import com.brarirex.utilities.promise.IPromiseResult;

public interface IEnderecoService {
    IPromiseResult<Boolean> gravar(Endereco endereco);

    IPromiseResult<Boolean> remover(Endereco endereco);

    IPromiseResult<Endereco> consultarPorCliente(Cliente cliente);
}
