/*
 * Exposes federative units to the domain layer as synchronous storage operations, each delegated
 * straight to provider: saving, lookup by sigla, search by text fragment and listing all units.
 * Failures surface as SQLException thrown to the caller, and no method here returns a promise.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IUnidadeFederativaRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoUnidadeFederativaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IUnidadeFederativaProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;
import java.util.List;

public class UnidadeFederativaRepository implements IUnidadeFederativaRepository {

    private final IImportacaoUnidadeFederativaProvider pipe;
    private final IUnidadeFederativaProvider provider;
    private final IDadosImportacaoProvider dadosImportacaoPipe;

    /**
     * Registers the class for IUnidadeFederativaRepository, listing the three dependency types in
     * the same order as the constructor's parameters.
     */
    public static void register() {
        Factory.getInstance().register(
                IUnidadeFederativaRepository.class,
                UnidadeFederativaRepository.class,
                IImportacaoUnidadeFederativaProvider.class,
                IUnidadeFederativaProvider.class,
                IDadosImportacaoProvider.class
        );
    }

    public UnidadeFederativaRepository(IImportacaoUnidadeFederativaProvider pipe,
                                       IUnidadeFederativaProvider provider,
                                       IDadosImportacaoProvider dadosImportacaoPipe) {
        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    @Override
    public void gravar(UnidadeFederativa unidadeFederativa) throws SQLException {
        this.provider.save(unidadeFederativa);
    }

    @Override
    public UnidadeFederativa consultarPorSigla(String sigla) throws SQLException {
        // Looks up a unit by sigla; whether a missing unit yields null or an exception is decided
        // by the provider.
        return this.provider.consultarPorSigla(sigla);
    }

    @Override
    public List<UnidadeFederativa> consultarPorTrecho(String texto) throws SQLException {
        // The text fragment goes to the provider unchanged, and so does the list it returns.
        return this.provider.consultarPorTrecho(texto);
    }

    @Override
    public List<UnidadeFederativa> retornarTodas() throws SQLException {
        // Returns the provider's getAll result, with no filtering or sorting applied here.
        return this.provider.getAll();
    }
}
