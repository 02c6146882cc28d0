/*
 * Declares FormaPagamento access where every result is an IPromise: getOffLine looks up by codigo,
 * getPorTrecho returns a list, and an argument-less gravar yields DadosImportacao, paired with a
 * void cancelarImportacao.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;

import com.brarirex.utilities.promise.IPromise;

import java.util.List;

public interface IFormaPagamentoService {
    IPromise<FormaPagamento> getOffLine(String codigo);

    IPromise<List<FormaPagamento>> getPorTrecho(String trecho);

    IPromise<DadosImportacao> gravar();

    void cancelarImportacao();
}
