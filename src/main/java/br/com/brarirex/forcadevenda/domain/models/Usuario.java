/*
 * User row with login, password and access token, stored by ORMLite; isValid checks that both
 * credentials are filled in.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * User of the app, stored in the general database. Its id names the user's own database.
 */
public class Usuario implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("Login")
    @DatabaseField(columnName = "login")
    private String login;

    /**
     * No serialized name, so Gson reads it only from a JSON key named senha.
     */
    @DatabaseField(columnName = "senha")
    private String senha;

    @DatabaseField(columnName = "tokenAcesso")
    private String tokenAcesso;

    /**
     * Needed by ORMLite and Gson to create instances.
     */
    public Usuario() {
    }

    /**
     * The id stays 0 and the token null until they are set; ORMLite assigns the id on create.
     */
    public Usuario(String login, String senha) {
        this.login = login;
        this.senha = senha;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSenha() {
        return senha;
    }

    public String getTokenAcesso() {
        return tokenAcesso;
    }

    public void setTokenAcesso(String tokenAcesso) {
        this.tokenAcesso = tokenAcesso;
    }

    /**
     * False when the login or the password is empty; the reasons are appended to mensagens.
     */
    public boolean isValid(StringBuilder mensagens) {
        // Both checks run, so with the login and the password both empty two lines are appended
        // and false is returned. mensagens must be non-null.
        boolean valido = true;
        // Trimmed first, so a value of only spaces counts as empty.
        if (login == null || login.trim().isEmpty()) {
            mensagens.append("Informe o usuário.\n");
            valido = false;
        }
        if (senha == null || senha.trim().isEmpty()) {
            mensagens.append("Informe a senha.\n");
            valido = false;
        }
        return valido;
    }
}
