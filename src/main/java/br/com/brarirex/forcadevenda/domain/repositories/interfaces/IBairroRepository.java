/*
 * Neighborhood lookups by code, by text fragment, by page of a fragment search, or by back-office
 * identifier, plus saving. Every call is synchronous and can throw SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Bairro;

import java.sql.SQLException;
import java.util.List;

public interface IBairroRepository {
    Bairro consultarPorCodigo(String codigo) throws SQLException;

    List<Bairro> consultarPorTrecho(String trecho) throws SQLException;

    List<Bairro> consultarPorTrechoPaginado(String trecho, Integer pagina) throws SQLException;

    Bairro consultarPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;

    void gravar(Bairro bairro) throws SQLException;
}
