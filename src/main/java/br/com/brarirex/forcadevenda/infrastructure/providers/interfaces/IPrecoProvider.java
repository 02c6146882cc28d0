/*
 * Describes synchronous Preco persistence: a lookup by String id, a search by trecho, a removal
 * and a save, all of which may throw SQLException.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Preco;

import java.sql.SQLException;
import java.util.List;

public interface IPrecoProvider {
    Preco get(String id) throws SQLException;

    List<Preco> getPorTrecho(String trecho) throws SQLException;

    /**
     * The method name says codigo, but the parameter is named identificadorRetaguardaVendedor.
     */
    void removerPorCodigo(String identificadorRetaguardaVendedor) throws SQLException;

    void save(Preco preco) throws SQLException;

}
