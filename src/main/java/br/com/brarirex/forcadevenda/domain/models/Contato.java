/*
 * Contact row stored by ORMLite under an address. Its validation, run through the framework's
 * ConexusValidador, requires a description and a contact type.
 */
package br.com.brarirex.forcadevenda.domain.models;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.framework.domain.ConexusModelo;
import br.com.brarirex.framework.utility.ConexusValidador;
import com.j256.ormlite.field.DatabaseField;

/**
 * Contact of a client's address.
 */
public class Contato extends ConexusModelo {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "nome")
    private String nome;

    @DatabaseField(columnName = "descricao")
    private String descricao;

    /**
     * Stores the type's id; foreignAutoRefresh loads the full type whenever the contact is read.
     */
    @DatabaseField(columnName = "identificadorTipoContato", foreign = true, foreignAutoRefresh = true)
    private TipoContato tipoContato;

    /**
     * Without foreignAutoRefresh, a loaded contact gets an Endereco with only its id set and its
     * other fields unset.
     */
    @DatabaseField(columnName = "identificadorEndereco", foreign = true)
    private Endereco endereco;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public TipoContato getTipoContato() {
        return tipoContato;
    }

    public void setTipoContato(TipoContato tipoContato) {
        this.tipoContato = tipoContato;
    }

    public void setEndereco(Endereco endereco) {
        this.endereco = endereco;
    }

    /**
     * Both checks run, so a contact missing both fields reports two errors. The name and the
     * address are not checked.
     */
    @Override
    public ConexusValidador aoValidar(ConexusValidador validador) {
        // Blank text counts as missing: a description of only spaces trims to empty and fails.
        if (descricao == null || descricao.trim().isEmpty()) {
            validador.adicionarErro(R.string.erro_descricao_nao_informada);
        }
        if (!validador.objetoInstanciado(tipoContato)) {
            validador.adicionarErro(R.string.erro_tipo_contato_nao_informado);
        }
        return validador;
    }
}
