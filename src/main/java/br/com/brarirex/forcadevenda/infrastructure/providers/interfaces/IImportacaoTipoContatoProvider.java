/*
 * Declares one asynchronous call that yields TipoContato models for a registroInicial/limite
 * window.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.TipoContato;

import com.brarirex.utilities.promise.IPromise;

import java.util.List;

public interface IImportacaoTipoContatoProvider {
    IPromise<List<TipoContato>> importar(int registroInicial, int limite);
}
