/*
 * Declares a single gravar that takes a Contato and reports a Boolean through IPromiseResult.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Contato;

import com.brarirex.utilities.promise.IPromiseResult;

public interface IContatoService {
    IPromiseResult<Boolean> gravar(Contato contato);
}
