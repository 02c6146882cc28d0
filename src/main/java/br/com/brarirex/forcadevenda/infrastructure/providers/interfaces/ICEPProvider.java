/*
 * Extends IBaseProvider keyed by Integer with CEP save and with lookups by code or by a text
 * fragment, whole or paged. Every method may throw SQLException.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.CEP;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface ICEPProvider extends IBaseProvider<CEP, Integer> {
    void save(CEP cep) throws SQLException;
    CEP consultarPorCodigo(String codigo) throws SQLException;
    List<CEP> consultarPorTrecho(String trecho) throws SQLException;
    List<CEP> consultarPorTrechoPaginado(String trecho, Integer pagina) throws SQLException;
    /**
     * Returns the highest stored record version as a BigInteger, the same type that
     * IDadosImportacaoProvider's count queries take as versaoRegistro.
     */
    BigInteger retornarMaiorVersaoRegistro() throws SQLException;
}
