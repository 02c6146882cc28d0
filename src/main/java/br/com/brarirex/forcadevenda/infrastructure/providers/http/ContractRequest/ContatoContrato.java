/*
 * Carries one contact of an address: a description, a name and the back-office id of its contact
 * type. All three are plain strings with no conversion, and EnderecoContrato keeps a list of
 * these.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest;

public class ContatoContrato {

    private String Descricao;
    private String IdentificadorRetaguardaTipoContato;
    private String Nome;

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getIdentificadorRetaguardaTipoContato() {
        return IdentificadorRetaguardaTipoContato;
    }

    public void setIdentificadorRetaguardaTipoContato(String identificadorRetaguardaTipoContato) {
        IdentificadorRetaguardaTipoContato = identificadorRetaguardaTipoContato;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }
}
