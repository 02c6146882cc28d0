/*
 * Describes one customer address for a request: postal code, street, number, complement, the ids
 * of district, city and state, a state registration, six role flags and a list of ContatoContrato
 * contacts. Every accessor reads or writes its field directly, with no validation or formatting.
 * ClienteContrato holds one instance of it.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest;

import java.util.List;

public class EnderecoContrato {

    private String Codigo;

    /**
     * The six flags, Entrega through Correio, are independent booleans that start false, so one
     * address can be marked for delivery, billing and main at the same time.
     */
    private boolean Entrega;

    private boolean Principal;

    private boolean Cobranca;

    private boolean Residencial;

    private boolean Comercial;

    private boolean Correio;

    /**
     * Stored exactly as given; unlike the document number in ClienteContrato, no separators are
     * stripped here.
     */
    private String CodigoCEP;

    private String Logradouro;

    private String Numero;

    private String Complemento;

    /**
     * These three are identifier strings rather than objects, so no lookup or check happens in
     * this class.
     */
    private String IdentificadorBairro;

    private String IdentificadorCidade;

    private String IdentificadorUnidadeFederativa;

    /**
     * Free text like the other strings; no check ties it to IdentificadorUnidadeFederativa.
     */
    private String InscricaoEstadual;

    /**
     * Null until setContatos is called. The setter stores the caller's list itself, so later
     * changes to that list show through getContatos.
     */
    private List<ContatoContrato> Contatos;

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String codigo) {
        Codigo = codigo;
    }

    public boolean isEntrega() {
        return Entrega;
    }

    public void setEntrega(boolean entrega) {
        Entrega = entrega;
    }

    public boolean isPrincipal() {
        return Principal;
    }

    public void setPrincipal(boolean principal) {
        Principal = principal;
    }

    public boolean isCobranca() {
        return Cobranca;
    }

    public void setCobranca(boolean cobranca) {
        Cobranca = cobranca;
    }

    public boolean isResidencial() {
        return Residencial;
    }

    public void setResidencial(boolean residencial) {
        Residencial = residencial;
    }

    public boolean isComercial() {
        return Comercial;
    }

    public void setComercial(boolean comercial) {
        Comercial = comercial;
    }

    public boolean isCorreio() {
        return Correio;
    }

    public void setCorreio(boolean correio) {
        Correio = correio;
    }

    public String getCodigoCEP() {
        return CodigoCEP;
    }

    public void setCodigoCEP(String codigoCEP) {
        CodigoCEP = codigoCEP;
    }

    public String getLogradouro() {
        return Logradouro;
    }

    public void setLogradouro(String logradouro) {
        Logradouro = logradouro;
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }

    public String getComplemento() {
        return Complemento;
    }

    public void setComplemento(String complemento) {
        Complemento = complemento;
    }

    public String getIdentificadorBairro() {
        return IdentificadorBairro;
    }

    public void setIdentificadorBairro(String identificadorBairro) {
        IdentificadorBairro = identificadorBairro;
    }

    public String getIdentificadorCidade() {
        return IdentificadorCidade;
    }

    public void setIdentificadorCidade(String identificadorCidade) {
        IdentificadorCidade = identificadorCidade;
    }

    public String getIdentificadorUnidadeFederativa() {
        return IdentificadorUnidadeFederativa;
    }

    public void setIdentificadorUnidadeFederativa(String identificadorUnidadeFederativa) {
        IdentificadorUnidadeFederativa = identificadorUnidadeFederativa;
    }

    public String getInscricaoEstadual() {
        return InscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        InscricaoEstadual = inscricaoEstadual;
    }

    public List<ContatoContrato> getContatos() {
        return Contatos;
    }

    public void setContatos(List<ContatoContrato> contatos) {
        Contatos = contatos;
    }
}
