/*
 * City lookups and saving run synchronously against local storage and can throw SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cidade;

import com.brarirex.utilities.promise.IPromise;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public interface ICidadeRepository {
    Cidade consultarPorCodigo(String codigo) throws SQLException;

    List<Cidade> consultarPorTrecho(String trecho) throws SQLException;

    List<Cidade> consultarPorTrechoPaginado(String trecho, Integer pagina) throws SQLException;

    Cidade consultarPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;

    void gravar(Cidade cidade) throws SQLException;

    /**
     * Asynchronous, unlike the other members: it returns one page of cities, sized by quantidade,
     * through an IPromise tied to the given UUID.
     */
    IPromise<List<Cidade>> resgatarRegistros(int pagina, int quantidade, UUID uuid);
}
