/*
 * Describes asynchronous Preco access: a list import over a registroInicial/limite window and a
 * single lookup by identificadorRetaguarda.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Preco;

import com.brarirex.utilities.promise.IPromise;

import java.util.List;

public interface IImportacaoPrecoProvider {
    IPromise<List<Preco>> importar(int registroInicial, int limite);

    IPromise<Preco> get(String identificadorRetaguarda);
}
