/*
 * Declares Empresa access keyed by an int codigo. get and getOffLine return IPromise, while
 * consultarPorCodigoOffLine returns an Empresa directly. List queries come as IPromise.
 * gravarEmpresasUsuario yields DadosImportacao through IPromiseResult, and cancelarImportacao is
 * its void counterpart.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;

import java.util.List;

public interface IEmpresaService {

    /**
     * Declares no checked exception, unlike the gravar of several sibling services, which throws
     * SQLException.
     */
    void gravar(Empresa empresa);

    IPromise<Empresa> get(int codigo);

    IPromise<Empresa> getOffLine(int codigo);

    Empresa consultarPorCodigoOffLine(int codigo);

    IPromise<List<Empresa>> retornarTodas();

    IPromise<List<Empresa>> getPorTrecho(String trecho);

    IPromiseResult<DadosImportacao> gravarEmpresasUsuario(Usuario usuario);

    void cancelarImportacao();
}
