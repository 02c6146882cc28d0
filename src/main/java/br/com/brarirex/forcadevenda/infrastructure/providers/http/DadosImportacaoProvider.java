/*
 * Asks the web service how many records of each kind are available for import and returns each
 * count through a promise. Every public query builds a URL from the base web-service address, an
 * endpoint string resource and the consultarQuantidadeRegistros path, sometimes with login,
 * versaoRegistro or siglas parameters. Each query then delegates to one shared private method.
 * That method performs the GET, parses the body as an IntegerContractResponse and turns it into
 * either the first integer or an error message.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.DadosImportacaoContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.IntegerContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.Erro;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;
import com.brarirex.utilities.web.HttpProvider;
import com.google.gson.Gson;

import java.math.BigInteger;

import org.jboss.aerogear.android.Callback;

public class DadosImportacaoProvider extends HttpProvider<DadosImportacaoContractResponse> implements IDadosImportacaoProvider {

    /**
     * Kept so the callbacks can read localized messages from the application context.
     */
    private IApplication application;

    /**
     * Holds only the base web-service address; each query appends its own endpoint resource.
     */
    private String enderecoURL;

    public static void register() {
        Factory.getInstance().register(IDadosImportacaoProvider.class, DadosImportacaoProvider.class);
    }

    public DadosImportacaoProvider() {
        application = Factory.getInstance().getInstanceFor(IApplication.class);
        enderecoURL = application.retornarURLWebService();
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistrosEmpresas(Usuario usuario) {
        // Login is concatenated as given, e.g. login vendedor1 gives
        // <base><endpoint_empresa>consultarQuantidadeRegistros?login=vendedor1.
        String url = enderecoURL + application.getContext().getResources().getString(R.string.endpoint_empresa) + "consultarQuantidadeRegistros?login=" + usuario.getLogin();
        return ConsultarQuantidadeRegistros(url);
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistrosFormaPagamento() {
        // Queries without a user or version append only the path, with no query string.
        String url = enderecoURL + application.getContext().getResources().getString(R.string.endpoint_forma_pagamento) + "consultarQuantidadeRegistros";
        return ConsultarQuantidadeRegistros(url);
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistrosPrazos() {
        String url = enderecoURL + application.getContext().getResources().getString(R.string.endpoint_prazo) + "consultarQuantidadeRegistros";
        return ConsultarQuantidadeRegistros(url);
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistrosTiposContato() {
        String url = enderecoURL + application.getContext().getResources().getString(R.string.endpoint_tipo_contato) + "consultarQuantidadeRegistros";
        return ConsultarQuantidadeRegistros(url);
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistrosImagensProdutos(Usuario usuario, BigInteger versaoRegistro) {
        // The BigInteger goes through string concatenation, so login vendedor1 and versaoRegistro
        // 42 give ...consultarQuantidadeRegistros?login=vendedor1&versaoRegistro=42, and a null
        // version appears as the text null.
        String url = enderecoURL + application.getContext().getResources().getString(R.string.endpoint_imagem_produto)
                + "consultarQuantidadeRegistros?" + "login=" + usuario.getLogin() + "&versaoRegistro=" + versaoRegistro;
        return ConsultarQuantidadeRegistros(url);
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistrosProdutos(Usuario usuario, BigInteger versaoRegistro) {
        String url = enderecoURL + application.getContext().getResources().getString(R.string.endpoint_produto_empresa)
                + "consultarQuantidadeRegistros?" + "login=" + usuario.getLogin() + "&versaoRegistro=" + versaoRegistro;
        return ConsultarQuantidadeRegistros(url);
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistrosClientes(Usuario usuario, BigInteger versaoRegistro) {
        String url = enderecoURL + application.getContext().getResources().getString(R.string.endpoint_pessoa) + "consultarQuantidadeRegistros?login=" + usuario.getLogin() + "&versaoRegistro=" + versaoRegistro;
        return ConsultarQuantidadeRegistros(url);
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistrosPrecos() {
        String url = enderecoURL + application.getContext().getResources().getString(R.string.endpoint_preco) + "consultarQuantidadeRegistros";
        return ConsultarQuantidadeRegistros(url);
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistrosCEP(String siglas, BigInteger versaoRegistro) {
        // Same pattern with siglas in place of login, e.g. siglas SP and version 0 give
        // ...consultarQuantidadeRegistros?siglas=SP&versaoRegistro=0.
        String url = enderecoURL + application.getContext().getResources().getString(R.string.endpoint_cep)
                + "consultarQuantidadeRegistros?siglas="
                + siglas + "&versaoRegistro=" + versaoRegistro;
        return ConsultarQuantidadeRegistros(url);
    }

    /**
     * Shared by every count query: it resolves with one integer or rejects with a message.
     */
    private IPromise<Integer> ConsultarQuantidadeRegistros(String url) {

        final IPromiseResult<Integer> promessa = new Promise<>();

        executarMetodoGet(url, true).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // Gson returns null for an empty body, which falls into the no-records branch
                // below.
                IntegerContractResponse integerContractResponse = new Gson().fromJson(retorno, IntegerContractResponse.class);

                // A response with neither objects nor errors counts as no data and is rejected
                // with the alerta_sem_registros message.
                if (integerContractResponse == null || (integerContractResponse.getObjetos().isEmpty() && integerContractResponse.getErros().isEmpty())) {
                    String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                    promessa.setError(new Exception(mensagem));
                } else {
                    // Errors take precedence over objects, so when both are present the promise is
                    // still rejected. Messages are joined with no separator, so errors A and B
                    // become AB.
                    if (!integerContractResponse.getErros().isEmpty()) {
                        StringBuilder mensagens = new StringBuilder();
                        for (Erro erro : integerContractResponse.getErros()) {
                            mensagens.append(erro.getMensagem());
                        }
                        promessa.setError(new Exception(mensagens.toString()));
                    } else
                        promessa.setResult(integerContractResponse.getObjetos().get(0));

                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures from executarMetodoGet pass through unchanged.
                promessa.setError(e);
            }
        });

        return promessa;
    }

    @Override
    protected DadosImportacaoContractResponse converter(String Json) {
        return new Gson().fromJson(Json, DadosImportacaoContractResponse.class);
    }
}
