/*
 * Price of a product for a company under a price table, read from JSON and stored by ORMLite. The
 * reference date arrives as dd/MM/yyyy text and is parsed into a Date column; the text itself is
 * not stored.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Price of a product in a company and price table from a reference date on.
 */
public class HistoricoPreco implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Stores the product's id; foreignAutoRefresh loads the whole product with each price.
     */
    @DatabaseField(columnName = "idProduto", foreign = true, foreignAutoRefresh = true)
    private Produto produto;

    @DatabaseField(columnName = "idEmpresa", foreign = true, foreignAutoRefresh = true)
    private Empresa empresa;

    @SerializedName("Preco")
    @DatabaseField(columnName = "idPreco", foreign = true, foreignAutoRefresh = true)
    private Preco preco;

    @SerializedName("Valor")
    @DatabaseField(columnName = "valor")
    private float valor;

    /**
     * The stored date; it is set only through setDataReferenciaString.
     */
    @DatabaseField(columnName = "dataReferencia")
    private Date dataReferencia;

    /**
     * Not a database column, so it is null on rows read back. Gson fills it directly without the
     * setter, so the date is derived only when setDataReferenciaString is called.
     */
    @SerializedName("DataReferencia")
    private String dataReferenciaString;

    @SerializedName("VersaoRegistro")
    @DatabaseField(columnName = "versaoRegistro")
    private BigInteger versaoRegistro;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public Preco getPreco() {
        return preco;
    }

    public void setPreco(Preco preco) {
        this.preco = preco;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public BigInteger getVersaoRegistro() {
        return versaoRegistro;
    }

    public void setVersaoRegistro(BigInteger versaoRegistro) {
        this.versaoRegistro = versaoRegistro;
    }

    public Date getDataReferencia() {
        return dataReferencia;
    }

    public String getDataReferenciaString() {
        return dataReferenciaString;
    }

    /**
     * Keeps the text the web service sends (dd/MM/yyyy) and the date read from it.
     */
    public void setDataReferenciaString(String dataReferenciaString) {
        this.dataReferenciaString = dataReferenciaString;
        // String.valueOf turns a null text into the word null, which fails to parse and lands in
        // the catch.
        try {
            this.dataReferencia = new SimpleDateFormat("dd/MM/yyyy").parse(String.valueOf(dataReferenciaString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
