/*
 * Payment term access: local save, remove and lookups are synchronous and throw SQLException,
 * while the back-office lookup, import and count return an IPromise.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;

import com.brarirex.utilities.promise.IPromise;

import java.sql.SQLException;
import java.util.List;

public interface IPrazoRepository {
    void gravar(Prazo prazoAtual) throws SQLException;

    void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;

    IPromise<Prazo> getPorIdentificadorRetaguarda(String identificadorRetaguarda);

    List<Prazo> getPorTrecho(String trecho) throws SQLException;

    /**
     * Overload narrowed to terms usable by one Empresa.
     */
    List<Prazo> getPorTrecho(String trecho, Empresa empresaUsuario) throws SQLException;

    IPromise<List<Prazo>> importar(int pagina, int quantidade);

    IPromise<Integer> consultarQuantidadeRegistros();

    /**
     * Overload that also checks the Empresa; the next one looks up by identifier alone.
     */
    Prazo getOffLine(String identificador, Empresa empresa) throws SQLException;

    Prazo getOffLine(String identificador) throws SQLException;
}
