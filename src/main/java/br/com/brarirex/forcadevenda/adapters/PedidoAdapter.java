/*
 * Builds the request contract for sending an order, filling a new PedidoContrato from the Pedido,
 * the logged-in user and the client's address. The application and the address service come from
 * the Factory, and the service is asked for the client's address. All filling happens inside the
 * success callback: with an address the client part is built from it, and with null it is built
 * from the client itself. Items are converted by PedidoItemAdapter, and the same contract object
 * is returned after the callback is registered.
 */
package br.com.brarirex.forcadevenda.adapters;

import br.com.brarirex.forcadevenda.adapters.interfaces.IPedidoAdapter;
import br.com.brarirex.forcadevenda.adapters.interfaces.IPedidoItemAdapter;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IEnderecoService;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.ClienteContrato;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.PedidoContrato;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

public class PedidoAdapter implements IPedidoAdapter {
    @Override
    public PedidoContrato pedidoParaContrato(final Pedido pedido) {
        // Declared final because the anonymous callback reads it.
        final IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

        final PedidoContrato pedidoContrato = new PedidoContrato();
        IEnderecoService enderecoService = Factory.getInstance().getInstanceFor(IEnderecoService.class);
        // All fields are filled only in onSuccess. The returned contract holds whatever onSuccess
        // has set by the time the caller reads it. onFailure throws, so no empty contract is sent.
        enderecoService.consultarPorCliente(pedido.getCliente()).then(new Callback<Endereco>() {
            @Override
            public void onSuccess(Endereco endereco) {
                ClienteAdapter clienteAdapter = new ClienteAdapter();

                // The code is always the fixed string TEMP and is not taken from the order.
                pedidoContrato.setCodigo("TEMP");

                // A null address falls back to converting the client directly, so the contract
                // gets a client in both branches.
                if (endereco != null)
                {
                    ClienteContrato clienteContrato = clienteAdapter.converterPorEndereco(endereco);
                    pedidoContrato.setCliente(clienteContrato);
                }
                else {
                    ClienteContrato clienteContrato = clienteAdapter.converter(pedido.getCliente());
                    pedidoContrato.setCliente(clienteContrato);
                }

                IPedidoItemAdapter pedidoItemAdapter = new PedidoItemAdapter();

                pedidoContrato.setIdentificadorMobile(pedido.getIdUnico());
                pedidoContrato.setDataCadastro(pedido.getDataCadastro());
                // Empresa, usuário and prazo are dereferenced without null checks, so the order
                // and the application must have them set, while the two payment forms below are
                // optional and are left unset when null.
                pedidoContrato.setCodigoEmpresa(pedido.getEmpresa().getCodigo());
                pedidoContrato.setLoginUsuario(application.getUsuario().getLogin());

                if (pedido.getFormaPagamentoEntrada() != null) {
                    pedidoContrato.setIdentificadorFormaPagamentoEntrada(pedido.getFormaPagamentoEntrada().getIdentificadorRetaguarda());
                }

                if (pedido.getFormaPagamentoParcelas() != null) {
                    pedidoContrato.setIdentificadorFormaPagamentoParcelas(pedido.getFormaPagamentoParcelas().getIdentificadorRetaguarda());
                }
                pedidoContrato.setObservacao(pedido.getObservacao());
                pedidoContrato.setIdentificadorPrazo(pedido.getPrazo().getIdentificadorRetaguarda());
                // The total is narrowed to float, so a value such as 0.1 is sent as the nearest
                // float, not the exact decimal.
                pedidoContrato.setValor(pedido.getValor().floatValue());
                pedidoContrato.setValorAcrescimo(pedido.getValorAcrescimo());
                pedidoContrato.setValorDesconto(pedido.getValorDesconto());
                // Items are converted in the iteration order of the order's item collection.
                pedidoContrato.setItens(pedidoItemAdapter.pedidoItensParaContratoItens(pedido.getItens()));
            }

            @Override
            public void onFailure(Exception e) {
                // The lookup runs synchronously, so this reaches the exporting caller instead of
                // an empty contract.
                throw new RuntimeException(e);
            }
        });


        return pedidoContrato;
    }
}
