/*
 * Declares Prazo access where every result is an IPromise. getOffLine needs both a codigoPrazo and
 * an Empresa, and gravar takes no argument and yields DadosImportacao, with cancelarImportacao as
 * its void counterpart.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;

import com.brarirex.utilities.promise.IPromise;

import java.util.List;

public interface IPrazoService {
    IPromise<Prazo> getOffLine(String codigoPrazo, Empresa empresa);

    IPromise<List<Prazo>> getPorTrecho(String trecho);

    /**
     * Overload of the trecho search that adds an Empresa argument.
     */
    IPromise<List<Prazo>> getPorTrecho(String trecho, Empresa empresa);

    IPromise<DadosImportacao> gravar();

    void cancelarImportacao();
}
