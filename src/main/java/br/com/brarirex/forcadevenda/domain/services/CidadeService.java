/*
 * Exposes city operations over an injected repository, with instances built through the Factory.
 * Before saving, it looks up a stored city with the same back-office identifier and copies that id
 * onto the incoming model, so the model carries the id of any stored city with that identifier.
 * Lookups by code or text fragment, paged or not, run synchronously and come back as promises
 * already settled with the result or the SQLException.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.Cidade;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.ICidadeRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICidadeService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

public class CidadeService implements ICidadeService {

    private ICidadeRepository repositorio;

    public CidadeService(ICidadeRepository cidadeRepository) {
        this.repositorio = cidadeRepository;
    }

    /**
     * Maps ICidadeService to this class in the Factory, naming ICidadeRepository as the
     * constructor's dependency; CEPService reaches this service through
     * getInstanceFor(ICidadeService.class).
     */
    public static void register(){
        Factory.getInstance().register(ICidadeService.class, CidadeService.class, ICidadeRepository.class);
    }

    @Override
    public void gravar(Cidade model) throws SQLException {
        // CEPService sets the city's federative unit before calling this, so the unit is already
        // attached when the city is saved.
        Cidade cidade = repositorio.consultarPorIdentificadorRetaguarda(model.getIdentificadorRetaguarda());
        // Without a match, the model keeps its current id.
        if (cidade != null){
            model.setId(cidade.getId());
        }
        repositorio.gravar(model);
    }

    @Override
    public IPromiseResult<Cidade> consultarPorCodigo(String codigo) {
        IPromiseResult<Cidade> promise = new Promise<>();

        try {
            promise.setResult(repositorio.consultarPorCodigo(codigo));
        } catch (SQLException e) {
            promise.setError(e);
        }

        return promise;
    }

    @Override
    public IPromise<List<Cidade>> consultarPorTrecho(String trecho) {
        IPromiseResult<List<Cidade>> promise = new Promise<>();

        try {
            promise.setResult(repositorio.consultarPorTrecho(trecho));
        } catch (SQLException e) {
            promise.setError(e);
        }

        return promise;
    }

    @Override
    public IPromise<List<Cidade>> consultarPorTrechoPaginado(String trecho, Integer numeroPagina) {
        IPromiseResult<List<Cidade>> promise = new Promise<>();

        try {
            promise.setResult(repositorio.consultarPorTrechoPaginado(trecho, numeroPagina));
        } catch (SQLException e) {
            promise.setError(e);
        }

        return promise;
    }
}
