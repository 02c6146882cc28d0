/*
 * Fetches one page of Bairro records for a given page number, page size and UUID identificador,
 * returned as a promised list.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Bairro;

import com.brarirex.utilities.promise.IPromise;

import java.util.List;
import java.util.UUID;

public interface IImportacaoBairroProvider {
    IPromise<List<Bairro>> resgatarRegistros(int pagina, int tamanhoPagina, UUID identificador);
}
