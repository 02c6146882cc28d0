/*
 * Fetches Prazo records from the back-office web service and hands them to callers through
 * promises. The constructor builds a base URL from the application's web-service address plus an
 * endpoint resource string. Each request method adds an action name and query string, issues the
 * call, and settles its promise later inside an asynchronous callback. Every response goes through
 * converter and the same check: a missing or empty response becomes a no-records error, any server
 * error becomes a failure, and otherwise the objects become the result.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.PrazoContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoPrazoProvider;
import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.Erro;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;
import com.brarirex.utilities.web.HttpProvider;
import com.google.gson.Gson;

import java.util.List;
import java.util.UUID;

import org.jboss.aerogear.android.Callback;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportacaoPrazoProvider extends HttpProvider<PrazoContractResponse> implements IImportacaoPrazoProvider {
    /**
     * Resolved once from the Factory in the constructor; it is also used later to read the
     * no-records message from the Context.
     */
    private IApplication application;
    /**
     * Fixed at construction. Action names are appended directly with no separator, so any trailing
     * slash has to come from the endpoint resource string.
     */
    private String enderecoURL;

    public ImportacaoPrazoProvider() {
        application = Factory.getInstance().getInstanceFor(IApplication.class);
        enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_prazo);
    }

    /**
     * Binds the interface to this class in the Factory, which then builds instances through the
     * no-argument constructor.
     */
    public static void register() {
        Factory.getInstance().register(IImportacaoPrazoProvider.class, ImportacaoPrazoProvider.class);
    }


    @Override
    public IPromise<Prazo> getPorIdentificadorRetaguarda(String identificador) {
        // Returned at once, still unsettled; only the callbacks below settle it, so callers must
        // chain on it instead of expecting a value on return.
        final IPromiseResult<Prazo> promessa = new Promise<>();
        String url = enderecoURL + "getPorIdentificadorRetaguarda?identificador=" + identificador;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                PrazoContractResponse prazoContractResponse = converter(retorno);
                // Goes ahead only when parsing gave a response with at least one object or one
                // error. A null response, which Gson returns for an empty body, or one with both
                // lists empty falls to the no-records branch.
                if (prazoContractResponse != null && !(prazoContractResponse.getObjetos().isEmpty() && prazoContractResponse.getErros().isEmpty())) {
                    // Errors take priority: if any error is present, the promise fails even when
                    // objects came back too.
                    if (!prazoContractResponse.getErros().isEmpty()) {
                        StringBuilder mensagens = new StringBuilder();
                        for (Erro erro : prazoContractResponse.getErros()) {
                            // Messages are joined with no separator, so errors "A" and "B" produce
                            // the message "AB".
                            mensagens.append(erro.getMensagem());
                        }
                        promessa.setError(new Exception(mensagens.toString()));
                    } else {
                        // Only the first object is delivered, and any further matches are dropped.
                        promessa.setResult(prazoContractResponse.getObjetos().get(0));
                    }
                } else {
                    String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                    promessa.setError(new Exception(mensagem));
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures reach the caller unchanged.
                promessa.setError(e);
            }
        });
        return promessa;
    }

    @Override
    public IPromise<List<Prazo>> importar(int quantidadeARetornar, int numeroPagina) {
        final IPromiseResult<List<Prazo>> promessa = new Promise<>();
        // For example, 50 and 2 give "importar?quantidadeARetornar=50&numeroPagina=2" after the
        // base address.
        final String url = enderecoURL + "importar?quantidadeARetornar=" + quantidadeARetornar + "&numeroPagina=" + numeroPagina;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // Parsing and checks sit inside a try, so a malformed body fails the promise
                // instead of escaping the callback.
                try {
                    PrazoContractResponse prazoContractResponse = converter(retorno);
                    if (prazoContractResponse != null && !(prazoContractResponse.getObjetos().isEmpty() && prazoContractResponse.getErros().isEmpty())) {
                        // With no errors, the whole list of objects for this page becomes the
                        // result.
                        if (!prazoContractResponse.getErros().isEmpty()) {
                            StringBuilder mensagens = new StringBuilder();
                            for (Erro erro : prazoContractResponse.getErros()) {
                                mensagens.append(erro.getMensagem());
                            }
                            promessa.setError(new Exception(mensagens.toString()));
                        } else
                            promessa.setResult(prazoContractResponse.getObjetos());
                    } else {
                        String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                        promessa.setError(new Exception(mensagem));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

    @Override
    public void cancelarImportacao(UUID uuid) {
        // The body is {"guid": "<uuid text>"}. A null uuid throws before anything is sent.
        JSONObject json = new JSONObject();
        try {
            json.put("guid", uuid.toString());
        } catch (JSONException e) {
            // A JSON failure is only logged, and the post below is still sent.
            e.printStackTrace();
        }
        // The outcome is ignored: both callbacks are empty and the method returns before the
        // server answers, so the caller gets no sign of whether the cancel took effect.
        executarMetodoPost(enderecoURL + "cancelarImportacao", json).then(new Callback<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    protected PrazoContractResponse converter(String Json) {
        // A new Gson is created on every call. fromJson returns null for null or empty input, and
        // the callers treat that as no records.
        Gson gson = new Gson();
        PrazoContractResponse prazoContractResponse = gson.fromJson(Json, PrazoContractResponse.class);
        return prazoContractResponse;
    }
}
