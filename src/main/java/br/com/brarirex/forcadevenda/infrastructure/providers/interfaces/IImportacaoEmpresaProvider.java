/*
 * Describes asynchronous Empresa access. executar takes no paging arguments and returns the whole
 * list for one identificadorRetaguardaVendedor, while get resolves one Empresa by its int codigo.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;

import com.brarirex.utilities.promise.IPromise;

import java.util.List;
import java.util.UUID;

public interface IImportacaoEmpresaProvider {
    IPromise<List<Empresa>> executar(String identificadorRetaguardaVendedor);

    IPromise<Empresa> get(int codigo);

    void CancelarImportacao(UUID identificadorImportacao);
}
