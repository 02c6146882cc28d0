/*
 * Declares synchronous access keyed by Prazo, and both members throw SQLException.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.Prazo_FormaPagamento;

import java.sql.SQLException;
import java.util.List;

public interface IPrazo_FormaPagamentoService {
    /**
     * Takes a whole Prazo rather than Prazo_FormaPagamento objects.
     */
    void gravar(Prazo prazo) throws SQLException;

    List<Prazo_FormaPagamento> retornarPorPrazo(Prazo prazo) throws SQLException;
}
