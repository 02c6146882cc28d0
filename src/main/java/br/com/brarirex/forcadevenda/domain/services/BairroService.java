/*
 * Exposes neighborhood operations on top of an injected repository, with instances created through
 * the Factory. Saving first looks up a stored row by back-office identifier and copies its id onto
 * the incoming model, so the model carries the id of any stored neighborhood with that identifier.
 * The query methods call the repository synchronously and return a promise that is already settled
 * with the result or with the SQLException.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.Bairro;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IBairroRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IBairroService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

public class BairroService implements IBairroService {

    private IBairroRepository repositorio;

    public BairroService(IBairroRepository bairroRepository) {
        this.repositorio = bairroRepository;
    }

    /**
     * Maps IBairroService to this class in the Factory, naming IBairroRepository as the type
     * handed to the constructor; CEPService obtains this service through
     * getInstanceFor(IBairroService.class).
     */
    public static void register(){
        Factory.getInstance().register(IBairroService.class, BairroService.class, IBairroRepository.class);
    }

    @Override
    public void gravar(Bairro model) throws SQLException {
        Bairro bairro = repositorio.consultarPorIdentificadorRetaguarda(model.getIdentificadorRetaguarda());
        // When nothing matches, the model keeps whatever id it already had before being saved.
        if (bairro != null){
            model.setId(bairro.getId());
        }
        repositorio.gravar(model);
    }

    @Override
    public IPromiseResult<Bairro> consultarPorCodigo(String codigo) {
        IPromiseResult<Bairro> promise = new Promise<>();

        try {
            promise.setResult(repositorio.consultarPorCodigo(codigo));
        } catch (SQLException e) {
            promise.setError(e);
        }

        return promise;
    }

    @Override
    public IPromise<List<Bairro>> consultarPorTrecho(String trecho) {
        IPromiseResult<List<Bairro>> promise = new Promise<>();

        try {
            promise.setResult(repositorio.consultarPorTrecho(trecho));
        } catch (SQLException e) {
            promise.setError(e);
        }

        return promise;
    }

    @Override
    public IPromise<List<Bairro>> consultarPorTrechoPaginado(String trecho, Integer numeroPagina) {
        IPromiseResult<List<Bairro>> promise = new Promise<>();

        try {
            promise.setResult(repositorio.consultarPorTrechoPaginado(trecho, numeroPagina));
        } catch (SQLException e) {
            promise.setError(e);
        }

        return promise;
    }
}
