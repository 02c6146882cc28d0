/*
 * Declares one asynchronous call that yields Cidade models for a registroInicial/limite window,
 * tagged with a UUID identificadorImportacao.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cidade;

import com.brarirex.utilities.promise.IPromise;

import java.util.List;
import java.util.UUID;

public interface IImportacaoCidadeProvider {
    IPromise<List<Cidade>> resgatarRegistros(int registroInicial, int limite, UUID identificadorImportacao);
}
