/*
 * Declares synchronous CacheGeral access: gravar, remover and obterPorNome each throw
 * SQLException, so every caller must handle or propagate it.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.CacheGeral;

import java.sql.SQLException;

public interface ICacheGeralService {

    void gravar(CacheGeral cacheGeral) throws SQLException;

    void remover(CacheGeral cacheGeral) throws SQLException;

    CacheGeral obterPorNome(String nome) throws SQLException;
}
