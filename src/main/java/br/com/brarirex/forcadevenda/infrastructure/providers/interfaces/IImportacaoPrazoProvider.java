/*
 * Describes asynchronous Prazo access: a list import over a registroInicial/limite window, a
 * single lookup by a String identifier, and a void cancellation taking a UUID.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Prazo;

import com.brarirex.utilities.promise.IPromise;

import java.util.List;
import java.util.UUID;

public interface IImportacaoPrazoProvider {
    IPromise<List<Prazo>> importar(int registroInicial, int limite);

    IPromise<Prazo> getPorIdentificadorRetaguarda(String identificadorProduto);

    void cancelarImportacao(UUID identificadorImportacao);
}
