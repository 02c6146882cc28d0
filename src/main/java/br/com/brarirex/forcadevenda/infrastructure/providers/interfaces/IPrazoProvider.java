/*
 * Describes synchronous Prazo persistence: lookups by id, identificadorRetaguarda and text trecho,
 * a save, and two removal calls, all of which may throw SQLException.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;

import java.sql.SQLException;
import java.util.List;

public interface IPrazoProvider {
    Prazo get(String id) throws SQLException;

    /**
     * This lookup takes identificadorRetaguarda as an int, while removerPorIdentificadorRetaguarda
     * takes a String, so callers must convert between the two forms.
     */
    Prazo getPorIdentificadorRetaguarda(int identificadorRetaguarda) throws SQLException;

    List<Prazo> getPorTrecho(String trecho) throws SQLException;

    void removerRegistrosParaImportacao() throws SQLException;

    void save(Prazo prazo) throws SQLException;

    void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;

    /**
     * This overload and the getPorTrecho one below add an Empresa argument; the one-argument forms
     * take no Empresa.
     */
    Prazo get(String id, Empresa empresa) throws SQLException;

    List<Prazo> getPorTrecho(String trecho, Empresa empresa) throws SQLException;
}
