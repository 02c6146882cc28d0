/*
 * Payment kinds, each with a numeric code in valor: AVISTA is 1 and PARCELADO is 2.
 */
package br.com.brarirex.forcadevenda.domain.models.enumerador;

public enum TipoPagamento {
    AVISTA(1),
    PARCELADO(2);

    public int valor;

    TipoPagamento(int valor) {
        this.valor = valor;
    }
}
