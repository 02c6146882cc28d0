/*
 * Stores, deletes and looks up the saved order-search filter (FiltroConsultaPedido) for a user.
 * Every call goes straight to the injected IFiltroConsultaPedidoProvider, and any SQLException is
 * passed on to the caller.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IFiltroConsultaPedidoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IFiltroConsultaPedidoProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;

public class FiltroConsultaPedidoRepository implements IFiltroConsultaPedidoRepository {

    private final IFiltroConsultaPedidoProvider provider;

    /**
     * Registers this class as the IFiltroConsultaPedidoRepository implementation. The provider
     * interface listed after it is the single constructor parameter, so the two must change
     * together.
     */
    public static void register() {
        Factory.getInstance().register(IFiltroConsultaPedidoRepository.class, FiltroConsultaPedidoRepository.class,
                IFiltroConsultaPedidoProvider.class);
    }

    public FiltroConsultaPedidoRepository(IFiltroConsultaPedidoProvider provider) {
        this.provider = provider;
    }

    @Override
    public void gravar(FiltroConsultaPedido filtro) throws SQLException {
        provider.save(filtro);
    }

    @Override
    public void remover(FiltroConsultaPedido filtro) throws SQLException {
        provider.remove(filtro);
    }

    /**
     * The lookup is by the Usuario object itself, and the provider decides which of its fields
     * identify the stored filter.
     */
    @Override
    public FiltroConsultaPedido consultarPorUsuario(Usuario usuario) throws SQLException {
        return provider.consultarPorUsuario(usuario);
    }
}
