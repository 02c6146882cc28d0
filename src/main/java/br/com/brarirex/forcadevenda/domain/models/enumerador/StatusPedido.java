/*
 * Order sync states, each paired with a one-letter code held in the public valor field.
 */
package br.com.brarirex.forcadevenda.domain.models.enumerador;

public enum StatusPedido {
    NAO_SINCRONIZADO("N"),
    AMBOS("A"),
    SINCRONIZADO("S");

    public String valor;

    StatusPedido(String valor) {
        this.valor = valor;
    }
}
