/*
 * Carries a database version string that Gson fills from the Versao key; nothing in it sets the
 * value.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;

public class VersaoBanco {

    @SerializedName("Versao")
    String versao;

    public String getVersao() {
        return versao;
    }
}
