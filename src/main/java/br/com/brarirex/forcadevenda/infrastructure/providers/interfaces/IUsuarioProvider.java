/*
 * Declares synchronous Usuario persistence: a lookup keyed by a senha string, and a save.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Usuario;

import java.sql.SQLException;

public interface IUsuarioProvider {
    Usuario get(String senha) throws SQLException;

    void save(Usuario usuario) throws SQLException;
}
