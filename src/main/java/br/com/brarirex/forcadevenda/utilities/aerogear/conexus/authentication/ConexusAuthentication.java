/*
 * Supplies an AeroGear authentication module whose only working part adds authorization headers to
 * each request. Endpoints and the base URL return null, and enroll, login and logout do nothing.
 * isLoggedIn always reports true, so no login step is needed. register() binds the module
 * interface to this class in the Factory, and the headers come from the IApplication instance held
 * by that same Factory.
 */
package br.com.brarirex.forcadevenda.utilities.aerogear.conexus.authentication;

import android.util.Base64;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;

import java.net.URI;
import java.net.URL;
import java.util.Map;

import org.jboss.aerogear.android.Callback;
import org.jboss.aerogear.android.authentication.AuthenticationModule;
import org.jboss.aerogear.android.authentication.AuthorizationFields;
import org.jboss.aerogear.android.http.HeaderAndBody;
import org.jboss.aerogear.android.http.HttpException;

public class ConexusAuthentication implements AuthenticationModule {
    public static void register()
    {
        // Binds AuthenticationModule to this class so Factory lookups of the interface resolve to
        // it; run it before any such lookup.
        Factory.getInstance().register(AuthenticationModule.class, ConexusAuthentication.class);
    }

    @Override
    public URL getBaseURL() {
        return null;
    }

    @Override
    public String getLoginEndpoint() {
        return null;
    }

    @Override
    public String getLogoutEndpoint() {
        return null;
    }

    @Override
    public String getEnrollEndpoint() {
        return null;
    }

    @Override
    public void enroll(Map<String, String> parameters, Callback<HeaderAndBody> callback) {

    }

    @Override
    public void login(String s, String s1, Callback<HeaderAndBody> callback) {

    }

    @Override
    public void login(Map<String, String> parameters, Callback<HeaderAndBody> callback) {

    }

    @Override
    public void logout(Callback<Void> callback) {

    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public AuthorizationFields getAuthorizationFields() {
        return null;
    }

    @Override
    public AuthorizationFields getAuthorizationFields(URI uri, String metodo, byte[] bytes) {
        // Looked up on every call, so a user replaced through setUsuario is used by the next
        // request; getUsuario() must return a user or this line throws a NullPointerException.
        IApplication aplicativo = Factory.getInstance().getInstanceFor(IApplication.class);
        AuthorizationFields autorizacaoCampos = new AuthorizationFields();
        autorizacaoCampos.addHeader("Autorizacao", aplicativo.getUsuario().getTokenAcesso());
        // NO_WRAP keeps the Base64 text on one line so the header value holds no line break;
        // getBytes() uses the platform default charset.
        autorizacaoCampos.addHeader("Modulo", Base64.encodeToString(aplicativo.getContext().getString(R.string.autenticacao_modulo).getBytes(), Base64.NO_WRAP));
        return autorizacaoCampos;
    }

    @Override
    public boolean retryLogin() throws HttpException {
        return false;
    }
}
