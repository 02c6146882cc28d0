/*
 * Payment term received from the back office, with its code, description and instalment count
 * stored as columns. The company list and the two payment-form lists come only from JSON and have
 * no column here. Pedido.aoValidar reads the two payment-form lists to decide whether an order
 * needs an entry or an instalment form.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Prazo implements Serializable {

    /**
     * Local generated key stored in a column named identificador, while the JSON "Identificador"
     * key maps to identificadorRetaguarda instead.
     */
    @DatabaseField (generatedId = true, columnName = "identificador")
    private int id;

    @SerializedName("Identificador")
    @DatabaseField(columnName = "identificadorRetaguarda")
    private String identificadorRetaguarda;

    @SerializedName("Codigo")
    @DatabaseField(columnName = "codigo")
    private String codigo;

    @SerializedName("Descricao")
    @DatabaseField(columnName = "descricao")
    private String descricao;

    /**
     * Kept as text exactly as received; nothing here parses it into a number.
     */
    @SerializedName("NumeroParcelas")
    @DatabaseField(columnName = "numeroParcelas")
    private String numeroParcelas;

    @SerializedName("Empresas")
    private List<Empresa> empresas;

    /**
     * Starts as an empty list, so adicionarFormaPagamentoEntrada works on a new term. An empty
     * list here means an order using this term needs no entry form.
     */
    @SerializedName("FormasPagamentosEntrada")
    private List<FormaPagamento> formasPagamentosEntrada = new ArrayList<>();

    @SerializedName("FormasPagamentosParcelas")
    private List<FormaPagamento> formasPagamentosParcelas = new ArrayList<>();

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
    public String getDescricao() {
        return descricao;
    }
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
    public String getNumeroParcelas() {
        return numeroParcelas;
    }
    public void setNumeroParcelas(String numeroParcelas) {
        this.numeroParcelas = numeroParcelas;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public List<FormaPagamento> getFormasPagamentosEntrada() {
        return formasPagamentosEntrada;
    }
    public void setFormasPagamentosEntrada(List<FormaPagamento> formasPagamentosEntrada) {
        this.formasPagamentosEntrada = formasPagamentosEntrada;
    }
    public List<FormaPagamento> getFormasPagamentosParcelas() {
        return formasPagamentosParcelas;
    }
    public void setFormasPagamentosParcelas(List<FormaPagamento> formasPagamentosParcelas) {
        this.formasPagamentosParcelas = formasPagamentosParcelas;
    }
    /**
     * Null when the JSON had no Empresas key, since, unlike the payment-form lists, this list has
     * no initial value.
     */
    public List<Empresa> getEmpresas() {
        return empresas;
    }
    public void setEmpresas(List<Empresa> empresas) {
        this.empresas = empresas;
    }
    /**
     * Appends without checking for duplicates, so the same form can appear twice.
     */
    public void adicionarFormaPagamentoEntrada(FormaPagamento formaPagamento) {
        this.formasPagamentosEntrada.add(formaPagamento);
    }
    public void adicionarFormaPagamentoParcelas(FormaPagamento formaPagamento) {
        this.formasPagamentosParcelas.add(formaPagamento);
    }
}
