/*
 * Downloads product image records from the web service and exposes them through promises. One call
 * fetches a single image by product identifier and importar fetches a page filtered by login and
 * record version. Each builds a GET URL on the base address set at construction, parses the reply
 * with Gson through converter, and settles its promise later: error entries reject with their
 * joined messages, objects resolve, and a null or empty reply rejects with a localized no-records
 * message.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.ImagemProduto;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.ImagemProdutoContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoImagemProdutoProvider;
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

public class ImportacaoImagemProdutoProvider extends HttpProvider<ImagemProdutoContractResponse> implements IImportacaoImagemProdutoProvider {

	/**
	 * Must precede enderecoURL, whose initializer dereferences it.
	 */
	private IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
	/**
	 * Web service root plus the product-image endpoint resource, concatenated with no separator.
	 */
	private String enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_imagem_produto);

	public static void register() {
		Factory.getInstance().register(IImportacaoImagemProdutoProvider.class, ImportacaoImagemProdutoProvider.class);
	}

	/**
	 * HttpProvider conversion hook used by both callbacks; a new Gson parses each reply.
	 */
	@Override
	protected ImagemProdutoContractResponse converter(String Json) {
		return new Gson().fromJson(Json, ImagemProdutoContractResponse.class);
	}

	public IPromise<ImagemProduto> getPorIdentificadorRetaguardaProduto(String identificadorRetaguardaProduto) {
		final IPromiseResult<ImagemProduto> promessa = new Promise<>();
		// The query parameter is named identificador; "P1" gives
		// <base>getPorIdentificadorRetaguardaProduto?identificador=P1.
		String url = enderecoURL + "getPorIdentificadorRetaguardaProduto?identificador=" + identificadorRetaguardaProduto;
		executarMetodoGet(url, false).then(new Callback<String>() {
			@Override
			public void onSuccess(String retorno) {
				ImagemProdutoContractResponse contractResponse = converter(retorno);
				// A null parse, or a reply with no objects and no errors, reaches the no-records
				// branch.
				if (contractResponse != null && (!contractResponse.getObjetos().isEmpty() || !contractResponse.getErros().isEmpty())) {
					// Errors take priority over any objects in the same reply.
					if (!contractResponse.getErros().isEmpty()) {
						StringBuilder mensagens = new StringBuilder();
						for (Erro erro : contractResponse.getErros()) {
							// Messages are concatenated with nothing between them.
							mensagens.append(erro.getMensagem());
						}
						promessa.setError(new Exception(mensagens.toString()));
					} else {
						// Only the first image is returned.
						promessa.setResult(contractResponse.getObjetos().get(0));
					}

				} else {
					// Localized no-records text from the string resources.
					String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
					promessa.setError(new Exception(mensagem));
				}
			}

			@Override
			public void onFailure(Exception e) {
				promessa.setError(e);
			}
		});
		// Returned before the request completes.
		return promessa;
	}

	@Override
	public IPromise<List<ImagemProduto>> importar(int quantidadeARetornar,int numeroPagina, String login, BigInteger versaoRegistro) {

		final IPromiseResult<List<ImagemProduto>> promessa = new Promise<>();
		// Login "rep1", 20, 3 and version 5 give
		// <base>importar?login=rep1&quantidadeARetornar=20&numeroPagina=3&versaoRegistro=5.
		String url = enderecoURL + "importar?login=" + login + "&quantidadeARetornar="
				+ quantidadeARetornar + "&numeroPagina="
				+ numeroPagina + "&versaoRegistro=" + versaoRegistro;
		executarMetodoGet(url, false).then(new Callback<String>() {
			@Override
			public void onSuccess(String retorno) {
				// Any exception while parsing or reading the reply is printed and then rejects the
				// promise.
				try {
					ImagemProdutoContractResponse contractResponse = converter(retorno);
					if (contractResponse != null &&
							(!contractResponse.getObjetos().isEmpty() || !contractResponse.getErros().isEmpty())) {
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

		// Settled later by the callbacks above.
		return promessa;
	}
}
