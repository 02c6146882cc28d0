/*
 * Downloads one page of CEP records for the given siglas from the web service and returns it
 * through a promise. importar builds a page-number URL on the cep endpoint that also carries
 * versaoRegistro, performs a GET and parses the body with converter. An empty reply or any
 * server-reported error becomes a rejection; otherwise the list from that page resolves the
 * promise.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.CEP;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.CEPContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoCEPProvider;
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

import org.jboss.aerogear.android.Callback;

public class ImportacaoCEPProvider extends HttpProvider<CEPContractResponse> implements IImportacaoCEPProvider {

    private IApplication application;

    private String enderecoURL;

    public static void register() {
        Factory.getInstance().register(IImportacaoCEPProvider.class, ImportacaoCEPProvider.class);
    }

    public ImportacaoCEPProvider() {
        application = Factory.getInstance().getInstanceFor(IApplication.class);
        // The cep endpoint is appended once, so the instance always targets that resource.
        enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_cep);
    }

    @Override
    public IPromise<List<CEP>> importar(String siglas, int quantidadeARetornar, int numeroPagina, BigInteger versaoRegistro) {
        final IPromiseResult<List<CEP>> promessa = new Promise<>();
        // Values are concatenated as given, e.g. siglas SP, 200 per page, page 3 and version 0
        // give ...importar?siglas=SP&quantidadeARetornar=200&numeroPagina=3&versaoRegistro=0. A
        // null version or siglas appears as the text null.
        String url = enderecoURL +
                "importar?siglas=" + siglas +
                "&quantidadeARetornar=" + quantidadeARetornar +
                "&numeroPagina=" + numeroPagina +
                "&versaoRegistro=" + versaoRegistro;

        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // An exception thrown inside this block is printed and rejects the promise.
                try {
                    CEPContractResponse cepContractResponse = converter(retorno);

                    // A page with neither objects nor errors is rejected with alerta_sem_registros
                    // rather than resolving with an empty list.
                    if (cepContractResponse == null || (cepContractResponse.getObjetos().isEmpty() && cepContractResponse.getErros().isEmpty())) {
                        String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                        promessa.setError(new Exception(mensagem));
                    } else {
                        // Errors override objects, and their messages are concatenated with no
                        // separator, so errors A and B read AB.
                        if (!cepContractResponse.getErros().isEmpty()) {
                            StringBuilder mensagens = new StringBuilder();
                            for (Erro erro : cepContractResponse.getErros()) {
                                mensagens.append(erro.getMensagem());
                            }
                            promessa.setError(new Exception(mensagens.toString()));
                        } else
                            promessa.setResult(cepContractResponse.getObjetos());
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
    protected CEPContractResponse converter(String Json) {
        // Parses with a fresh Gson instance; a null or empty body yields null, which the check in
        // importar catches.
        return new Gson().fromJson(Json, CEPContractResponse.class);
    }
}
