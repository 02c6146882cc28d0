/*
 * Loads and stores users. get fetches a user by login through the import provider in pipe,
 * getOffline reads the same login from storage through provider, and save writes through provider.
 * Both lookups return promises, so callers handle the import case and the storage case in the same
 * way.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IUsuarioRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoUsuarioProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IUsuarioProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;

import org.jboss.aerogear.android.Callback;

public class UsuarioRepository implements IUsuarioRepository {

    private final IImportacaoUsuarioProvider pipe;
    private final IUsuarioProvider provider;

    /**
     * Registers the class for IUsuarioRepository, with the import provider listed before the
     * storage provider as in the constructor.
     */
    public static void register() {
        Factory.getInstance().register(
                IUsuarioRepository.class,
                UsuarioRepository.class,
                IImportacaoUsuarioProvider.class,
                IUsuarioProvider.class
        );
    }

    public UsuarioRepository(IImportacaoUsuarioProvider pipe, IUsuarioProvider provider) {
        this.pipe = pipe;
        this.provider = provider;
    }

    @Override
    public IPromise<Usuario> get(String login) {
        final IPromiseResult<Usuario> promise = new Promise<Usuario>();

        // The promise is settled from the callback, possibly after get returns.
        this.pipe.get(login).then(new Callback<Usuario>() {
            @Override
            public void onSuccess(Usuario usuario) {
                promise.setResult(usuario);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    @Override
    public IPromise<Usuario> getOffline(String login) {
        final IPromiseResult<Usuario> promise = new Promise<Usuario>();

        // The storage read runs synchronously, so the promise is already settled when it is
        // returned; a SQLException becomes the promise's error instead of being thrown, while
        // unchecked exceptions still propagate.
        try {
            Usuario usuario = this.provider.get(login);
            promise.setResult(usuario);
        } catch (SQLException e) {
            promise.setError(e);
        }

        return promise;
    }

    @Override
    public void save(Usuario usuario) throws SQLException {
        // Unlike getOffline, save throws SQLException directly to the caller.
        this.provider.save(usuario);
    }
}
