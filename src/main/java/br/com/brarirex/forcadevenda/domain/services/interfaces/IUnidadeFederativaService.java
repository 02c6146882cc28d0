/*
 * Declares UnidadeFederativa access where gravar is synchronous and throws SQLException, while the
 * lookups return IPromiseResult or IPromise.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;

import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;

import java.sql.SQLException;
import java.util.List;

public interface IUnidadeFederativaService {

    void gravar(UnidadeFederativa unidadeFederativa) throws SQLException;

    /**
     * The key is a sigla string rather than a numeric codigo.
     */
    IPromiseResult<UnidadeFederativa> consultarPorSigla(String sigla);

    IPromise<List<UnidadeFederativa>> retornarTodas();

    IPromise<List<UnidadeFederativa>> consultarPorTrecho(String trecho);

}
