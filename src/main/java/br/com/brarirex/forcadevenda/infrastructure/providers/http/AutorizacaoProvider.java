/*
 * Fetches an authorization record from the web service and hands it back asynchronously. The
 * constructor builds the full endpoint URL once, from the application's base URL plus the
 * endpoint_autorizacao string resource. get then issues a GET to that URL and completes a promise
 * with either the Gson-parsed Autorizacao or the transport error.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Autorizacao;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IAutorizacaoProvider;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;
import com.brarirex.utilities.web.HttpProvider;
import com.google.gson.Gson;

import org.jboss.aerogear.android.Callback;

public class AutorizacaoProvider extends HttpProvider<Autorizacao> implements IAutorizacaoProvider {

    private String enderecoURL;

    /**
     * Maps IAutorizacaoProvider to this class in the shared Factory, so resolving that interface
     * yields this provider.
     */
    public static void register(){
        Factory.getInstance().register(IAutorizacaoProvider.class, AutorizacaoProvider.class);
    }

    public AutorizacaoProvider() {
        // IApplication is resolved from the Factory during construction, so the URL stays fixed
        // for the life of the instance.
        IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
        this.enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_autorizacao);
    }

    @Override
    public IPromise<Autorizacao> get() {
        final IPromiseResult<Autorizacao> promessa = new Promise<>();

        // The promise is returned before the request finishes and settles later inside one of
        // these callbacks.
        executarMetodoGet(this.enderecoURL, true).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                Autorizacao autorizacao = converter(retorno);
                promessa.setResult(autorizacao);
            }

            @Override
            public void onFailure(Exception e) {
                promessa.setError(e);
            }
        });

        return promessa;
    }

    @Override
    protected Autorizacao converter(String Json) {
        // Uses a fresh Gson instance per call; Gson returns null for an empty body.
        return new Gson().fromJson(Json, Autorizacao.class);
    }
}
