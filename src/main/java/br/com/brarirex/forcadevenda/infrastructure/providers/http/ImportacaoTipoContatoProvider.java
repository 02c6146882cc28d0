/*
 * Imports TipoContato records a page at a time from the back-office web service and delivers them
 * through a promise. The constructor fixes the base URL from the web-service address and an
 * endpoint resource. importar adds the page request, and its callback parses the body with
 * converter. No data gives a no-records error, server errors fail the promise, and otherwise the
 * page of objects becomes the result.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.TipoContato;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.TipoContatoContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoTipoContatoProvider;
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

public class ImportacaoTipoContatoProvider extends HttpProvider<TipoContatoContractResponse> implements IImportacaoTipoContatoProvider {
    /**
     * Taken from the Factory once; it also supplies the no-records message.
     */
    private IApplication application;
    /**
     * importar appends its action directly, so any path separator must already be at the end of
     * the endpoint resource.
     */
    private String enderecoURL;

    public ImportacaoTipoContatoProvider() {
        application = Factory.getInstance().getInstanceFor(IApplication.class);
        enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_tipo_contato);
    }

    /**
     * Makes the Factory build this class whenever IImportacaoTipoContatoProvider is requested.
     */
    public static void register() {
        Factory.getInstance().register(IImportacaoTipoContatoProvider.class, ImportacaoTipoContatoProvider.class);
    }

    @Override
    public IPromise<List<TipoContato>> importar(int quantidadeARetornar, int numeroPagina) {
        // Returned immediately and settled later by a callback.
        final IPromiseResult<List<TipoContato>> promessa = new Promise<>();
        // For example, 100 and 3 give "importar?quantidadeARetornar=100&numeroPagina=3".
        final String url = enderecoURL + "importar?quantidadeARetornar=" + quantidadeARetornar + "&numeroPagina=" + numeroPagina;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // Exceptions from parsing or checking are caught and become a failed promise.
                try {
                    TipoContatoContractResponse tipoContatoContractResponse = converter(retorno);
                    // A null response, which Gson returns for an empty body, or one with both
                    // lists empty leads to the no-records error.
                    if (tipoContatoContractResponse != null && !(tipoContatoContractResponse.getObjetos().isEmpty() && tipoContatoContractResponse.getErros().isEmpty())) {
                        // Errors take priority over any objects returned with them.
                        if (!tipoContatoContractResponse.getErros().isEmpty()) {
                            StringBuilder mensagens = new StringBuilder();
                            for (Erro erro : tipoContatoContractResponse.getErros()) {
                                // Messages are joined with no separator, so "A" and "B" become
                                // "AB".
                                mensagens.append(erro.getMensagem());
                            }
                            promessa.setError(new Exception(mensagens.toString()));
                        } else
                            promessa.setResult(tipoContatoContractResponse.getObjetos());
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
                // Transport failures are passed on as they are.
                promessa.setError(e);
            }
        });
        return promessa;
    }

    @Override
    protected TipoContatoContractResponse converter(String Json) {
        // Gson returns null for null or empty input.
        Gson gson = new Gson();
        TipoContatoContractResponse tipoContatoContractResponse = gson.fromJson(Json, TipoContatoContractResponse.class);
        return tipoContatoContractResponse;
    }
}
