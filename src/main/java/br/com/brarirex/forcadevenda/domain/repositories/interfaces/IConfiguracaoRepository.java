/*
 * Saves a Configuracao and reads one back by name; both calls are synchronous and can throw
 * SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Configuracao;

import java.sql.SQLException;

public interface IConfiguracaoRepository {
    void gravar(Configuracao configuracao) throws SQLException;
    Configuracao consultarPorNome(String nome) throws SQLException;
}
