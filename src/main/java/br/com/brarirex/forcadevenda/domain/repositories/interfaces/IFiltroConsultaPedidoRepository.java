/*
 * Loads, saves and removes the saved order-search filter. Each call is synchronous and can throw
 * SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import java.sql.SQLException;

public interface IFiltroConsultaPedidoRepository {
    /**
     * Keyed by Usuario and returning a single filter, so each user has at most one saved filter
     * here.
     */
    FiltroConsultaPedido consultarPorUsuario(Usuario usuario) throws SQLException;

    void gravar(FiltroConsultaPedido filtroAtual) throws SQLException;

    void remover(FiltroConsultaPedido filtroAtual) throws SQLException;
}
