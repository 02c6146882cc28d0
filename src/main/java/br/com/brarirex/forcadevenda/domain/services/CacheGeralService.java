/*
 * Passes cache entry lookups, saves and removals straight to the injected repository. Every method
 * declares SQLException, yet each one catches it from the repository, prints it and carries on. As
 * a result, a failed lookup returns null and a failed save or removal reports nothing to the
 * caller.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.CacheGeral;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.ICacheGeralRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICacheGeralService;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;

public class CacheGeralService implements ICacheGeralService {

    ICacheGeralRepository cacheGeralRepository;

    /**
     * Registers this class for ICacheGeralService in the Factory, with ICacheGeralRepository as
     * its constructor dependency.
     */
    public static void register() {
        Factory.getInstance().register(ICacheGeralService.class, CacheGeralService.class,
                ICacheGeralRepository.class);
    }

    public CacheGeralService(ICacheGeralRepository cacheGeralRepository){
        this.cacheGeralRepository = cacheGeralRepository;
    }


    @Override
    public CacheGeral obterPorNome(String nomeCache) throws SQLException {
        // Stays null when the query throws, so a null return can also mean the query failed.
        CacheGeral cacheGeral = null;

        try {
            cacheGeral = cacheGeralRepository.obterPorNome(nomeCache);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cacheGeral;

    }

    @Override
    public void gravar(CacheGeral cacheGeral) throws SQLException {
        try {
            cacheGeralRepository.gravar(cacheGeral);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remover(CacheGeral cacheGeral) throws SQLException {
        try {
            cacheGeralRepository.remover(cacheGeral);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
