/*
 * Declares a single get that hands back an Autorizacao wrapped in an IPromise rather than
 * returning it directly.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Autorizacao;

import com.brarirex.utilities.promise.IPromise;

public interface IAutorizacaoProvider {
    IPromise<Autorizacao> get();
}
