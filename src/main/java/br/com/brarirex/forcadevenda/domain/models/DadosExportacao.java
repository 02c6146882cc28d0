/*
 * Two plain counters that report export progress and are not persisted. After three of ten orders
 * are sent, the total is 10 and the exported count is 3, so the share done is their ratio.
 */
package br.com.brarirex.forcadevenda.domain.models;

/**
 * Export progress: the orders to send and those sent so far.
 */
public class DadosExportacao {

    private int totalRegistros;

    private int quantidadeRegistrosExportados;

    public int getTotalRegistros() {
        return totalRegistros;
    }

    public void setTotalRegistros(int totalRegistros) {
        this.totalRegistros = totalRegistros;
    }

    public int getQuantidadeRegistrosExportados() {
        return quantidadeRegistrosExportados;
    }

    public void setQuantidadeRegistrosExportados(int quantidadeRegistrosExportados) {
        this.quantidadeRegistrosExportados = quantidadeRegistrosExportados;
    }
}
