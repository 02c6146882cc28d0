/*
 * Price table read from JSON and stored by ORMLite. The validity date arrives as dd/MM/yyyy text
 * in dataValidadeString and is parsed into the dataValidade column.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Price table. Its validity date arrives as text and is kept as a date.
 */
public class Preco implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("Codigo")
    @DatabaseField(columnName = "codigo")
    private String codigo;

    @SerializedName("Nome")
    @DatabaseField(columnName = "nome")
    private String nome;

    @DatabaseField(columnName = "dataValidade")
    private Date dataValidade;

    /**
     * Not a column, so it is null on rows read back. Gson fills it directly without calling
     * setDataValidade, so dataValidade is derived only when that setter is called.
     */
    @SerializedName("DataValidade")
    private String dataValidadeString;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public Date getDataValidade() {
        return dataValidade;
    }

    public String getDataValidadeString() {
        return dataValidadeString;
    }

    /**
     * Keeps the text the web service sends (dd/MM/yyyy) and the date read from it.
     */
    public void setDataValidade(String dataValidade) {
        this.dataValidadeString = dataValidade;
        try {
            // String.valueOf turns a null text into the word null, which fails to parse.
            this.dataValidade = new SimpleDateFormat("dd/MM/yyyy").parse(String.valueOf(dataValidade));
        } catch (ParseException e) {
            // On failure only a stack trace is printed, and the earlier dataValidade stays.
            e.printStackTrace();
        }
    }
}
