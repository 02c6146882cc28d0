package br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers;

import com.google.gson.annotations.SerializedName;

/**
 * One error reported by the web service.
 */
public class Erro {

    @SerializedName("Mensagem")
    private String mensagem;

    public String getMensagem() {
        return mensagem;
    }
}
