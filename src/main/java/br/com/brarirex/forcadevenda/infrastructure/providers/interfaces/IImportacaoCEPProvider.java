/*
 * Declares one asynchronous call that yields CEP models for a cidade string, a
 * registroInicial/limite window and a BigInteger versao.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.CEP;

import com.brarirex.utilities.promise.IPromise;

import java.math.BigInteger;
import java.util.List;

public interface IImportacaoCEPProvider {
    IPromise<List<CEP>> importar(String cidade, int registroInicial, int limite, BigInteger versao);
}
