/*
 * Links a payment term to payment methods per payment kind. Every call is synchronous and can
 * throw SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.Prazo_FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.enumerador.TipoPagamento;

import java.sql.SQLException;
import java.util.List;

public interface IPrazo_FormaPagamentoRepository {
    /**
     * All three of term, method and TipoPagamento form the key, so one term and method pair can
     * appear once for AVISTA and once for PARCELADO.
     */
    Prazo_FormaPagamento retornarPorPrazoFormaPagamentoTipo(Prazo prazoAtual, FormaPagamento formaPagamentoAtual, TipoPagamento tipoPagamento) throws SQLException;

    /**
     * Returns every link of one Prazo across all methods and kinds.
     */
    List<Prazo_FormaPagamento> retornarPorPrazo(Prazo prazo) throws SQLException;

    void gravar(Prazo_FormaPagamento prazoFormaPagamento) throws SQLException;
}
