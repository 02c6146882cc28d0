/*
 * Downloads one page of Cidade records from the web service and returns it through a promise.
 * resgatarRegistros builds an offset-based URL on the cidade endpoint, performs a GET and parses
 * the body with converter. An empty reply or any server-reported error becomes a rejection;
 * otherwise the list from that page resolves the promise.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Cidade;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.CidadeContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoCidadeProvider;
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

public class ImportacaoCidadeProvider extends HttpProvider<CidadeContractResponse> implements IImportacaoCidadeProvider {

    private IApplication application;

    private String enderecoURL;

    public static void register() {
        Factory.getInstance().register(IImportacaoCidadeProvider.class, ImportacaoCidadeProvider.class);
    }

    public ImportacaoCidadeProvider() {
        application = Factory.getInstance().getInstanceFor(IApplication.class);
        // The cidade endpoint is appended once, so the instance always targets that resource.
        enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_cidade);
    }

    @Override
    public IPromise<List<Cidade>> resgatarRegistros(int registrosJaRetornados, int registrosARetornar, UUID guid) {
        final IPromiseResult<List<Cidade>> promessa = new Promise<>();
        // guid must not be null, because toString is called on it before any request. For example,
        // offset 1000 and size 500 give
        // ...resgatarCidades?guid=<guid>&registrosJaRetornados=1000&registrosARetornar=500.
        String url = enderecoURL +
                "resgatarCidades?guid=" + guid.toString() +
                "&registrosJaRetornados=" + registrosJaRetornados +
                "&registrosARetornar=" + registrosARetornar;

        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // An exception thrown inside this block is printed and rejects the promise.
                try {
                    CidadeContractResponse cidadeContractResponse = converter(retorno);

                    // A page with neither objects nor errors is rejected with alerta_sem_registros
                    // rather than resolving with an empty list.
                    if (cidadeContractResponse == null || (cidadeContractResponse.getObjetos().isEmpty() && cidadeContractResponse.getErros().isEmpty())) {
                        String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                        promessa.setError(new Exception(mensagem));
                    } else {
                        // Errors override objects, and their messages are concatenated with no
                        // separator, so errors A and B read AB.
                        if (!cidadeContractResponse.getErros().isEmpty()) {
                            StringBuilder mensagens = new StringBuilder();
                            for (Erro erro : cidadeContractResponse.getErros()) {
                                mensagens.append(erro.getMensagem());
                            }
                            promessa.setError(new Exception(mensagens.toString()));
                        } else
                            promessa.setResult(cidadeContractResponse.getObjetos());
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
    protected CidadeContractResponse converter(String Json) {
        // Parses with a fresh Gson instance; a null or empty body yields null, which the check in
        // resgatarRegistros catches.
        return new Gson().fromJson(Json, CidadeContractResponse.class);
    }
}
