/*
 * Validates a login attempt and, on success, stores the user as the application's current user.
 * validar first checks the model's own rules, then goes online or offline. The online path builds
 * an HTTP Basic style access token, fetches the user through the registered IUsuarioService and
 * saves it locally. The offline path compares the typed password with the locally stored one. Both
 * paths settle the same promise created in validar.
 */
package br.com.brarirex.forcadevenda.domain.services;

import android.content.Context;
import android.util.Base64;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IUsuarioRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IUsuarioService;
import br.com.brarirex.forcadevenda.utilities.Utils;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;

import org.jboss.aerogear.android.Callback;

public class UsuarioService implements IUsuarioService {
    /**
     * Formats used by retornarChaveAcesso: key plus password before hashing, then login colon
     * hash, then the Basic prefix.
     */
    private static final String PASSWORD_FORMAT = "%s%s";
    private static final String USER_PASSWORD_FORMAT = "%s:%s";
    private static final String MD5 = "MD5";
    private static final String ACCESS_TOKEN = "Basic %s";

    private IUsuarioRepository repository;

    public UsuarioService(final IUsuarioRepository repository) {
        this.repository = repository;
    }

    public static void register() {
        Factory.getInstance().register(IUsuarioService.class, UsuarioService.class, IUsuarioRepository.class);
    }

    @Override
    public IPromise validar(final Usuario modelo) {
        IPromise promise;
        final Promise<Void> promessa = new Promise<>();

        promise = promessa;

        StringBuilder mensagens = new StringBuilder();

        // isValid fills mensagens with the validation problems, which become the text of the
        // rejected promise.
        if (!modelo.isValid(mensagens)) {
            promessa.setError(new Exception(mensagens.toString()));
        } else {
            // Each branch returns the promise it was given, so the caller always receives the same
            // object that validar created.
            if (Utils.isOnline()) {
                promise = validarOnline(modelo, promessa);
            } else {
                promise = validarOffline(modelo, promessa);
            }
        }

        return promise;
    }

    @Override
    public IPromise<Usuario> get(String login) {
        return repository.get(login);
    }

    private String retornarChaveAcesso(Usuario usuario, String chaveCriptografia) throws NoSuchAlgorithmException {
        // The encryption key is prepended to the password and the result trimmed before hashing.
        String senha = String.format(PASSWORD_FORMAT, chaveCriptografia, usuario.getSenha());
        MessageDigest md5 = MessageDigest.getInstance(MD5);
        md5.update(senha.trim().getBytes());

        // BigInteger drops leading zeros, so a digest whose hex form has 30 digits is left-padded
        // to 32 by the width format, with the spaces turned into two '0' characters.
        senha = String.format(
                "%32s",
                new BigInteger(1, md5.digest())
                        .toString(16))
                .replace(' ', '0');

        senha = String.format(USER_PASSWORD_FORMAT, usuario.getLogin().trim(), senha);
        // Produces "Basic " followed by Base64 of "login:hash"; NO_WRAP keeps the encoded value on
        // one line as a header value needs.
        return String.format(ACCESS_TOKEN, Base64.encodeToString(senha.getBytes(), Base64.NO_WRAP));
    }

    private IPromise validarOffline(final Usuario modelo, final IPromiseResult promise) {
        IPromise<Usuario> promiseUsuario = repository.getOffline(modelo.getLogin());

        promiseUsuario.then(new Callback<Usuario>() {
            @Override
            public void onSuccess(Usuario usuario) {
                // A missing local user and a wrong password give the same localized error, so the
                // caller cannot tell which one happened.
                if (usuario == null || !usuario.getSenha().equals(modelo.getSenha())) {
                    final IApplication application;
                    application = Factory.getInstance().getInstanceFor(IApplication.class);
                    promise.setError(new Exception(application.getContext().getString(R.string.exception_usuario_invalido)));
                    return;
                }

                final IApplication application;
                application = Factory.getInstance().getInstanceFor(IApplication.class);
                // On a match the stored user, not the typed model, becomes the application's
                // current user.
                application.setUsuario(usuario);

                Context contexto = application.getContext();
                application.setCurrentContext(contexto);
                promise.setResult(null);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    private IPromise validarOnline(final Usuario modelo, final IPromiseResult promise) {
        final IApplication application;
        application = Factory.getInstance().getInstanceFor(IApplication.class);

        final IUsuarioService usuarioService;
        usuarioService = Factory.getInstance().getInstanceFor(IUsuarioService.class);

        try {
            // The key passed here is empty, so the hash covers the password alone; if MD5 is
            // unavailable the error is printed and the token stays unset.
            modelo.setTokenAcesso(retornarChaveAcesso(modelo, ""));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The user is set before the remote lookup, presumably so the lookup can use its token,
        // and is cleared again in onFailure.
        application.setUsuario(modelo);

        usuarioService.get(modelo.getLogin()).then(new Callback<Usuario>() {
            @Override
            public void onSuccess(Usuario usuario) {
                // Takes the login as returned by the remote lookup, which is then used for the
                // local search and the save.
                modelo.setLogin(usuario.getLogin());

                repository.getOffline(usuario.getLogin()).then(new Callback<Usuario>() {
                    @Override
                    public void onSuccess(Usuario usuario) {
                        try {
                            if (usuario != null) {
                                // Reusing the local id makes save update the existing record
                                // instead of creating a new one.
                                modelo.setId(usuario.getId());
                            }

                            repository.save(modelo);
                            application.setUsuario(modelo);

                            Context contexto = application.getContext();
                            application.setCurrentContext(contexto);
                            promise.setResult(null);
                        } catch (SQLException e) {
                            promise.setError(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        promise.setError(e);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // Removes the user set before the lookup, so a failed online login leaves no
                // current user.
                application.setUsuario(null);
                promise.setError(e);
            }
        });

        return promise;
    }

}
