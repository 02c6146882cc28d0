/*
 * Declares TipoContato access. The lookup by codigo returns IPromiseResult and the trecho search
 * returns IPromise. gravar takes no argument and yields DadosImportacao, with cancelarImportacao
 * as its void counterpart.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.TipoContato;

import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;

import java.util.List;

public interface ITipoContatoService {
    IPromiseResult<TipoContato> consultarPorCodigo(String codigoTipoContato);

    IPromise<List<TipoContato>> consultarPorTrecho(String trechoBusca);

    IPromise<DadosImportacao> gravar();

    void cancelarImportacao();
}
