/*
 * Stores CacheGeral entries, looks them up by name and removes them. It does not extend
 * IBaseProvider, so these three methods are its whole contract.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.CacheGeral;

import java.sql.SQLException;

public interface ICacheGeralProvider {
    void save(CacheGeral cacheGeral) throws SQLException;
    CacheGeral obterPorNome(String nome) throws SQLException;
    void remove(CacheGeral cacheGeral) throws SQLException;
}
