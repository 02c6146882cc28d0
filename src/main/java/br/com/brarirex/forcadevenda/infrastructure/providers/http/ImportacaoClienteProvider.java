/*
 * Fetches customer records from the web service over HTTP and hands them to the rest of the app
 * through promises. get and importar build a GET URL on a base address fixed at construction,
 * parse the reply with Gson through converter, and settle the promise they already returned once
 * the reply arrives. A reply listing errors rejects with their joined messages, a reply with
 * objects resolves, and anything else rejects with a localized no-records message.
 * CancelarImportacao posts a guid and ignores the reply, and register binds this class to
 * IImportacaoClienteProvider in the shared Factory.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.ClienteContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoClienteProvider;
import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.Erro;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;
import com.brarirex.utilities.web.HttpProvider;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;

import org.jboss.aerogear.android.Callback;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportacaoClienteProvider extends HttpProvider<ClienteContractResponse> implements IImportacaoClienteProvider {

    /**
     * Field initializers run in declaration order, so this must stay above enderecoURL, whose
     * initializer dereferences it.
     */
    private IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
    /**
     * Base for every request here: web service root followed by the customer endpoint string
     * resource, with no separator inserted, so any slash has to come from the resources
     * themselves.
     */
    private String enderecoURL = application.retornarURLWebService() + application
            .getContext().getResources().getString(R.string.endpoint_pessoa);

    public static void register() {
        Factory.getInstance().register(IImportacaoClienteProvider.class, ImportacaoClienteProvider.class);
    }

    public IPromise<Cliente> get(String codigo) {
        final IPromiseResult<Cliente> promessa = new Promise<>();
        // Code 123 yields <base>getPorCodigo?codigo=123; the value is appended as given.
        String url = enderecoURL + "getPorCodigo?codigo=" + codigo;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                ClienteContractResponse contractResponse = converter(retorno);
                // Continues only for a non-null parse holding at least one object or one error; a
                // null from converter or an empty reply falls to the no-records branch.
                if (contractResponse != null && (!contractResponse.getObjetos().isEmpty() || !contractResponse.getErros().isEmpty())) {
                    // Errors take precedence, so a reply carrying both objects and errors still
                    // rejects.
                    if (!contractResponse.getErros().isEmpty()) {
                        StringBuilder mensagens = new StringBuilder();
                        for (Erro erro : contractResponse.getErros()) {
                            // Messages are appended with no separator, so errors "A" and "B"
                            // produce "AB".
                            mensagens.append(erro.getMensagem());
                        }
                        promessa.setError(new Exception(mensagens.toString()));
                    } else {
                        // Only the first object is used when several come back.
                        promessa.setResult(contractResponse.getObjetos().get(0));
                    }

                } else {
                    // Text comes from the string resources, so it follows the device locale.
                    String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                    promessa.setError(new Exception(mensagem));
                }
            }

            @Override
            public void onFailure(Exception e) {
                promessa.setError(e);
            }
        });
        // Returned before the GET completes; the outcome is only visible through the promise.
        return promessa;
    }

    @Override
    public IPromise<List<Cliente>> importar(int quantidadeARetornar,
                                            int numeroPagina, String login, BigInteger versaoRegistro) {
        final IPromiseResult<List<Cliente>> promessa = new Promise<>();
        // Login "rep1", 50, 2 and version 900 give
        // <base>importar?login=rep1&quantidadeARetornar=50&numeroPagina=2&versaoRegistro=900.
        String url = enderecoURL + "importar?login=" + login + "&quantidadeARetornar="
                + quantidadeARetornar + "&numeroPagina=" + numeroPagina + "&versaoRegistro=" + versaoRegistro;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // Any exception thrown while parsing or reading the reply is caught and turned
                // into a rejection.
                try {
                    ClienteContractResponse contractResponse = converter(retorno);
                    if (contractResponse != null && (!contractResponse.getObjetos().isEmpty() || !contractResponse.getErros().isEmpty())) {
                        if (!contractResponse.getErros().isEmpty()) {
                            StringBuilder mensagens = new StringBuilder();
                            for (Erro erro : contractResponse.getErros()) {
                                mensagens.append(erro.getMensagem());
                            }
                            promessa.setError(new Exception(mensagens.toString()));
                        } else
                            promessa.setResult(contractResponse.getObjetos());
                    } else {
                        String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                        promessa.setError(new Exception(mensagem));
                    }
                } catch (Exception e) {
                    promessa.setError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                promessa.setError(e);
            }
        });
        return promessa;
    }

    /**
     * Returns nothing and the reply is never examined, so the caller cannot tell whether the
     * cancellation took effect.
     */
    public void CancelarImportacao(UUID uuid) {
        JSONObject json = new JSONObject();
        try {
            // A JSONException is only printed; the POST below is still sent.
            json.put("guid", uuid.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Body is {"guid": "<uuid>"} sent to cancelarImportacao under the same base URL.
        executarMetodoPost(enderecoURL + "cancelarImportacao", json).then(new Callback<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Overrides the HttpProvider conversion hook; the callbacks call it to map raw JSON to
     * ClienteContractResponse, creating a new Gson each time.
     */
    @Override
    protected ClienteContractResponse converter(String Json) {
        return new Gson().fromJson(Json, ClienteContractResponse.class);
    }
}
