/*
 * State row with an abbreviation and a name, stored by ORMLite. It is built either from JSON or
 * from the two-argument constructor.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * Brazilian state, seeded in every database and imported with the CEPs.
 */
public class UnidadeFederativa implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("Sigla")
    @DatabaseField(columnName = "sigla")
    private String sigla;

    @SerializedName("Nome")
    @DatabaseField(columnName = "nome")
    private String nome;

    /**
     * Required by ORMLite, and used by Gson, to create instances before their fields are filled.
     */
    public UnidadeFederativa() {
    }

    /**
     * The id stays 0, so ORMLite assigns one when the row is created.
     */
    public UnidadeFederativa(String sigla, String nome) {
        this.sigla = sigla;
        this.nome = nome;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSigla() {
        return sigla;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
