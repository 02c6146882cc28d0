/*
 * Payment method row read from JSON through the serialized names and stored by ORMLite;
 * Prazo_FormaPagamento links it to the prazos that allow it.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * Payment method; prazos list the ones allowed for the down payment and the instalments.
 */
public class FormaPagamento implements Serializable {

    /**
     * Local key generated on insert; the link table stores this value, not the server codes.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The record's key on the server side, separate from both the local id and codigo.
     */
    @SerializedName("IdentificadorRetaguarda")
    @DatabaseField(columnName = "identificadorRetaguarda")
    private String identificadorRetaguarda;

    @SerializedName("Codigo")
    @DatabaseField(columnName = "codigo")
    private String codigo;

    @SerializedName("Nome")
    @DatabaseField(columnName = "nome")
    private String nome;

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

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
