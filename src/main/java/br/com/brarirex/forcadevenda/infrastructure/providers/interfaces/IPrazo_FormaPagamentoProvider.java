/*
 * Describes synchronous persistence for Prazo_FormaPagamento links: saving one link, listing every
 * link for a Prazo, and fetching one link by its full key.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.Prazo_FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.enumerador.TipoPagamento;

import java.sql.SQLException;
import java.util.List;

public interface IPrazo_FormaPagamentoProvider {
    void save(Prazo_FormaPagamento prazo_formaPagamento) throws SQLException;

    List<Prazo_FormaPagamento> retornarPorPrazo(Prazo prazo) throws SQLException;

    /**
     * Selects a single link from the combination of Prazo, FormaPagamento and TipoPagamento, so
     * one Prazo may carry several links that differ in FormaPagamento or TipoPagamento.
     */
    Prazo_FormaPagamento retornarPorPrazoFormaPagamentoTipo(Prazo prazo, FormaPagamento formaPagamento, TipoPagamento tipoPagamento)
            throws SQLException;
}
