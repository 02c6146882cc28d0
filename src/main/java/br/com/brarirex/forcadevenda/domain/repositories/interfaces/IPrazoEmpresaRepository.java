/*
 * Links payment terms to companies. Save, remove-all and the link check are synchronous and can
 * throw SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.PrazoEmpresa;

import java.sql.SQLException;

public interface IPrazoEmpresaRepository {
    void gravar(PrazoEmpresa prazoEmpresa) throws SQLException;

    /**
     * Removes every term-company link at once, with no filter.
     */
    void removerTodos() throws SQLException;

    /**
     * Returns a boxed Boolean telling whether the Prazo is linked to the given Empresa.
     */
    Boolean verificarPrazoPossuiVinculoComEmpresa(Prazo prazo, Empresa usuarioEmpresa) throws SQLException;
}
