/*
 * Plain holder for four text values about a returned sales order: the order's identifier and code,
 * and the client's identificadorRetaguarda and code. Each field is read and written only through
 * its getter and setter, with no checks, so any of them may hold null. It is the element type of
 * the list that IExportacaoPedidoProvider.confirmar yields, and the payload type of
 * ContratoPedidoRetornoResponse.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses;

public class ContratoPedidoRetorno {
    /**
     * Field names start with a capital letter, unlike the setter parameters, so the setters can
     * assign them without this.
     */
    private String IdentificadorPedidoDeVenda;
    private String CodigoPedidoDeVenda;
    private String IdentificadorRetaguardaCliente;
    private String CodigoCliente;

    public String getIdentificadorPedidoDeVenda() {
        return IdentificadorPedidoDeVenda;
    }

    public void setIdentificadorPedidoDeVenda(String identificadorPedidoDeVenda) {
        IdentificadorPedidoDeVenda = identificadorPedidoDeVenda;
    }

    public String getCodigoPedidoDeVenda() {
        return CodigoPedidoDeVenda;
    }

    public void setCodigoPedidoDeVenda(String codigoPedidoDeVenda) {
        CodigoPedidoDeVenda = codigoPedidoDeVenda;
    }

    public String getIdentificadorRetaguardaCliente() {
        return IdentificadorRetaguardaCliente;
    }

    public void setIdentificadorRetaguardaCliente(String identificadorRetaguardaCliente) {
        IdentificadorRetaguardaCliente = identificadorRetaguardaCliente;
    }

    public String getCodigoCliente() {
        return CodigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        CodigoCliente = codigoCliente;
    }
}
