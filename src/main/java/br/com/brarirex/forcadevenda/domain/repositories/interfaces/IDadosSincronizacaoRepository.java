/*
 * Keeps synchronization data keyed by TipoSincronizacao. Saving and both reads are synchronous and
 * can throw SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosSincronizacao;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import java.sql.SQLException;
import java.util.List;

public interface IDadosSincronizacaoRepository {
    void gravar (DadosSincronizacao dadosSincronizacao) throws SQLException;

    /**
     * Returns a single record, not a list, so each sync type has at most one result here.
     */
    DadosSincronizacao consultarPorTipo (TipoSincronizacao tipoSincronizacao) throws SQLException;

    List<DadosSincronizacao> retornarTodos() throws SQLException;
}
