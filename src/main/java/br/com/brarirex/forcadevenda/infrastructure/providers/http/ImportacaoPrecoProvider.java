/*
 * Fetches Preco records from the back-office web service, either one by code or a page at a time,
 * and hands them over through promises. The constructor fixes a base URL from the web-service
 * address and an endpoint resource. Each method appends an action and query string and issues a
 * GET. The callback parses the body with converter and settles the promise: no data at all gives a
 * no-records error, server errors fail the promise, and otherwise the objects are delivered.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.PrecoContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoPrecoProvider;
import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.Erro;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;
import com.brarirex.utilities.web.HttpProvider;
import com.google.gson.Gson;

import java.util.List;

import org.jboss.aerogear.android.Callback;

public class ImportacaoPrecoProvider extends HttpProvider<PrecoContractResponse> implements IImportacaoPrecoProvider {
    /**
     * Taken from the Factory at construction; it also supplies the Context for the no-records
     * message.
     */
    private IApplication application;
    /**
     * Action names are concatenated straight onto this value, so the endpoint resource must carry
     * any separator they need.
     */
    private String enderecoURL;

    public ImportacaoPrecoProvider() {
        application = Factory.getInstance().getInstanceFor(IApplication.class);
        enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_preco);
    }

    /**
     * Maps the interface to this class in the Factory, which creates instances with the
     * no-argument constructor.
     */
    public static void register() {
        Factory.getInstance().register(IImportacaoPrecoProvider.class, ImportacaoPrecoProvider.class);
    }

    @Override
    public IPromise<Preco> get(String codigo) {
        // Handed back before the request completes and settled only by the callbacks.
        final IPromiseResult<Preco> promessa = new Promise<>();
        // For code "123", the request goes to the base address followed by
        // "getPorCodigo?codigo=123".
        String url = enderecoURL + "getPorCodigo?codigo=" + codigo;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                PrecoContractResponse precoContractResponse = converter(retorno);
                // Continues only if the parsed response exists and holds at least one object or
                // one error. A null response from an empty body, or two empty lists, takes the
                // no-records path.
                if (precoContractResponse != null && !(precoContractResponse.getObjetos().isEmpty() && precoContractResponse.getErros().isEmpty())) {
                    // Any error fails the promise even when objects are also present.
                    if (!precoContractResponse.getErros().isEmpty()) {
                        StringBuilder mensagens = new StringBuilder();
                        for (Erro erro : precoContractResponse.getErros()) {
                            // Messages are joined with no separator between them.
                            mensagens.append(erro.getMensagem());
                        }
                        promessa.setError(new Exception(mensagens.toString()));
                    } else {
                        // Only the first returned price is used.
                        promessa.setResult(precoContractResponse.getObjetos().get(0));
                    }
                } else {
                    String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                    promessa.setError(new Exception(mensagem));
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
    public IPromise<List<Preco>> importar(int quantidadeARetornar, int numeroPagina) {
        // Unsettled on return; the callbacks below settle it once.
        final IPromiseResult<List<Preco>> promessa = new Promise<>();
        final String url = enderecoURL + "importar?quantidadeARetornar=" + quantidadeARetornar + "&numeroPagina=" + numeroPagina;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // A malformed body makes converter throw; the catch turns that into a failed
                // promise.
                try {
                    PrecoContractResponse precoContractResponse = converter(retorno);
                    if (precoContractResponse != null && !(precoContractResponse.getObjetos().isEmpty() && precoContractResponse.getErros().isEmpty())) {
                        // Without errors, the full page of objects is the result.
                        if (!precoContractResponse.getErros().isEmpty()) {
                            StringBuilder mensagens = new StringBuilder();
                            for (Erro erro : precoContractResponse.getErros()) {
                                mensagens.append(erro.getMensagem());
                            }
                            promessa.setError(new Exception(mensagens.toString()));
                        } else
                            promessa.setResult(precoContractResponse.getObjetos());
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
                // Network-level failures pass through as they are.
                promessa.setError(e);
            }
        });
        return promessa;
    }

    @Override
    protected PrecoContractResponse converter(String Json) {
        // Gson gives null for null or empty input, which reaches the no-records branch in the
        // callers.
        Gson gson = new Gson();
        PrecoContractResponse precoContractResponse = gson.fromJson(Json, PrecoContractResponse.class);
        return precoContractResponse;
    }
}
