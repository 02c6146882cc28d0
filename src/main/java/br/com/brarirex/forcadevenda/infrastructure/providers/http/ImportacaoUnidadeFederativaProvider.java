/*
 * Retrieves UnidadeFederativa records from the back-office web service in batches tied to a guid,
 * and delivers each batch through a promise. The constructor fixes the base address from the
 * web-service URL and an endpoint resource. resgatarRegistros asks for a slice by offset and
 * count, then parses the body with converter. A missing or empty response gives a no-records
 * error, server errors fail the promise, and otherwise the batch becomes the result.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.UnidadeFederativaContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoUnidadeFederativaProvider;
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

public class ImportacaoUnidadeFederativaProvider extends HttpProvider<UnidadeFederativaContractResponse> implements IImportacaoUnidadeFederativaProvider {
    /**
     * Looked up in the Factory once; it also supplies the no-records message.
     */
    private IApplication application;
    /**
     * Set at construction. The action name is appended straight after it, so the resource string
     * must supply any trailing slash.
     */
    private String enderecoURL;

    public ImportacaoUnidadeFederativaProvider() {
        application = Factory.getInstance().getInstanceFor(IApplication.class);
        enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_unidade_federativa);
    }

    /**
     * Registers this class as the Factory implementation for IImportacaoUnidadeFederativaProvider.
     */
    public static void register() {
        Factory.getInstance().register(IImportacaoUnidadeFederativaProvider.class, ImportacaoUnidadeFederativaProvider.class);
    }

    @Override
    public IPromise<List<UnidadeFederativa>> resgatarRegistros(int registrosJaRetornados, int registrosARetornar, UUID guid) {
        // Returned before the request finishes; only the callbacks settle it.
        final IPromiseResult<List<UnidadeFederativa>> promessa = new Promise<>();
        // guid must be non-null, or toString throws before any request. Each request repeats the
        // same guid with a growing offset: after 100 records, the next batch of 100 sends
        // registrosJaRetornados=100&registrosARetornar=100.
        final String url = enderecoURL + "resgatarUnidadesFederativas?guid=" + guid.toString() + "&registrosJaRetornados=" + registrosJaRetornados + "&registrosARetornar=" + registrosARetornar;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // Any exception from converter or the checks is caught and turned into a failed
                // promise.
                try {
                    UnidadeFederativaContractResponse unidadeFederativaContractResponse = converter(retorno);
                    // Goes ahead only if the response exists and has at least one object or error.
                    // Gson yields null for an empty body, which takes the no-records branch.
                    if (unidadeFederativaContractResponse != null && !(unidadeFederativaContractResponse.getObjetos().isEmpty() && unidadeFederativaContractResponse.getErros().isEmpty())) {
                        // Errors fail the promise even when a batch also arrived.
                        if (!unidadeFederativaContractResponse.getErros().isEmpty()) {
                            StringBuilder mensagens = new StringBuilder();
                            for (Erro erro : unidadeFederativaContractResponse.getErros()) {
                                // Messages are joined with no separator.
                                mensagens.append(erro.getMensagem());
                            }
                            promessa.setError(new Exception(mensagens.toString()));
                        } else
                            promessa.setResult(unidadeFederativaContractResponse.getObjetos());
                    } else {
                        // The no-records message comes from a string resource.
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
                // Network-level failures are forwarded unchanged.
                promessa.setError(e);
            }
        });
        return promessa;
    }

    @Override
    protected UnidadeFederativaContractResponse converter(String Json) {
        // A new Gson per call; null or empty input parses to null, which callers treat as no
        // records.
        Gson gson = new Gson();
        UnidadeFederativaContractResponse unidadeFederativaContractResponse = gson.fromJson(Json, UnidadeFederativaContractResponse.class);
        return unidadeFederativaContractResponse;
    }
}
