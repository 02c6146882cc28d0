/*
 * Declares one asynchronous call that yields UnidadeFederativa models for a registroInicial/limite
 * window, tagged with a UUID identificadorImportacao.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;

import com.brarirex.utilities.promise.IPromise;

import java.util.List;
import java.util.UUID;

public interface IImportacaoUnidadeFederativaProvider {
    IPromise<List<UnidadeFederativa>> resgatarRegistros(int registroInicial, int limite, UUID identificadorImportacao);
}
