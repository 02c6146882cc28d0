/*
 * Declares saving and lookup of contact types by code, back-office identifier or text fragment.
 * The record count and paged import return promises and, unlike the product repository, take no
 * user, company or version filter.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.TipoContato;

import com.brarirex.utilities.promise.IPromise;

import java.sql.SQLException;
import java.util.List;

public interface ITipoContatoRepository {

    void gravar(TipoContato model) throws SQLException;
    TipoContato consultarPorCodigo(String codigo) throws SQLException;
    TipoContato consultarPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;
    List<TipoContato> consultarPorTrecho(String trecho) throws SQLException;
    IPromise<Integer> consultarQuantidadeRegistros();
    IPromise<List<TipoContato>> importar(int numeroRegistros, int numeroPagina);

}
