/*
 * Describes asynchronous Cliente access: a list import over a registroInicial/limite window
 * filtered by identificadorRetaguardaVendedor and versao, plus a single lookup by
 * identificadorRetaguarda.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cliente;

import com.brarirex.utilities.promise.IPromise;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;

public interface IImportacaoClienteProvider {
    IPromise<List<Cliente>> importar(int registroInicial, int limite, String identificadorRetaguardaVendedor, BigInteger versao);

    IPromise<Cliente> get(String identificadorRetaguarda);

    /**
     * Returns void rather than an IPromise, so the caller gets no completion result from
     * cancelling.
     */
    void CancelarImportacao(UUID identificadorImportacao);
}
