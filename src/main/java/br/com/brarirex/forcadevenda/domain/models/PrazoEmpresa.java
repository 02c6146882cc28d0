/*
 * Join row stored by ORMLite that pairs one prazo with one company. Both are foreign keys, loaded
 * in full when the link is read.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * Link between a prazo and a company that may use it.
 */
public class PrazoEmpresa implements Serializable {

    /**
     * Local key generated on insert; the link is identified by this id, not by the pair.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "idPrazo", foreign = true, foreignAutoRefresh = true)
    private Prazo prazo;

    @DatabaseField(columnName = "idEmpresa", foreign = true, foreignAutoRefresh = true)
    private Empresa empresa;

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

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }
}
