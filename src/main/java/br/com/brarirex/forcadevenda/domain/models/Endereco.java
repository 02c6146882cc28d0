/*
 * Client address stored by ORMLite. It links its client, CEP, neighbourhood, city and state as
 * foreign rows and carries six boolean flags for how the address is used. Each foreign column
 * stores only the referenced id, and foreignAutoRefresh loads every linked object when an address
 * is read, so one address query also reads those rows. aoValidar, called through the framework's
 * ConexusModelo, lists every missing required field at once.
 */
package br.com.brarirex.forcadevenda.domain.models;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.framework.domain.ConexusModelo;
import br.com.brarirex.framework.utility.ConexusValidador;
import com.j256.ormlite.field.DatabaseField;

/**
 * Address of a client, with its contacts.
 */
public class Endereco extends ConexusModelo {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Loaded in full with the address, so reading an address also reads its client.
     */
    @DatabaseField(columnName = "identificadorCliente", foreign = true, foreignAutoRefresh = true)
    private Cliente cliente;

    /**
     * Kept alongside the neighbourhood, city and state fields below, which are stored as their own
     * columns rather than read through the CEP.
     */
    @DatabaseField(columnName = "identificadorCep", foreign = true, foreignAutoRefresh = true)
    private CEP cep;

    @DatabaseField(columnName = "identificadorBairro", foreign = true, foreignAutoRefresh = true)
    private Bairro bairro;

    @DatabaseField(columnName = "identificadorCidade", foreign = true, foreignAutoRefresh = true)
    private Cidade cidade;

    @DatabaseField(columnName = "identificadorUnidadeFederativa", foreign = true, foreignAutoRefresh = true)
    private UnidadeFederativa unidadeFederativa;

    /**
     * Not checked by aoValidar, so it may stay null.
     */
    @DatabaseField(columnName = "codigo")
    private String codigo;

    @DatabaseField(columnName = "logradouro")
    private String logradouro;

    @DatabaseField(columnName = "numero")
    private String numero;

    /**
     * Optional: aoValidar does not look at it.
     */
    @DatabaseField(columnName = "complemento")
    private String complemento;

    @DatabaseField(columnName = "inscricaoEstadual")
    private String inscricaoEstadual;

    /**
     * The usage flags are independent, so one address may be principal, billing and delivery at
     * the same time. aoValidar checks none of them.
     */
    @DatabaseField(columnName = "cobranca")
    private boolean cobranca;

    @DatabaseField(columnName = "comercial")
    private boolean comercial;

    @DatabaseField(columnName = "correio")
    private boolean correio;

    @DatabaseField(columnName = "entrega")
    private boolean entrega;

    @DatabaseField(columnName = "principal")
    private boolean principal;

    @DatabaseField(columnName = "residencial")
    private boolean residencial;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public CEP getCep() {
        return cep;
    }

    public void setCep(CEP cep) {
        this.cep = cep;
    }

    public Bairro getBairro() {
        return bairro;
    }

    public void setBairro(Bairro bairro) {
        this.bairro = bairro;
    }

    public Cidade getCidade() {
        return cidade;
    }

    public void setCidade(Cidade cidade) {
        this.cidade = cidade;
    }

    public UnidadeFederativa getUnidadeFederativa() {
        return unidadeFederativa;
    }

    public void setUnidadeFederativa(UnidadeFederativa unidadeFederativa) {
        this.unidadeFederativa = unidadeFederativa;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public boolean isCobranca() {
        return cobranca;
    }

    public void setCobranca(boolean cobranca) {
        this.cobranca = cobranca;
    }

    public boolean isComercial() {
        return comercial;
    }

    public void setComercial(boolean comercial) {
        this.comercial = comercial;
    }

    public boolean isCorreio() {
        return correio;
    }

    public void setCorreio(boolean correio) {
        this.correio = correio;
    }

    public boolean isEntrega() {
        return entrega;
    }

    public void setEntrega(boolean entrega) {
        this.entrega = entrega;
    }

    public boolean isPrincipal() {
        return principal;
    }

    public void setPrincipal(boolean principal) {
        this.principal = principal;
    }

    public boolean isResidencial() {
        return residencial;
    }

    public void setResidencial(boolean residencial) {
        this.residencial = residencial;
    }

    /**
     * Every check runs whatever the earlier ones found, so the validator collects all errors in
     * this order: CEP, city, street, number, neighbourhood, state, state registration. An address
     * with only a CEP and a city set gets five errors.
     */
    @Override
    public ConexusValidador aoValidar(ConexusValidador validador) {
        // Whether an object counts as set is decided by the validator's objetoInstanciado, not by
        // a null test here.
        if (!validador.objetoInstanciado(cep)) {
            validador.adicionarErro(R.string.erro_CEP_nao_informado);
        }
        if (!validador.objetoInstanciado(cidade)) {
            validador.adicionarErro(R.string.erro_cidade_nao_informada);
        }
        // Text fields are trimmed first, so a street of only spaces is reported as missing.
        if (logradouro == null || logradouro.trim().isEmpty()) {
            validador.adicionarErro(R.string.erro_logradouro_nao_informado);
        }
        // The number is text, so any non-blank value, letters included, passes this check.
        if (numero == null || numero.trim().isEmpty()) {
            validador.adicionarErro(R.string.erro_numero_endereco_nao_informado);
        }
        if (!validador.objetoInstanciado(bairro)) {
            validador.adicionarErro(R.string.erro_bairro_nao_informado);
        }
        if (!validador.objetoInstanciado(unidadeFederativa)) {
            validador.adicionarErro(R.string.erro_unidade_federativa_nao_informada);
        }
        // The state registration is required here, so an address without one never passes
        // validation.
        if (inscricaoEstadual == null || inscricaoEstadual.trim().isEmpty()) {
            validador.adicionarErro(R.string.erro_inscricao_estadual_nao_informada);
        }
        return validador;
    }
}
