/*
 * Declares Pedido access. Most members return IPromiseResult, gravar runs synchronously and throws
 * SQLException, and exportar yields DadosExportacao, with cancelarExportacao as its void
 * counterpart.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosExportacao;
import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Pedido;

import com.brarirex.utilities.promise.IPromiseResult;

import java.sql.SQLException;
import java.util.List;

public interface IPedidoService {

    IPromiseResult<DadosExportacao> exportar();

    IPromiseResult<Boolean> remover(Pedido pedido);

    /**
     * This is the only member that declares a checked exception.
     */
    void gravar(Pedido pedido) throws SQLException;

    /**
     * The identificador is a primitive int, so it cannot be null.
     */
    IPromiseResult<Pedido> consultarPorIdentificador(int identificador);

    IPromiseResult<List<Pedido>> consultarPorFiltro(FiltroConsultaPedido filtro);

    IPromiseResult<List<Pedido>> retornarTodos();

    void cancelarExportacao();

}
