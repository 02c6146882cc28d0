/*
 * Fetches the database version string from the configuration service's versaoBase endpoint.
 * importar issues a GET, uses converterStringArray to read the "Objetos" member of the JSON reply
 * as text, and settles the returned promise. The typed converter is not used on this path.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.VersaoBancoContractResponse;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;
import com.brarirex.utilities.web.HttpProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jboss.aerogear.android.Callback;

public class ImportacaoVersaoBancoProvider extends HttpProvider<VersaoBancoContractResponse> {

    public IPromise<String> importar(){

        final IPromiseResult<String> promessa = new Promise<>();

        IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

        // The base URL is read from IApplication on each call, so the Factory must have
        // IApplication registered first.
        String enderecoWebService = application.retornarURLWebService() + "/ServicoIntegracaoConfiguracao.svc/versaoBase";

        executarMetodoGet(enderecoWebService, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String s) {

                String versaoBanco = converterStringArray(s);

                // If no version was read, the promise is rejected with the message "v1".
                if(versaoBanco  == null){
                    promessa.setError(new Exception("v1"));
                }
                promessa.setResult(versaoBanco);
            }

            @Override
            public void onFailure(Exception e) {
                promessa.setError(e);
            }
        });

        return promessa;
    }

    @Override
    protected VersaoBancoContractResponse converter(String Json) {
        return new Gson().fromJson(Json, VersaoBancoContractResponse.class);
    }

    private String converterStringArray(String json){
        JsonParser parser  = new JsonParser();
        // The body must be a JSON object; a reply of {"Objetos":"3"} yields "3".
        JsonObject object = parser.parse(json).getAsJsonObject();

        // getAsString also accepts a JSON number and returns its text, so {"Objetos":3} also gives
        // "3".
        String versaoBanco = object.get("Objetos").getAsString();

        return versaoBanco;
    }
}
