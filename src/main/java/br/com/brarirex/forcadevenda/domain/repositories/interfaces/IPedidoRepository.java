/*
 * Order access. Local save, list, lookup and removal are synchronous and throw SQLException.
 * Exporting one order and syncing unconfirmed orders go through IPromiseResult instead of
 * IPromise.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.PedidoContrato;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.ContratoPedidoRetorno;

import com.brarirex.utilities.promise.IPromiseResult;

import java.sql.SQLException;
import java.util.List;

public interface IPedidoRepository {
    void gravar(Pedido pedido) throws SQLException;

    List<Pedido> retornarTodos() throws SQLException;

    /**
     * Only the orders still unconfirmed; sincronizarNaoConfirmados acts on this same set remotely.
     */
    List<Pedido> consultarNaoConfirmados() throws SQLException;

    /**
     * Integer key; consultarPorIdentificadorUnico below looks up by a string key instead.
     */
    Pedido consultarPorIdentificador(int identificador) throws SQLException;

    /**
     * Needs a ugId and a user name, and yields one ContratoPedidoRetorno per order sent.
     */
    IPromiseResult<List<ContratoPedidoRetorno>> sincronizarNaoConfirmados(String ugId, String usuario);

    Pedido consultarPorIdentificadorUnico(String identificador) throws SQLException;

    List<Pedido> consultarPorFiltro(FiltroConsultaPedido filtroConsultaPedidoAtual) throws SQLException;

    /**
     * Sends a single order contract; the Boolean result tells whether the export succeeded.
     */
    IPromiseResult<Boolean> exportar(PedidoContrato pedidoRequisicao);

    void remover(Pedido pedidoSalvo) throws SQLException;
}
