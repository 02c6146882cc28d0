/*
 * Name-keyed cache store that forwards lookups, saves and removals of CacheGeral entries to
 * ICacheGeralProvider and lets its SQLException propagate.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.CacheGeral;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.ICacheGeralRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.ICacheGeralProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;

public class CacheGeralRepository implements ICacheGeralRepository {

    /**
     * Unlike the provider fields in the other repositories, this one is package-private and not
     * final, so code in the same package can read or replace it after construction.
     */
    ICacheGeralProvider provider;

    public static void register(){
        Factory.getInstance().register(ICacheGeralRepository.class, CacheGeralRepository.class,
                ICacheGeralProvider.class);
    }

    public CacheGeralRepository(ICacheGeralProvider provider) {
        this.provider = provider;
    }

    @Override
    public CacheGeral obterPorNome(String nome) throws SQLException {
        return this.provider.obterPorNome(nome);
    }

    @Override
    public void gravar(CacheGeral cacheGeral) throws SQLException {
        this.provider.save(cacheGeral);
    }

    @Override
    public void remover(CacheGeral cacheGeral) throws SQLException {
        this.provider.remove(cacheGeral);
    }
}
