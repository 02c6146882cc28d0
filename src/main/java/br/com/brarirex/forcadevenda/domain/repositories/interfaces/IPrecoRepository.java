/*
 * Price access: remove, save and local lookups by code are synchronous and throw SQLException,
 * while the remote lookup, import and count return an IPromise.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Preco;

import com.brarirex.utilities.promise.IPromise;

import java.sql.SQLException;
import java.util.List;

public interface IPrecoRepository {
    void removerPorCodigo(String codigo) throws SQLException;

    void gravar(Preco preco) throws SQLException;

    /**
     * Remote counterpart of getOffLine, keyed by the same code.
     */
    IPromise<Preco> get(String codigo);

    Preco getOffLine(String codigo) throws SQLException;

    List<Preco> getPorTrecho(String trecho) throws SQLException;

    IPromise<List<Preco>> importar(int pagina, int quantidade);

    IPromise<Integer> consultarQuantidadeRegistros();
}
