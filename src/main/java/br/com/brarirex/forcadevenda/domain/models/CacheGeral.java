/*
 * Name and value pair stored by ORMLite. Both sides are free text, so any number or flag kept here
 * is converted by the caller when it is read or written.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * Value remembered between sessions (credentials, last company), stored in the general database under its name.
 */
public class CacheGeral implements Serializable {

    /**
     * Set by ORMLite when the row is first created.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "nome")
    private String nome;

    @DatabaseField(columnName = "valor")
    private String valor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
