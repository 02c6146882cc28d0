/*
 * Saves, finds by name and removes CacheGeral entries; each call is synchronous and can throw
 * SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.CacheGeral;

import java.sql.SQLException;

public interface ICacheGeralRepository {
    void gravar (CacheGeral cacheGeral) throws SQLException;

    CacheGeral obterPorNome(String nome) throws SQLException;

    void remover (CacheGeral cacheGeral) throws SQLException;
}
