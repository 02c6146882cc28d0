/*
 * Retrieves company records from the web service and delivers them through promises. get fetches
 * one company by numeric code and executar fetches the companies for a login in a single request,
 * with no paging parameters. Both build a GET URL on the base address assembled at construction,
 * parse the reply with Gson via converter, reject with the joined error messages when errors are
 * present, resolve with data otherwise, and reject with a localized no-records message when the
 * reply is null or empty. CancelarImportacao posts a guid without reading the reply.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.EmpresaContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoEmpresaProvider;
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

public class ImportacaoEmpresaProvider extends HttpProvider<EmpresaContractResponse> implements IImportacaoEmpresaProvider {

    /**
     * Must stay declared before enderecoURL, which reads it in its own initializer.
     */
    private IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
    /**
     * Web service root plus the company endpoint resource, joined directly.
     */
    private String enderecoURL = application.retornarURLWebService() + application
            .getContext().getResources().getString(R.string.endpoint_empresa);

    public static void register() {
        Factory.getInstance().register(IImportacaoEmpresaProvider.class, ImportacaoEmpresaProvider.class);
    }

    public IPromise<Empresa> get(int codigo) {
        final IPromiseResult<Empresa> promessa = new Promise<>();
        // Code 7 requests <base>getPorCodigo?codigo=7.
        String url = enderecoURL + "getPorCodigo?codigo=" + codigo;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                EmpresaContractResponse contractResponse = converter(retorno);
                // A null parse, or one with neither objects nor errors, goes to the no-records
                // branch.
                if (contractResponse != null && (!contractResponse.getObjetos().isEmpty() || !contractResponse.getErros().isEmpty())) {
                    // Errors win: a reply with objects and errors rejects.
                    if (!contractResponse.getErros().isEmpty()) {
                        StringBuilder mensagens = new StringBuilder();
                        for (Erro erro : contractResponse.getErros()) {
                            // Joined with no separator between messages.
                            mensagens.append(erro.getMensagem());
                        }
                        promessa.setError(new Exception(mensagens.toString()));
                    } else {
                        // Only the first returned company resolves the promise.
                        promessa.setResult(contractResponse.getObjetos().get(0));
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
        // Returned at once and settled later by the callback.
        return promessa;
    }


    @Override
    public IPromise<List<Empresa>> executar(String login) {
        final IPromiseResult<List<Empresa>> promessa = new Promise<>();
        // Only the login is sent, so the number of companies returned is left to the server.
        String url = enderecoURL + "importar?login=" + login;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // Exceptions from parsing or reading the reply are printed and then reject the
                // promise instead of escaping the callback.
                try {
                    EmpresaContractResponse contractResponse = converter(retorno);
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
     * Posts {"guid": uuid} to cancelarImportacao; both callbacks are empty, so neither success nor
     * failure reaches the caller.
     */
    public void CancelarImportacao(UUID uuid) {
        JSONObject json = new JSONObject();
        try {
            json.put("guid", uuid.toString());
        } catch (JSONException e) {
            // Printed only; the request is still sent.
            e.printStackTrace();
        }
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
     * Conversion hook from HttpProvider, parsing JSON into EmpresaContractResponse with a new Gson
     * per call.
     */
    @Override
    protected EmpresaContractResponse converter(String Json) {
        return new Gson().fromJson(Json, EmpresaContractResponse.class);
    }
}
