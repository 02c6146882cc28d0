/*
 * Describes asynchronous FormaPagamento access: a list import over a registroInicial/limite window
 * with no version argument, and a single lookup by identificadorRetaguarda.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;

import com.brarirex.utilities.promise.IPromise;

import java.util.List;
import java.util.UUID;

public interface IImportacaoFormaPagamentoProvider {
    IPromise<List<FormaPagamento>> importar(int registroInicial, int limite);

    IPromise<FormaPagamento> getPorIdentificadorRetaguarda(String identificadorRetaguarda);

    /**
     * This method is spelled cancelarImportacao here, but CancelarImportacao in the Cliente and
     * Empresa interfaces, so implementers must match each spelling exactly.
     */
    void cancelarImportacao(UUID identificadorImportacao);
}
