/*
 * Postal code access in two styles. Local queries and saving are synchronous and throw
 * SQLException. Import and remote count return an IPromise and declare no SQLException. The
 * highest stored version comes back as a BigInteger that can be passed as the versaoRegistro
 * argument of the import and count calls.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.CEP;

import com.brarirex.utilities.promise.IPromise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface ICEPRepository {
    CEP consultarPorCodigo(String codigo) throws SQLException;
    List<CEP> consultarPorTrecho(String trecho) throws SQLException;
    List<CEP> consultarPorTrechoPaginado(String trecho, Integer pagina) throws SQLException;
    void gravar(CEP cep) throws SQLException;
    IPromise<List<CEP>> importar(String trecho, int pagina, int quantidade, BigInteger versaoRegistro);
    IPromise<Integer> consultarQuantidadeRegistros(String trecho, BigInteger versaoRegistro);
    BigInteger retornarMaiorVersaoRegistro() throws SQLException;
}
