/*
 * Loads payment methods from the web service and returns them through promises.
 * getPorIdentificadorRetaguarda fetches one by identifier and importar fetches a page of them.
 * Both issue a GET on the base address built at construction, parse the reply through converter
 * with Gson, and settle the promise already handed back: joined error messages reject, data
 * resolves, and a null or empty reply rejects with a localized no-records message.
 * cancelarImportacao posts a guid and discards the reply.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.FormaPagamentoContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoFormaPagamentoProvider;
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

public class ImportacaoFormaPagamentoProvider extends HttpProvider<FormaPagamentoContractResponse> implements IImportacaoFormaPagamentoProvider {

    /**
     * Kept above enderecoURL because that field's initializer dereferences it, and initializers
     * run top to bottom.
     */
    private IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
    /**
     * Web service root followed directly by the payment-method endpoint resource; every method
     * name is appended to this.
     */
    private String enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_forma_pagamento);

    public static void register() {
        Factory.getInstance().register(IImportacaoFormaPagamentoProvider.class, ImportacaoFormaPagamentoProvider.class);
    }

    public IPromise<FormaPagamento> getPorIdentificadorRetaguarda(String identificador) {
        final IPromiseResult<FormaPagamento> promessa = new Promise<>();
        // Identifier "AV" gives <base>getPorIdentificadorRetaguarda?identificador=AV, with the
        // value inserted unencoded.
        String url = enderecoURL + "getPorIdentificadorRetaguarda?identificador=" + identificador;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                FormaPagamentoContractResponse contractResponse = converter(retorno);
                // Null parses and replies lacking both objects and errors skip to the no-records
                // branch.
                if (contractResponse != null && (!contractResponse.getObjetos().isEmpty() || !contractResponse.getErros().isEmpty())) {
                    // Any error entry causes rejection even if objects are also present.
                    if (!contractResponse.getErros().isEmpty()) {
                        StringBuilder mensagens = new StringBuilder();
                        for (Erro erro : contractResponse.getErros()) {
                            // Errors "X" and "Y" become the message "XY".
                            mensagens.append(erro.getMensagem());
                        }
                        promessa.setError(new Exception(mensagens.toString()));
                    } else {
                        // Only the first object is kept when several are returned.
                        promessa.setResult(contractResponse.getObjetos().get(0));
                    }

                } else {
                    // Localized text from the app resources.
                    String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                    promessa.setError(new Exception(mensagem));
                }
            }

            @Override
            public void onFailure(Exception e) {
                promessa.setError(e);
            }
        });
        // Handed back before the reply arrives.
        return promessa;
    }

    public IPromise<List<FormaPagamento>> importar(int quantidadeARetornar, int numeroPagina) {
        final IPromiseResult<List<FormaPagamento>> promessa = new Promise<>();
        // Only paging is sent: 100 and 1 give
        // <base>importar?quantidadeARetornar=100&numeroPagina=1.
        String url = enderecoURL + "importar?quantidadeARetornar=" + quantidadeARetornar + "&numeroPagina=" + numeroPagina;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // Exceptions raised while parsing or inspecting the reply are printed and become a
                // rejection.
                try {
                    FormaPagamentoContractResponse contractResponse = converter(retorno);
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


    /**
     * Returns void and its callbacks do nothing, so the caller gets no result from the
     * cancellation.
     */
    public void cancelarImportacao(UUID uuid) {
        JSONObject json = new JSONObject();
        try {
            json.put("guid", uuid.toString());
        } catch (JSONException e) {
            // Only printed; the POST happens regardless.
            e.printStackTrace();
        }
        // Sends {"guid": "<uuid>"} to cancelarImportacao on the same base URL.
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
     * Overrides the HttpProvider hook that turns raw JSON into FormaPagamentoContractResponse,
     * using a fresh Gson each call.
     */
    @Override
    protected FormaPagamentoContractResponse converter(String Json) {
        return new Gson().fromJson(Json, FormaPagamentoContractResponse.class);
    }
}
