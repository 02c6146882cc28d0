/*
 * Looks up a user by login over HTTP and returns a promise. register binds the
 * IImportacaoUsuarioProvider interface to this class in the Factory. get builds the lookup URL,
 * runs a GET through the HttpProvider base and decodes the reply with converter. It then settles
 * the promise with the first user or an error.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.UsuarioContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoUsuarioProvider;
import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.Erro;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;
import com.brarirex.utilities.web.HttpProvider;
import com.google.gson.Gson;

import org.jboss.aerogear.android.Callback;

public class ImportacaoUsuarioProvider extends HttpProvider<UsuarioContractResponse> implements IImportacaoUsuarioProvider {

    /**
     * Field initializers run at construction, so IApplication must already be registered in the
     * Factory, and the base URL is read once per instance.
     */
    private IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
    private String enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_usuario);

    public static void register(){
        Factory.getInstance().register(IImportacaoUsuarioProvider.class, ImportacaoUsuarioProvider.class);
    }

    @Override
    public IPromise<Usuario> get(String login) {

        IPromiseResult<Usuario> promessa = new Promise<>();

        String url = enderecoURL + "getPorLogin?login=" + login;

        // The promise is returned at once and settled later in one of these callbacks.
        executarMetodoGet(url, true).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {

                UsuarioContractResponse usuarioContractResponse = converter(retorno);

                // A null body, or one with neither objects nor errors, counts as "no records" and
                // rejects the promise with the localized message.
                if (usuarioContractResponse == null || (usuarioContractResponse.getObjetos().isEmpty() && usuarioContractResponse.getErros().isEmpty())) {
                    String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                    promessa.setError(new Exception(mensagem));

                } else {
                    if (!usuarioContractResponse.getErros().isEmpty()) {

                        // The messages are joined with no separator, so errors "A" and "B" yield
                        // "AB".
                        StringBuilder mensagens = new StringBuilder();
                        for (Erro erro : usuarioContractResponse.getErros()) {
                            mensagens.append(erro.getMensagem());
                        }
                        promessa.setError(new Exception(mensagens.toString()));

                    } else {
                        // Only the first returned user is used, and any others are ignored.
                        promessa.setResult(usuarioContractResponse.getObjetos().get(0));
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                promessa.setError(e);
            }
        });

        return promessa;
    }

    @Override
    protected UsuarioContractResponse converter(String Json) {
        // Builds a new Gson on each call; Gson fills only the fields whose JSON names match those
        // of UsuarioContractResponse.
        return (new Gson()).fromJson(Json, UsuarioContractResponse.class);
    }
}
