/*
 * Assembles a sales order for sending: the customer, the item list, totals, payment and term ids,
 * the user login and a registration date. Values are held as the caller sets them, except the
 * date, which setDataCadastro turns into a string. No total is computed from the items.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest;

import java.util.Date;
import java.util.List;

public class PedidoContrato {
    /**
     * A string here, while ClienteContrato keeps its own IdentificadorMobile as an int.
     */
    private String IdentificadorMobile;

    private String IdentificadorPrazo;

    private String LoginUsuario;

    private ClienteContrato Cliente;

    private String Codigo;

    private int CodigoEmpresa;

    /**
     * Only setDataCadastro writes this field, so it is either null or already in "/Date(ms)/"
     * form.
     */
    private String DataCadastro;

    private String IdentificadorFormaPagamentoEntrada;

    private String IdentificadorFormaPagamentoParcelas;

    private String Observacao;

    /**
     * The three amounts start at zero. Nothing here reconciles Valor with ValorDesconto,
     * ValorAcrescimo or the items' values, so each holds whatever the caller sets.
     */
    private double ValorDesconto = 0;

    private double ValorAcrescimo = 0;

    private double Valor = 0;

    /**
     * Null until setItens is called; the caller's list is stored, not copied.
     */
    private List<PedidoItemContrato> Itens;

    public double getValor() {
        return Valor;
    }

    public void setValor(double valor) {
        Valor = valor;
    }

    /**
     * Returns the formatted string rather than a Date, so reading the field back gives the text
     * that setDataCadastro built.
     */
    public String getDataCadastro() {
        return DataCadastro;
    }

    /**
     * Takes a Date and stores its milliseconds since the epoch wrapped in the .NET JSON date
     * notation, so a Date whose getTime is 1000 becomes "/Date(1000)/". A null Date throws
     * NullPointerException.
     */
    public void setDataCadastro(Date dataCadastro) {
        DataCadastro = "/Date(" + String.valueOf(dataCadastro.getTime()) + ")/" ;
    }

    public String getObservacao() {
        return Observacao;
    }

    public void setObservacao(String observacao) {
        Observacao = observacao;
    }

    public double getValorAcrescimo() {
        return ValorAcrescimo;
    }

    public void setValorAcrescimo(double valorAcrescimo) {
        ValorAcrescimo = valorAcrescimo;
    }

    public double getValorDesconto() {
        return ValorDesconto;
    }

    public void setValorDesconto(double valorDesconto) {
        ValorDesconto = valorDesconto;
    }

    public String getIdentificadorPrazo() {
        return IdentificadorPrazo;
    }

    public void setIdentificadorPrazo(String identificadorPrazo) {
        IdentificadorPrazo = identificadorPrazo;
    }

    public String getLoginUsuario() {
        return LoginUsuario;
    }

    public void setLoginUsuario(String loginUsuario) {
        LoginUsuario = loginUsuario;
    }

    public String getIdentificadorFormaPagamentoEntrada() {
        return IdentificadorFormaPagamentoEntrada;
    }

    public void setIdentificadorFormaPagamentoEntrada(String identificadorFormaPagamentoEntrada) {
        IdentificadorFormaPagamentoEntrada = identificadorFormaPagamentoEntrada;
    }

    public String getIdentificadorFormaPagamentoParcelas() {
        return IdentificadorFormaPagamentoParcelas;
    }

    public void setIdentificadorFormaPagamentoParcelas(String identificadorFormaPagamentoParcelas) {
        IdentificadorFormaPagamentoParcelas = identificadorFormaPagamentoParcelas;
    }

    public int getCodigoEmpresa() {
        return CodigoEmpresa;
    }

    public void setCodigoEmpresa(int codigoEmpresa) {
        CodigoEmpresa = codigoEmpresa;
    }

    public List<PedidoItemContrato> getItens() {
        return Itens;
    }

    public void setItens(List<PedidoItemContrato> itens) {
        Itens = itens;
    }

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String codigo) {
        Codigo = codigo;
    }

    public ClienteContrato getCliente() {
        return Cliente;
    }

    public void setCliente(ClienteContrato cliente) {
        Cliente = cliente;
    }

    public String getIdentificadorMobile() {
        return IdentificadorMobile;
    }

    public void setIdentificadorMobile(String identificadorMobile) {
        IdentificadorMobile = identificadorMobile;
    }
}
