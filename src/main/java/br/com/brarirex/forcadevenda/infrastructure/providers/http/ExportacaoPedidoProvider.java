/*
 * Sends orders to the web service, confirms them afterwards and reports each outcome through a
 * promise. exportar serializes a PedidoContrato with Gson, wraps it under a contrato key and POSTs
 * it to the exportar path of the order endpoint, then resolves with the first boolean of the
 * reply. confirmar issues a GET to confirmar with the login and an identifiers string and resolves
 * with the full list of ContratoPedidoRetorno items. Both methods parse the reply through Gson and
 * turn a server-side error list into a single rejection message.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.PedidoContrato;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.BooleanContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.ContratoPedidoRetorno;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.ContratoPedidoRetornoResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.PedidoContractResponse;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IExportacaoPedidoProvider;
import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.ContractResponse;
import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.Erro;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;
import com.brarirex.utilities.web.HttpProvider;
import com.google.gson.Gson;

import java.util.List;

import org.jboss.aerogear.android.Callback;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportacaoPedidoProvider extends HttpProvider<PedidoContractResponse> implements IExportacaoPedidoProvider {

    private IApplication application;

    private String enderecoURL;

    public static void register() {
        Factory.getInstance().register(IExportacaoPedidoProvider.class, ExportacaoPedidoProvider.class);
    }

    public ExportacaoPedidoProvider() {
        application = Factory.getInstance().getInstanceFor(IApplication.class);
        // The endpoint_pedido resource is appended once here, so exportar and confirmar add only
        // their own path and query.
        enderecoURL = application.retornarURLWebService() + application.getContext().getResources().getString(R.string.endpoint_pedido);
    }

    @Override
    protected PedidoContractResponse converter(String Json) {
        return new Gson().fromJson(Json, PedidoContractResponse.class);
    }

    @Override
    public IPromiseResult<Boolean> exportar(PedidoContrato pedidoContrato) {
        final IPromiseResult<Boolean> promessa = new Promise<>();

        JSONObject jsonPedido = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            // Gson renders the contract as JSON text, and org.json parses it back so it can be
            // nested as an object rather than as a quoted string.
            json = new JSONObject(new Gson().toJson(pedidoContrato));
        } catch (JSONException e) {
            promessa.setError(e);
        }
        try {
            // The request body therefore has the shape {"contrato": {...fields of
            // pedidoContrato...}}.
            jsonPedido.put("contrato", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        executarMetodoPost(enderecoURL + "exportar", jsonPedido).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {
                // Gson returns null for an empty body, which lands in the first branch below.
                BooleanContractResponse respostaContrato = new Gson().fromJson(retorno, BooleanContractResponse.class);

                // A null reply, or one with no objects and no errors, is rejected with the
                // alerta_pedido_nao_armazenado message.
                if (respostaContrato == null || (respostaContrato.getObjetos().isEmpty() && respostaContrato.getErros().isEmpty())) {
                    String mensagem = application.getContext().getString(R.string.alerta_pedido_nao_armazenado);
                    if (respostaContrato != null && !respostaContrato.getErros().isEmpty())
                        mensagem = respostaContrato.getErros().get(0).getMensagem();
                    promessa.setError(new Exception(mensagem));
                } else {
                    // Errors take precedence over any objects, and their messages are concatenated
                    // without separators.
                    if (!respostaContrato.getErros().isEmpty()) {
                        StringBuilder mensagens = new StringBuilder();
                        for (Erro erro : respostaContrato.getErros()) {
                            mensagens.append(erro.getMensagem());
                        }
                        promessa.setError(new Exception(mensagens.toString()));
                    } else
                        promessa.setResult(respostaContrato.getObjetos().get(0));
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
    public IPromiseResult<List<ContratoPedidoRetorno>> confirmar(String login, String identificadoresPedidos) {
        final IPromiseResult<List<ContratoPedidoRetorno>> promessa = new Promise<>();

        // identificadoresPedidos is inserted as given, e.g. login vendedor1 and identifiers 10,11
        // give <order endpoint>confirmar?login=vendedor1&identificadores=10,11.
        String url = enderecoURL + "confirmar?login=" + login +
                "&identificadores=" + identificadoresPedidos;

        executarMetodoGet(url, false).then(new Callback<String>() {
            @Override
            public void onSuccess(String retorno) {

                ContractResponse<ContratoPedidoRetorno> contratoPedidoRetorno = converterRetorno(retorno);

                // Here an empty object list on its own triggers the alerta_sem_registros
                // rejection.
                if (contratoPedidoRetorno == null || (contratoPedidoRetorno.getObjetos().isEmpty())) {
                    String mensagem = application.getContext().getString(R.string.alerta_sem_registros);
                    promessa.setError(new Exception(mensagem));
                } else {
                    // When objects are present, any error still rejects the whole confirmation,
                    // with the messages joined without separators.
                    if (!contratoPedidoRetorno.getErros().isEmpty()) {
                        StringBuilder mensagens = new StringBuilder();
                        for (Erro erro : contratoPedidoRetorno.getErros())
                            mensagens.append(erro.getMensagem());

                        promessa.setError(new Exception(mensagens.toString()));
                    } else
                        promessa.setResult(contratoPedidoRetorno.getObjetos());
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
     * Gson builds a ContratoPedidoRetornoResponse, which is returned through its
     * ContractResponse<ContratoPedidoRetorno> type so that confirmar can read both objects and
     * errors.
     */
    private ContractResponse<ContratoPedidoRetorno> converterRetorno(String json) {
        return new Gson().fromJson(json, ContratoPedidoRetornoResponse.class);
    }
}
