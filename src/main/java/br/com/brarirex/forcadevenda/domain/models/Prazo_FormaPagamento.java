/*
 * Join row stored by ORMLite between a prazo and a payment method, tagged with the kind of payment
 * it applies to.
 */
package br.com.brarirex.forcadevenda.domain.models;

import br.com.brarirex.forcadevenda.domain.models.enumerador.TipoPagamento;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * Payment method allowed by a prazo, for the down payment (AVISTA) or the instalments (PARCELADO).
 */
public class Prazo_FormaPagamento implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * With no column name given, ORMLite names the foreign column after the field plus _id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Prazo prazo;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private FormaPagamento formaPagamento;

    /**
     * Stored in the column tipoRegistro, so queries on this value use that name.
     */
    @DatabaseField(columnName = "tipoRegistro")
    private TipoPagamento tipoPagamento;

    /**
     * Needed by ORMLite to build instances when it reads rows.
     */
    public Prazo_FormaPagamento() {
    }

    /**
     * The id stays 0 until ORMLite creates the row and assigns it.
     */
    public Prazo_FormaPagamento(Prazo prazo, FormaPagamento formaPagamento, TipoPagamento tipoPagamento) {
        this.prazo = prazo;
        this.formaPagamento = formaPagamento;
        this.tipoPagamento = tipoPagamento;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Prazo getPrazo() {
        return prazo;
    }

    public void setPrazo(Prazo prazo) {
        this.prazo = prazo;
    }

    public FormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public TipoPagamento getTipoPagamento() {
        return tipoPagamento;
    }
}
