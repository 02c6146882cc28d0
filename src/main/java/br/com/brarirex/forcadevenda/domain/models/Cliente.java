/*
 * Customer record stored through ORMLite and filled from JSON by Gson, where each field's
 * annotations set its JSON key and its column name. aoValidar checks the document, the name and
 * the type. It adds one error to the given validator for each failing rule and does not stop at
 * the first.
 */
package br.com.brarirex.forcadevenda.domain.models;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.framework.domain.ConexusModelo;
import br.com.brarirex.framework.utility.ConexusValidador;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.math.BigInteger;

public class Cliente extends ConexusModelo {

    /**
     * Marked unique in the table, so two customers with the same back-office identifier cannot
     * both be stored.
     */
    @SerializedName("IdentificadorRetaguarda")
    @DatabaseField(columnName = "identificadorRetaguarda", unique = true)
    private String identificadorRetaguarda;

    @SerializedName("CpfCnpj")
    @DatabaseField(columnName = "cpf_cnpj")
    private String cpf_cnpj;

    @SerializedName("Tipo")
    @DatabaseField(columnName = "tipo")
    private String tipo;

    @SerializedName("Codigo")
    @DatabaseField(columnName = "codigo")
    private String codigo;

    @SerializedName("Nome")
    @DatabaseField(columnName = "nome")
    private String nome;

    /**
     * Held as BigInteger, so a record version of any size from the JSON is kept without
     * truncation.
     */
    @SerializedName("VersaoRegistro")
    @DatabaseField(columnName = "versaoRegistro")
    private BigInteger versaoRegistro;

    /**
     * True both in a new object and, through defaultValue "1", in rows inserted without this
     * column.
     */
    @SerializedName("Integrado")
    @DatabaseField(columnName = "integrado", defaultValue = "1")
    private Boolean integrado = true;

    /**
     * Key assigned by the database on insert; it stays 0 until the row is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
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

    public String getCpf_cnpj() {
        return cpf_cnpj;
    }

    public void setCpf_cnpj(String cpf_cnpj) {
        this.cpf_cnpj = cpf_cnpj;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getIntegrado() {
        return integrado;
    }

    public void setIntegrado(Boolean integrado) {
        this.integrado = integrado;
    }


    @Override
    public ConexusValidador aoValidar(ConexusValidador validador) {
        // A null or empty document gives only the "not informed" error. A present one passes only
        // with exactly 14 or 18 characters, so a 12-character value is rejected.
        if(cpf_cnpj != null && !cpf_cnpj.isEmpty()) {
            if (cpf_cnpj.length() != 14 && cpf_cnpj.length() != 18)
                validador.adicionarErro(R.string.erro_CPF_CNPJ_invalido);
        }else {
            validador.adicionarErro(R.string.erro_CPF_CNPJ_nao_informado);
        }

        if(nome == null || nome.isEmpty()){
                validador.adicionarErro(R.string.erro_nome_cliente_nao_informado);
        }
        // Type is checked only for presence, not against any set of allowed values.
        if(tipo == null || tipo.isEmpty()){
            validador.adicionarErro(R.string.erro_tipo_pessoa_nao_informado);
        }

        return validador;
    }

    public BigInteger getVersaoRegistro() {
        return versaoRegistro;
    }

    public void setVersaoRegistro(BigInteger versaoRegistro) {
        this.versaoRegistro = versaoRegistro;
    }
}
