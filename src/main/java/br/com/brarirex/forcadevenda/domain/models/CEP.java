/*
 * Postal code record parsed from JSON together with its nested state, city and neighbourhood, and
 * stored by ORMLite with those three as foreign keys. Each foreign column holds only the
 * referenced row's id. foreignAutoRefresh loads the full object whenever a CEP is queried, so
 * reading one CEP also reads up to three more rows.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;
import java.math.BigInteger;

/**
 * Postal code with its street, state, city and neighbourhood.
 */
public class CEP implements Serializable {

    /**
     * Generated by ORMLite on create; Endereco stores this value in its identificadorCep column.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("Codigo")
    @DatabaseField(columnName = "codigo")
    private String codigo;

    @SerializedName("NomeLogradouro")
    @DatabaseField(columnName = "nomeLogradouro")
    private String nomeLogradouro;

    /**
     * Held as a BigInteger so a version number of any size fits.
     */
    @SerializedName("VersaoRegistro")
    @DatabaseField(columnName = "versaoRegistro")
    private BigInteger versaoRegistro;

    /**
     * Gson fills this with a new object built from the nested JSON. The column stores only the
     * referenced id, so that object needs its id set before the CEP is saved.
     */
    @SerializedName("UnidadeFederativa")
    @DatabaseField(columnName = "identificadorUnidadeFederativa", foreign = true, foreignAutoRefresh = true)
    private UnidadeFederativa unidadeFederativa;

    @SerializedName("Bairro")
    @DatabaseField(columnName = "identificadorBairro", foreign = true, foreignAutoRefresh = true)
    private Bairro bairro;

    @SerializedName("Cidade")
    @DatabaseField(columnName = "identificadorCidade", foreign = true, foreignAutoRefresh = true)
    private Cidade cidade;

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

    public String getNomeLogradouro() {
        return nomeLogradouro;
    }

    public BigInteger getVersaoRegistro() {
        return versaoRegistro;
    }

    public void setVersaoRegistro(BigInteger versaoRegistro) {
        this.versaoRegistro = versaoRegistro;
    }

    public UnidadeFederativa getUnidadeFederativa() {
        return unidadeFederativa;
    }

    public void setUnidadeFederativa(UnidadeFederativa unidadeFederativa) {
        this.unidadeFederativa = unidadeFederativa;
    }

    public Bairro getBairro() {
        return bairro;
    }

    public void setBairro(Bairro bairro) {
        this.bairro = bairro;
    }

    public Cidade getCidade() {
        return cidade;
    }

    public void setCidade(Cidade cidade) {
        this.cidade = cidade;
    }
}
