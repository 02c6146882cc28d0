/*
 * Fixes ContractResponse's type argument to BigInteger, the same type that the providers'
 * retornarMaiorVersaoRegistro methods return.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses;

import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.ContractResponse;

import java.math.BigInteger;

public class VersaoRegistroContractResponse extends ContractResponse<BigInteger> {

}
