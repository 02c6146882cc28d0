/*
 * Declares Usuario access where get looks up by login and validar checks a Usuario, and both
 * return IPromise.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromise;

public interface IUsuarioService {
    IPromise<Usuario> get(String login);

    /**
     * Returns a raw IPromise, so the result carries no declared type.
     */
    IPromise validar(Usuario usuario);
}
