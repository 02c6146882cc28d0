/*
 * Contact type row read from JSON through the serialized names and stored by ORMLite; Contato
 * refers to it by id and loads it in full.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * Kind of a contact (phone, e-mail…).
 */
public class TipoContato implements Serializable {

    /**
     * Local key generated on insert; this is the value kept in Contato's identificadorTipoContato
     * column.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The record's key on the server side, separate from the local id and codigo.
     */
    @SerializedName("IdentificadorRetaguarda")
    @DatabaseField(columnName = "identificadorRetaguarda")
    private String identificadorRetaguarda;

    @SerializedName("Codigo")
    @DatabaseField(columnName = "codigo")
    private String codigo;

    @SerializedName("Descricao")
    @DatabaseField(columnName = "descricao")
    private String descricao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdentificadorRetaguarda() {
        return identificadorRetaguarda;
    }

    public void setIdentificadorRetaguarda(String identificadorRetaguarda) {
        this.identificadorRetaguarda = identificadorRetaguarda;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
