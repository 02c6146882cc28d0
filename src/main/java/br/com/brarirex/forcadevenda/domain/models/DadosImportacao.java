/*
 * Tracks the progress of one import batch. The GUID and the total record count arrive in JSON,
 * while the imported count has no SerializedName and, in this code, changes only through its
 * setter, starting at 0.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class DadosImportacao {

    @SerializedName("GUID")
    private UUID id;

    @SerializedName("TotalRegistros")
    private int totalRegistros;

    private int quantidadeRegistrosImportados;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public int getTotalRegistros() {
        return totalRegistros;
    }

    public void setTotalRegistros(int totalRegistros) {
        this.totalRegistros = totalRegistros;
    }

    public int getQuantidadeRegistrosImportados() {
        return quantidadeRegistrosImportados;
    }

    public void setQuantidadeRegistrosImportados(int quantidadeRegistrosImportados) {
        this.quantidadeRegistrosImportados = quantidadeRegistrosImportados;
    }
}
