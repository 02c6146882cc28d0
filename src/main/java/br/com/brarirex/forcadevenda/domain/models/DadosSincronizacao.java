/*
 * Records when one kind of synchronization last ran, both as a database row and as a JSON object
 * with TipoSincronizacao and UltimaSincronizacao keys. Being Serializable, it can also be passed
 * whole through Java serialization.
 */
package br.com.brarirex.forcadevenda.domain.models;

import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class DadosSincronizacao implements Serializable {

    /**
     * Generated by the database on insert, so a new object keeps 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Enum column, which ORMLite by default stores as the constant's name.
     */
    @SerializedName("TipoSincronizacao")
    @DatabaseField(columnName = "tipoSincronizacao")
    private TipoSincronizacao tipoSincronizacao;

    @SerializedName("UltimaSincronizacao")
    @DatabaseField(columnName = "ultimaSincronizacao")
    private Date ultimaSincronizacao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TipoSincronizacao getTipoSincronizacao() {
        return tipoSincronizacao;
    }

    public void setTipoSincronizacao(TipoSincronizacao tipoSincronizacao) {
        this.tipoSincronizacao = tipoSincronizacao;
    }

    public Date getUltimaSincronizacao() {
        return ultimaSincronizacao;
    }

    public void setUltimaSincronizacao(Date ultimaSincronizacao) {
        this.ultimaSincronizacao = ultimaSincronizacao;
    }
}
