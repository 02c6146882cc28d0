/*
 * Looks up and saves federative units (states) through the repository, wrapping each synchronous
 * query in an already-settled promise. gravar acts as an upsert keyed on the abbreviation, and the
 * query methods turn repository exceptions into promise errors instead of throwing them.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IUnidadeFederativaRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IUnidadeFederativaService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

public class UnidadeFederativaService implements IUnidadeFederativaService {
    private IUnidadeFederativaRepository repositorio;

    public UnidadeFederativaService(final IUnidadeFederativaRepository unidadeFederativaRepository)
    {
        repositorio = unidadeFederativaRepository;
    }

    @Override
    public void gravar(UnidadeFederativa unidadeFederativa) throws SQLException {
        UnidadeFederativa unidadeFederativaRecuperada;
        // Matching on the abbreviation lets the incoming object take the stored id, so saving
        // overwrites the existing record rather than inserting a second one with the same sigla.
        unidadeFederativaRecuperada = repositorio.consultarPorSigla(unidadeFederativa.getSigla());

        if (unidadeFederativaRecuperada != null) {
            unidadeFederativa.setId(unidadeFederativaRecuperada.getId());
        }

        repositorio.gravar(unidadeFederativa);
    }

    @Override
    public IPromise<List<UnidadeFederativa>> consultarPorTrecho(String texto) {
        IPromiseResult<List<UnidadeFederativa>> promessa = new Promise<>();

        try {
            // The query runs before return, so callers receive a promise that is already resolved
            // or already failed with the SQLException.
            promessa.setResult(repositorio.consultarPorTrecho(texto));
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

    @Override
    public IPromiseResult<UnidadeFederativa> consultarPorSigla(String sigla) {
        IPromiseResult<UnidadeFederativa> promessa = new Promise<>();

        try {
            promessa.setResult(repositorio.consultarPorSigla(sigla));
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

    @Override
    public IPromise<List<UnidadeFederativa>> retornarTodas() {
        IPromiseResult<List<UnidadeFederativa>> promessa = new Promise<>();

        try {
            // Unlike the other queries this one catches any Exception, so any failure ends up as a
            // promise error.
            promessa.setResult(repositorio.retornarTodas());
        } catch (Exception e) {
            promessa.setError(e);
        }

        return promessa;
    }

    /**
     * Hands Factory the service interface, this class, and the repository interface the
     * constructor takes.
     */
    public static void register() {
        Factory.getInstance()
                .register(
                        IUnidadeFederativaService.class,
                        UnidadeFederativaService.class,
                        IUnidadeFederativaRepository.class);
    }
}
