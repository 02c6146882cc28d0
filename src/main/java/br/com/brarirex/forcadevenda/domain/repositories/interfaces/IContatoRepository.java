/*
 * Saves contacts and lists every contact belonging to one Endereco, so one address can have many
 * contacts.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Contato;
import br.com.brarirex.forcadevenda.domain.models.Endereco;

import java.sql.SQLException;
import java.util.List;

public interface IContatoRepository {
    void gravar(Contato contato) throws SQLException;

    List<Contato> obterPorEndereco(Endereco endereco) throws SQLException;
}
