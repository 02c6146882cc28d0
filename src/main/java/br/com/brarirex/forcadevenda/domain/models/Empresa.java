package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * Company of the user. Its code is the key, so companies arriving inside other records need no lookup.
 */
public class Empresa implements Serializable {

    @SerializedName("Codigo")
    @DatabaseField(id = true, columnName = "codigo")
    private int codigo;

    @SerializedName("Nome")
    @DatabaseField(columnName = "nome")
    private String nome;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
