/*
 * Declares FiltroConsultaPedido access where the lookup is keyed by a Usuario and returns
 * IPromiseResult. gravar and remover are synchronous and throw SQLException.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromiseResult;

import java.sql.SQLException;

public interface IFiltroConsultaPedidoService {

    IPromiseResult<FiltroConsultaPedido> consultarPorUsuario(Usuario usuario);

    void gravar(FiltroConsultaPedido filtro) throws SQLException;

    void remover(FiltroConsultaPedido filtro) throws SQLException;

}
