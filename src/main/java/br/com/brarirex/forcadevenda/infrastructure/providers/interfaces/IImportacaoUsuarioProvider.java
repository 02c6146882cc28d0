/*
 * Declares one asynchronous call that resolves a single Usuario from a senha string.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromise;

public interface IImportacaoUsuarioProvider {
    IPromise<Usuario> get(String senha);
}
