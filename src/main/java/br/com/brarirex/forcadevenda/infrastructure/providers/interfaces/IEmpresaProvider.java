/*
 * Empresa store keyed by an int codigo rather than a String. It offers save, single lookup, full
 * listing, text-fragment search, bulk removal and removal by codigo, and it does not extend
 * IBaseProvider.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;

import java.sql.SQLException;
import java.util.List;

public interface IEmpresaProvider {
    void save(Empresa empresa) throws SQLException;
    Empresa get(int codigo) throws SQLException;
    List<Empresa> getAll() throws SQLException;
    List<Empresa> getPorTrecho(String trecho) throws SQLException;

    void removerRegistrosParaImportacao() throws SQLException;

    void removerPorCodigo(int codigo) throws SQLException;
}
