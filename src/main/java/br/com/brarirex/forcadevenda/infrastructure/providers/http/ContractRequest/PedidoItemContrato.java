/*
 * Holds one order line: product id, price code, unit value, quantity, discount, surcharge, line
 * total and a complement text. Every field is set by the caller. Valor is not derived from
 * ValorUnitario and Quantidade, so a line of 2.5 units at 4.0 keeps whatever Valor was set, not
 * 10.0.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest;

public class PedidoItemContrato {
    private String CodigoPreco;
    private String IdentificadorProduto;
    private double ValorUnitario = 0;

    /**
     * Starts at zero like the other amounts, and as a double it accepts fractional quantities.
     */
    private double Quantidade = 0;

    private double ValorDesconto = 0;

    private double ValorAcrescimo = 0;

    private double Valor = 0;

    /**
     * Free text attached to the line; it is null unless setComplemento is called.
     */
    private String Complemento;

    public double getValor() {
        return Valor;
    }

    public void setValor(double valor) {
        Valor = valor;
    }

    public double getValorDesconto() {
        return ValorDesconto;
    }

    public void setValorDesconto(double valorDesconto) {
        ValorDesconto = valorDesconto;
    }

    public double getValorAcrescimo() {
        return ValorAcrescimo;
    }

    public void setValorAcrescimo(double valorAcrescimo) {
        ValorAcrescimo = valorAcrescimo;
    }

    public String getComplemento() {
        return Complemento;
    }

    public void setComplemento(String complemento) {
        this.Complemento = complemento;
    }

    public String getCodigoPreco() {
        return CodigoPreco;
    }

    public void setCodigoPreco(String codigoPreco) {
        CodigoPreco = codigoPreco;
    }

    public String getIdentificadorProduto() {
        return IdentificadorProduto;
    }

    public void setIdentificadorProduto(String identificadorProduto) {
        IdentificadorProduto = identificadorProduto;
    }

    public double getValorUnitario() {
        return ValorUnitario;
    }

    public void setValorUnitario(double valorUnitario) {
        ValorUnitario = valorUnitario;
    }

    public double getQuantidade() {
        return Quantidade;
    }

    public void setQuantidade(double quantidade) {
        Quantidade = quantidade;
    }
}
