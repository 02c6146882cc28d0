/*
 * Company access, split between synchronous local calls that throw SQLException and promise-based
 * ones. Both the import and the count return an IPromise, and the count is scoped to a Usuario.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromise;

import java.sql.SQLException;
import java.util.List;

public interface IEmpresaRepository {
    void gravar(Empresa empresa) throws SQLException;

    IPromise<List<Empresa>> importar(String trecho);

    IPromise<Integer> consultarQuantidadeRegistros(Usuario usuario);

    List<Empresa> getPorTrecho(String trecho) throws SQLException;

    List<Empresa> retornarTodas() throws SQLException;

    /**
     * Asynchronous lookup by integer identifier; getOffLine takes the same key and answers
     * synchronously.
     */
    IPromise<Empresa> get(int identificador);

    Empresa getOffLine(int identificador) throws SQLException;

    void removerRegistrosParaImportacao() throws SQLException;
}
