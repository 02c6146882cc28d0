/*
 * Declares synchronous access linking Prazo and Empresa. gravarPorPrazo and removerTodos throw
 * SQLException.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;

import java.sql.SQLException;

public interface IPrazoEmpresaService {
    void gravarPorPrazo(Prazo prazo) throws SQLException;

    void removerTodos() throws SQLException;

    /**
     * Returns a boxed Boolean, so null is a possible result.
     */
    Boolean verificarPrazoPossuiVinculoComEmpresa(Prazo prazo, Empresa empresa);
}
