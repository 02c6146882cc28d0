package com.brarirex.utilities.promise;

import android.app.Activity;

import org.jboss.aerogear.android.Callback;

/**
 *  Interface com objeto de promessa de retorno de dados
 */
public interface IPromise<T> {
    /**
     * Método de retorno dos dados, sendo eles sucesso ou falha.
     * @param activity Activity que será utilizada para executar o seu método na Thread principal.
     * @param callback Objeto de callback que será chamado após a execução da request.
     */
    void then(Activity activity, Callback<T> callback);

    /**
     * Método de retorno dos dados, sendo eles sucesso ou falha.
     * @param callback Objeto de callback que será chamado após a execução da request.
     */
    void then(Callback<T> callback);
}
