/*
 * Maps a product both to a local ORMLite table and to JSON read or written by Gson: each persisted
 * field names its column, and each field except id names its JSON key. Accessors only read and
 * assign fields, with no validation or conversion, so whatever Gson or the database supplies is
 * stored as it comes.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.math.BigInteger;

public class Produto implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Indexed so lookups by this code avoid a full table scan; the index is not unique, so several
     * rows may share one code.
     */
    @SerializedName("CodigoPrincipal")
    @DatabaseField(columnName = "codigoPrincipal", index = true)
    private String codigoPrincipal;

    @SerializedName("Nome")
    @DatabaseField(columnName = "nome")
    private String nome;

    /**
     * Unique column: inserting a second row with the same value fails with a constraint error
     * instead of adding a duplicate.
     */
    @SerializedName("Identificador")
    @DatabaseField(columnName = "identificadorRetaguarda", unique = true)
    private String identificadorRetaguarda;

    /**
     * BigInteger holds version numbers of any size without overflow.
     */
    @SerializedName("VersaoRegistro")
    @DatabaseField(columnName = "versaoRegistro")
    private BigInteger versaoRegistro;

    /**
     * The image bytes live in the product row itself, so loading a Produto loads its image too.
     */
    @SerializedName("Imagem")
    @DatabaseField(columnName = "imagem", dataType = DataType.BYTE_ARRAY)
    private byte[] imagem;

    @SerializedName("Observacao")
    @DatabaseField(columnName = "observacao")
    private String observacao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCodigoPrincipal() {
        return codigoPrincipal;
    }

    public void setCodigoPrincipal(String codigoPrincipal) {
        this.codigoPrincipal = codigoPrincipal;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getIdentificadorRetaguarda() {
        return identificadorRetaguarda;
    }

    public void setIdentificadorRetaguarda(String identificadorRetaguarda) {
        this.identificadorRetaguarda = identificadorRetaguarda;
    }

    public BigInteger getVersaoRegistro() {
        return versaoRegistro;
    }

    public void setVersaoRegistro(BigInteger versaoRegistro) {
        this.versaoRegistro = versaoRegistro;
    }

    public byte[] getImagem() {
        return imagem;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array also change this object.
     */
    public void setImagem(byte[] imagem) {
        this.imagem = imagem;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
