/*
 * Declares saving and lookup of federative units by abbreviation or text fragment, plus a call
 * that returns all of them. Every method runs synchronously and reports failures as SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;

import java.sql.SQLException;
import java.util.List;

public interface IUnidadeFederativaRepository {

    void gravar(UnidadeFederativa model) throws SQLException;
    UnidadeFederativa consultarPorSigla(String sigla) throws SQLException;
    List<UnidadeFederativa> consultarPorTrecho(String trecho) throws SQLException;
    List<UnidadeFederativa> retornarTodas() throws SQLException;
}
