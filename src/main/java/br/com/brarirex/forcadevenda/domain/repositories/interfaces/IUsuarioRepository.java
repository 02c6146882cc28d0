/*
 * Saving a user is synchronous, while fetching one by code returns a promise, with a separate
 * offline variant of that lookup.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromise;

import java.sql.SQLException;

/**
 * Define a interface do repositório de Usuario
 */
public interface IUsuarioRepository {

    void save(Usuario model) throws SQLException;
    IPromise<Usuario> get(String codigo);
    IPromise<Usuario> getOffline(String codigo);
}
