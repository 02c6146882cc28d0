/*
 * Stores and retrieves record versions keyed by synchronisation type, delegating both operations
 * synchronously to provider, which reports failures as SQLException.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IVersaoRegistroRepository;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IVersaoRegistroProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;

public class VersaoRegistroRepository implements IVersaoRegistroRepository {

    private final IVersaoRegistroProvider provider;

    /**
     * Registers the class for IVersaoRegistroRepository, with its single dependency being the
     * version provider.
     */
    public static void register() {
        Factory.getInstance().register(
                IVersaoRegistroRepository.class,
                VersaoRegistroRepository.class,
                IVersaoRegistroProvider.class
        );
    }

    public VersaoRegistroRepository(IVersaoRegistroProvider provider) {
        this.provider = provider;
    }

    @Override
    public void gravar(VersaoRegistro versaoRegistro) throws SQLException {
        this.provider.save(versaoRegistro);
    }

    @Override
    public VersaoRegistro consultarPorTipo(TipoSincronizacao tipoSincronizacao) throws SQLException {
        // Finds the record version for one TipoSincronizacao value; whether a missing entry yields
        // null is up to the provider.
        return this.provider.consultarPorTipo(tipoSincronizacao);
    }
}
