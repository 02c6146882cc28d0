package com.brarirex.utilities.promise;

/**
 * Interface de promessa que possui métodos para definir se o resultado é sucesso ou falha.
 */
public interface IPromiseResult<T> extends IPromise<T> {

    /**
     * Chamado quando a execução foi um sucesso. Chama o método OnSuccess do Callback, caso não seja nulo.
     * @param result Resultado da execução da request.
     */
    void setResult(T result);

    /**
     * Chamado quando a execução foi uma falha. Chama o método OnFailure do Callback, caso não seja nulo.
     * @param exception Exception ocorrida durante a execução da request.
     */
    void setError(Exception exception);
}
