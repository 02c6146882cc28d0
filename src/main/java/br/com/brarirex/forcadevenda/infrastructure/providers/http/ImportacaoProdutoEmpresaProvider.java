/*
 * Pulls ProdutoEmpresa records from the back-office web service. It does this in two ways: paged,
 * versioned imports under the product-company endpoint, and a single live stock query under a
 * separate stock endpoint. Both requests are GETs whose callbacks parse the body with converter
 * into the same response type. The same check then settles the promise: no objects and no errors
 * gives a no-records error, server errors give a failure, and otherwise the data becomes the
 * result. The constructor fixes the base address for imports only; the stock query builds its own
 * address on every call.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.ProdutoEmpresaContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoProdutoEmpresaProvider;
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

public class ImportacaoProdutoEmpresaProvider extends HttpProvider<ProdutoEmpresaContractResponse> implements IImportacaoProdutoEmpresaProvider {
    /**
     * Obtained from the Factory once. It serves both base addresses and the Context used for the
     * no-records message.
     */
    private IApplication application;
    /**
     * Used only by importar; consultarEstoqueOnline does not read it.
     */
    private String enderecoURL;

    public ImportacaoProdutoEmpresaProvider() {
        application = Factory.getInstance().getInstanceFor(IApplication.class);
        enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_produto_empresa);
    }

    /**
     * Registers this class in the Factory as the implementation of
     * IImportacaoProdutoEmpresaProvider.
     */
    public static void register() {
        Factory.getInstance().register(IImportacaoProdutoEmpresaProvider.class, ImportacaoProdutoEmpresaProvider.class);
    }

    @Override
    public IPromise<List<ProdutoEmpresa>> importar(int quantidadeARetornar, int numeroPagina, String login, BigInteger versaoRegistro) {
        // Returned unsettled; one of the callbacks below settles it.
        final IPromiseResult<List<ProdutoEmpresa>> promessa = new Promise<>();
        // Four values are joined by string concatenation. A null login or versaoRegistro is
        // written as the text "null", and the BigInteger is sent in decimal. For example:
        // "importar?login=ana&quantidadeARetornar=50&numeroPagina=1&versaoRegistro=7".
        String url = enderecoURL + "importar?login=" + login + "&quantidadeARetornar=" + quantidadeARetornar + "&numeroPagina=" + numeroPagina + "&versaoRegistro=" + versaoRegistro;
        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // The try turns converter or check exceptions into a failed promise.
                try {
                    ProdutoEmpresaContractResponse produtoEmpresaContractResponse = converter(retorno);
                    // A null response, which Gson returns for an empty body, or one with both
                    // lists empty is treated as having no records.
                    if (produtoEmpresaContractResponse != null && !(produtoEmpresaContractResponse.getObjetos().isEmpty() && produtoEmpresaContractResponse.getErros().isEmpty())) {
                        // Errors decide the outcome even when objects came back alongside them.
                        if (!produtoEmpresaContractResponse.getErros().isEmpty()) {
                            StringBuilder mensagens = new StringBuilder();
                            for (Erro erro : produtoEmpresaContractResponse.getErros()) {
                                // Messages are concatenated with no separator.
                                mensagens.append(erro.getMensagem());
                            }
                            promessa.setError(new Exception(mensagens.toString()));
                        } else
                            promessa.setResult(produtoEmpresaContractResponse.getObjetos());
                    } else {
                        // The message text comes from the no-records string resource.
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
    public IPromise<ProdutoEmpresa> consultarEstoqueOnline(Produto produto, Empresa empresa) {
        final IPromiseResult<ProdutoEmpresa> promessa = new Promise<>();
        // Starts from the stock endpoint resource rather than enderecoURL, so the two request
        // kinds can point at different paths.
        String url = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_estoque_produto);
        // Null produto or empresa throws here, before any request is made. The product is
        // identified by its back-office identifier and the company by its code.
        url += "consultarQuantidadeEstoqueEmpresa?identificadorRetaguardaProduto=" + produto.getIdentificadorRetaguarda() + "&codigoEmpresa=" + empresa.getCodigo();

        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                try {
                    // The stock answer is parsed into the same response type as the import.
                    ProdutoEmpresaContractResponse produtoEmpresaContractResponse = converter(retorno);
                    if (produtoEmpresaContractResponse != null && !(produtoEmpresaContractResponse.getObjetos().isEmpty() && produtoEmpresaContractResponse.getErros().isEmpty())) {
                        if (!produtoEmpresaContractResponse.getErros().isEmpty()) {
                            StringBuilder mensagens = new StringBuilder();
                            for (Erro erro : produtoEmpresaContractResponse.getErros()) {
                                mensagens.append(erro.getMensagem());
                            }
                            promessa.setError(new Exception(mensagens.toString()));
                        } else
                            promessa.setResult(produtoEmpresaContractResponse.getObjetos().get(0));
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
                // Transport errors are forwarded unchanged.
                promessa.setError(e);
            }
        });
        return promessa;
    }

    @Override
    protected ProdutoEmpresaContractResponse converter(String Json) {
        // A new Gson is created per call; null or empty input gives null.
        Gson gson = new Gson();
        ProdutoEmpresaContractResponse produtoEmpresaContractResponse = gson.fromJson(Json, ProdutoEmpresaContractResponse.class);
        return produtoEmpresaContractResponse;
    }
}
