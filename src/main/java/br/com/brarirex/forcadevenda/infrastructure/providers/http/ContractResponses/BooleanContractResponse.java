/*
 * Fixes ContractResponse's type argument to Boolean in a named class with no extra members.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses;

import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers.ContractResponse;

public class BooleanContractResponse extends ContractResponse<Boolean> {
}
