/*
 * Declares CEP lookups by codigo, by trecho and by trecho with a page, plus an argument-less
 * gravar that yields DadosImportacao through an IPromise, with cancelarImportacao as its void
 * counterpart.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.CEP;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;

import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;

import java.math.BigInteger;
import java.util.List;

public interface ICEPService {
    IPromiseResult<CEP> consultarPorCodigo(String codigo);

    IPromise<List<CEP>> consultarPorTrecho(String trecho);

    IPromise<List<CEP>> consultarPorTrechoPaginado(String trecho, Integer pagina);

    void cancelarImportacao();

    IPromise<DadosImportacao> gravar();

    /**
     * Returns the BigInteger directly, unlike the promise-based members of this contract.
     */
    BigInteger retornarMaiorVersaoRegistro();
}
