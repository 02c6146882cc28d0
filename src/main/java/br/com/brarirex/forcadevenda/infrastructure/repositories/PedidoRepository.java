/*
 * Stores sales orders (Pedido) locally through IPedidoProvider and sends them to a remote service
 * through IExportacaoPedidoProvider. The local methods are synchronous and throw SQLException.
 * exportar and sincronizarNaoConfirmados wrap the remote Callback in a Promise that is returned at
 * once and settled by setResult or setError. consultarNaoConfirmados reads unconfirmed orders
 * locally, and sincronizarNaoConfirmados asks the remote side about orders by identifier. Nothing
 * here updates local orders from that answer, so any local change is left to the caller.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IPedidoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.PedidoContrato;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.ContratoPedidoRetorno;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IExportacaoPedidoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPedidoProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class PedidoRepository implements IPedidoRepository {

    private final IPedidoProvider provider;
    private final IExportacaoPedidoProvider http;

    public static void register() {
        // The export provider is listed first, matching the constructor's parameter order rather
        // than the order of the fields.
        Factory.getInstance().register(IPedidoRepository.class, PedidoRepository.class, IExportacaoPedidoProvider.class,
                IPedidoProvider.class);
    }

    public PedidoRepository(IExportacaoPedidoProvider http, IPedidoProvider provider) {
        this.provider = provider;
        this.http = http;
    }

    @Override
    public void gravar(Pedido pedido) throws SQLException {
        provider.save(pedido);
    }

    @Override
    public List<Pedido> retornarTodos() throws SQLException {
        return provider.getAll();
    }

    @Override
    public void remover(Pedido pedido) throws SQLException {
        provider.remove(pedido);
    }

    /**
     * Looks up by the numeric id given to getById, unlike consultarPorIdentificadorUnico, which
     * takes a string identifier.
     */
    @Override
    public Pedido consultarPorIdentificador(int identificador) throws SQLException {
        return provider.getById(identificador);
    }

    @Override
    public Pedido consultarPorIdentificadorUnico(String identificador) throws SQLException {
        return provider.consultarPorIdentificadorUnico(identificador);
    }

    /**
     * The provider does the filtering from a FiltroConsultaPedido, the same type that
     * FiltroConsultaPedidoRepository stores per user.
     */
    @Override
    public List<Pedido> consultarPorFiltro(FiltroConsultaPedido filtro) throws SQLException {
        return provider.consultarPorFiltro(filtro);
    }

    /**
     * Returns IPromiseResult, the same type the callback settles, rather than IPromise. The
     * Boolean is whatever the export provider reports.
     */
    @Override
    public IPromiseResult<Boolean> exportar(final PedidoContrato pedidoContrato) {

        final IPromiseResult<Boolean> promessa = new Promise<>();

        http.exportar(pedidoContrato).then(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean exportado) {
                promessa.setResult(exportado);
            }

            @Override
            public void onFailure(Exception e) {
                promessa.setError(e);
            }
        });

        return promessa;
    }

    @Override
    public List<Pedido> consultarNaoConfirmados() throws SQLException {
        return provider.consultarNaoConfirmados();
    }

    /**
     * identificadoresPedidos is a single string handed to confirmar as it is, and a single
     * ContratoPedidoRetorno list comes back for the whole call.
     */
    @Override
    public IPromiseResult<List<ContratoPedidoRetorno>> sincronizarNaoConfirmados(String login, String identificadoresPedidos) {

        final IPromiseResult<List<ContratoPedidoRetorno>> promessa = new Promise<>();

        http.confirmar(login, identificadoresPedidos).then(new Callback<List<ContratoPedidoRetorno>>() {
            @Override
            public void onSuccess(List<ContratoPedidoRetorno> contratoPedidoRetornos) {
                promessa.setResult(contratoPedidoRetornos);
            }

            @Override
            public void onFailure(Exception e) {
                promessa.setError(e);
            }
        });

        return promessa;
    }
}
