/*
 * Holds a customer for an outgoing request: its name, code, type, ids, a numeric tax document and
 * an EnderecoContrato address. Callers fill it through setters. The only conversion is in
 * setCpf_cnpj, which turns a formatted document string into a long.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest;

public class ClienteContrato {

    /**
     * Only the one-argument constructor or setEnderecoContrato sets this; the no-argument
     * constructor leaves it null.
     */
    private EnderecoContrato Endereco;
    private String Codigo;
    private String Nome;
    private String Tipo;
    private String IdentificadorRetaguarda;
    private long CpfCnpj;
    private int IdentificadorMobile;

    public ClienteContrato(EnderecoContrato enderecoContrato){
        this.Endereco = enderecoContrato;
    }

    public ClienteContrato(){}

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String codigo) {
        Codigo = codigo;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getIdentificadorRetaguarda() {
        return IdentificadorRetaguarda;
    }

    public void setIdentificadorRetaguarda(String identificadorRetaguarda) {
        IdentificadorRetaguarda = identificadorRetaguarda;
    }

    public long getCpf_cnpj() {
        return CpfCnpj;
    }

    /**
     * Strips dots, slashes and hyphens, then parses, so "123.456.789-09" becomes 12345678909.
     * Leading zeros are lost in the long, any other character throws NumberFormatException, and a
     * null argument throws NullPointerException.
     */
    public void setCpf_cnpj(String cpf_cnpj) {
        CpfCnpj = Long.parseLong(cpf_cnpj.replace(".","").replace("/","").replace("-",""));
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public EnderecoContrato getEnderecoContrato() {
        return Endereco;
    }

    public void setEnderecoContrato(EnderecoContrato enderecoContrato) {
        Endereco = enderecoContrato;
    }

    public int getIdentificadorMobile() {
        return IdentificadorMobile;
    }

    public void setIdentificadorMobile(int identificadorMobile) {
        IdentificadorMobile = identificadorMobile;
    }
}
