/*
 * Declares Cidade access where gravar runs synchronously and can throw SQLException, while lookups
 * by codigo or trecho return IPromiseResult or IPromise wrappers instead of plain values.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cidade;

import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;

import java.sql.SQLException;
import java.util.List;

public interface ICidadeService {

    void gravar(Cidade cidade) throws SQLException;

    IPromiseResult<Cidade> consultarPorCodigo(String codigo);

    IPromise<List<Cidade>> consultarPorTrecho(String trecho);

    /**
     * paginaAtual is a boxed Integer, so a null page number can be passed.
     */
    IPromise<List<Cidade>> consultarPorTrechoPaginado(String trecho, Integer paginaAtual);

}
