/*
 * Persists one version counter per synchronization type, and its accessors turn a null value into
 * zero on both read and write.
 */
package br.com.brarirex.forcadevenda.domain.models;

import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.j256.ormlite.field.DatabaseField;

import java.math.BigInteger;

public class VersaoRegistro {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "tipo")
    private TipoSincronizacao tipo;

    @DatabaseField(columnName = "valor")
    private BigInteger valor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Yields zero for a row whose column is null, e.g. a newly created object, so callers can
     * compare or add without null checks.
     */
    public BigInteger getValor() {
        return valor != null ? valor : BigInteger.ZERO;
    }

    public void setValor(BigInteger valor) {
        // Stores zero in place of null, so setValor(null) followed by getValor() gives
        // BigInteger.ZERO.
        this.valor = valor == null ? BigInteger.ZERO : valor;
    }

    public TipoSincronizacao getTipo() {
        return tipo;
    }

    public void setTipo(TipoSincronizacao tipo) {
        this.tipo = tipo;
    }
}
