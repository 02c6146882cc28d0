/*
 * Declares Preco access that mixes IPromiseResult, IPromise and plain synchronous returns. gravar
 * takes no argument and yields DadosImportacao, with cancelarImportacao as its void counterpart.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Preco;

import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;

import java.util.List;

public interface IPrecoService {
    IPromiseResult<Preco> getOffLine(String codigoTabelaPreco);

    /**
     * Returns the Preco directly rather than through a promise.
     */
    Preco consultarPorCodigoOffLine(String identificadorRetaguarda);

    IPromise<List<Preco>> getPorTrecho(String trecho);

    IPromise<DadosImportacao> gravar();

    void cancelarImportacao();
}
