/*
 * Links one Produto to one Empresa and records that company's stock quantity and record version
 * for it. Both links are foreign columns refreshed on read, so fetching a row also loads its
 * company and product. The price history travels only in JSON and is never written to the table.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Collection;

public class ProdutoEmpresa implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * foreignAutoRefresh runs an extra query per row to fill the Empresa. This column shares its
     * index name with idProduto, so the two form one combined index.
     */
    @SerializedName("Empresa")
    @DatabaseField(columnName = "idEmpresa", dataType = DataType.SERIALIZABLE, foreign = true, foreignAutoRefresh = true, indexName = "idx_empresaProduto")
    private Empresa empresa;

    /**
     * Same index name as idEmpresa, so lookups by company and product together can use that
     * combined index.
     */
    @SerializedName("Produto")
    @DatabaseField(columnName = "idProduto", dataType = DataType.SERIALIZABLE, foreign = true, foreignAutoRefresh = true, indexName = "idx_empresaProduto")
    private Produto produto;

    @SerializedName("Precos")
    private Collection<HistoricoPreco> precos;

    @SerializedName("VersaoRegistro")
    @DatabaseField(columnName = "versaoRegistro")
    private BigInteger versaoRegistro;

    /**
     * Stored as double, so fractional quantities such as 2.5 are kept.
     */
    @SerializedName("QuantidadeEstoque")
    @DatabaseField(columnName = "quantidadeEstoque")
    private double quantidadeEstoque;

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Collection<HistoricoPreco> getPrecos() {
        return precos;
    }

    public void setPrecos(Collection<HistoricoPreco> precos) {
        this.precos = precos;
    }

    public BigInteger getVersaoRegistro() {
        return versaoRegistro;
    }

    public void setVersaoRegistro(BigInteger versaoRegistro) {
        this.versaoRegistro = versaoRegistro;
    }

    public double getQuantidadeEstoque() {
        return quantidadeEstoque;
    }

    public void setQuantidadeEstoque(double quantidadeEstoque) {
        this.quantidadeEstoque = quantidadeEstoque;
    }
}
