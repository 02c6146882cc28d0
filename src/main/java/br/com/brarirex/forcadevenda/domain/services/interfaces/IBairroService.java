/*
 * Declares Bairro access where gravar runs synchronously and can throw SQLException, while lookups
 * by codigo or trecho return IPromiseResult or IPromise wrappers that callers must consume.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Bairro;

import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;

import java.sql.SQLException;
import java.util.List;

public interface IBairroService {

    void gravar(Bairro bairro) throws SQLException;

    IPromiseResult<Bairro> consultarPorCodigo(String codigo);

    IPromise<List<Bairro>> consultarPorTrecho(String trecho);

    /**
     * paginaAtual is a boxed Integer, so a null page number can be passed.
     */
    IPromise<List<Bairro>> consultarPorTrechoPaginado(String trecho, Integer paginaAtual);

}
