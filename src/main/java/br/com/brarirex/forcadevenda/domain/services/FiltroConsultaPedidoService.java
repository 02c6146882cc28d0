/*
 * Thin service over the order-query filter repository: saving and removing pass straight through
 * and let SQLException reach the caller, while the per-user lookup runs synchronously and reports
 * its outcome through a promise instead of throwing.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IFiltroConsultaPedidoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IFiltroConsultaPedidoService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;

public class FiltroConsultaPedidoService implements IFiltroConsultaPedidoService {

    private IFiltroConsultaPedidoRepository repositorio;

    public FiltroConsultaPedidoService(IFiltroConsultaPedidoRepository pedidoRepository) {
        this.repositorio = pedidoRepository;
    }

    /**
     * Registers this class with the shared Factory as the implementation of the service interface,
     * listing the repository interface that the constructor takes.
     */
    public static void register() {
        Factory.getInstance().register(
                IFiltroConsultaPedidoService.class,
                FiltroConsultaPedidoService.class,
                IFiltroConsultaPedidoRepository.class
        );
    }

    @Override
    public void gravar(FiltroConsultaPedido filtro) throws SQLException {
        repositorio.gravar(filtro);
    }

    @Override
    public void remover(FiltroConsultaPedido filtro) throws SQLException {
        repositorio.remover(filtro);
    }

    /**
     * The repository call runs before the promise is returned, so the caller gets a promise
     * already holding either the user's filter or the SQLException; nothing is thrown.
     */
    @Override
    public IPromiseResult<FiltroConsultaPedido> consultarPorUsuario(Usuario usuario) {

        IPromiseResult<FiltroConsultaPedido> promessa = new Promise<>();

        try {
            promessa.setResult(repositorio.consultarPorUsuario(usuario));
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }
}
