package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * Company of the user. Its code is the key, so companies arriving inside other records need no lookup.
 * The code is a number kept as text, so the lookup screen can search it by part of its digits.
 */
public class Empresa implements Serializable {

    @SerializedName("Codigo")
    @DatabaseField(id = true, columnName = "codigo")
    private String codigo;

    @SerializedName("Nome")
    @DatabaseField(columnName = "nome")
    private String nome;

    public int getCodigo() {
        return Integer.parseInt(codigo);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
