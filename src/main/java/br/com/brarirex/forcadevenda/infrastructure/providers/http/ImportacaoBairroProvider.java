/*
 * Downloads one page of Bairro records from the web service and returns it through a promise.
 * resgatarRegistros builds an offset-based URL on the bairro endpoint, performs a GET and parses
 * the body with converter. An empty reply or any server-reported error becomes a rejection;
 * otherwise the list from that page resolves the promise.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Bairro;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.BairroContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoBairroProvider;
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

public class ImportacaoBairroProvider extends HttpProvider<BairroContractResponse> implements IImportacaoBairroProvider {

    private IApplication application;

    private String enderecoURL;

    public static void register() {
        Factory.getInstance().register(IImportacaoBairroProvider.class, ImportacaoBairroProvider.class);
    }

    public ImportacaoBairroProvider() {
        application = Factory.getInstance().getInstanceFor(IApplication.class);
        // The bairro endpoint is appended once, so the instance always targets that resource.
        enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_bairro);
    }

    @Override
    public IPromise<List<Bairro>> resgatarRegistros(int registrosJaRetornados, int registrosARetornar, UUID guid) {
        final IPromiseResult<List<Bairro>> promessa = new Promise<>();
        // guid must not be null, because toString is called on it before any request. For example,
        // offset 500 and size 250 give
        // ...resgatarBairros?guid=<guid>&registrosJaRetornados=500&registrosARetornar=250.
        String url = enderecoURL +
                "resgatarBairros?guid=" + guid.toString() +
                "&registrosJaRetornados=" + registrosJaRetornados +
                "&registrosARetornar=" + registrosARetornar;

        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // An exception thrown inside this block is printed and rejects the promise.
                try {
                    BairroContractResponse bairroContractResponse = converter(retorno);

                    // A page with neither objects nor errors is rejected with alerta_sem_registros
                    // rather than resolving with an empty list.
                    if (bairroContractResponse == null || (bairroContractResponse.getObjetos().isEmpty() && bairroContractResponse.getErros().isEmpty())) {
                        String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                        promessa.setError(new Exception(mensagem));
                    } else {
                        // Errors override objects, and their messages are concatenated with no
                        // separator, so errors A and B read AB.
                        if (!bairroContractResponse.getErros().isEmpty()) {
                            StringBuilder mensagens = new StringBuilder();
                            for (Erro erro : bairroContractResponse.getErros()) {
                                mensagens.append(erro.getMensagem());
                            }
                            promessa.setError(new Exception(mensagens.toString()));
                        } else
                            promessa.setResult(bairroContractResponse.getObjetos());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    promessa.setError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport errors pass through unchanged.
                promessa.setError(e);
            }
        });
        return promessa;
    }

    @Override
    protected BairroContractResponse converter(String Json) {
        // Parses with a fresh Gson instance; a null or empty body yields null, which the check in
        // resgatarRegistros catches.
        return new Gson().fromJson(Json, BairroContractResponse.class);
    }
}
