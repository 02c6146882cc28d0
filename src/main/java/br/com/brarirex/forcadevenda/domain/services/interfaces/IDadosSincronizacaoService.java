/*
 * Declares DadosSincronizacao access keyed by TipoSincronizacao. Every member is synchronous, and
 * only consultarPorTipo declares SQLException.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosSincronizacao;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import java.sql.SQLException;
import java.util.List;

public interface IDadosSincronizacaoService {
    List<DadosSincronizacao> retornarTodos();

    DadosSincronizacao consultarPorTipo(TipoSincronizacao tipo) throws SQLException;

    /**
     * Takes only the tipo, not a DadosSincronizacao object.
     */
    void gravar(TipoSincronizacao tipo);

    /**
     * The value comes back as a String, not a date type.
     */
    String retornarDataUltimaIntegracao(TipoSincronizacao tipo);
}
