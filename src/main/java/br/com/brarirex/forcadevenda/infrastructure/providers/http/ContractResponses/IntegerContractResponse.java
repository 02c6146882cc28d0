/*
 * Fixes ContractResponse's type argument to Integer in a named class with no extra members.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses;

import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.ContractResponse;

public class IntegerContractResponse extends ContractResponse<Integer> {
}
