/*
 * Describes synchronous persistence for the link between Prazo and Empresa. It can check whether a
 * link exists, save a PrazoEmpresa, and drop and recreate its table.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.PrazoEmpresa;

import java.sql.SQLException;

public interface IPrazoEmpresaProvider {
    /**
     * The result is a boxed Boolean, not a primitive boolean.
     */
    Boolean verificarPrazoPossuiVinculoComEmpresa(Prazo prazo, Empresa empresa) throws SQLException;

    void save(PrazoEmpresa prazoEmpresa) throws SQLException;

    void dropCreateTable() throws SQLException;
}
