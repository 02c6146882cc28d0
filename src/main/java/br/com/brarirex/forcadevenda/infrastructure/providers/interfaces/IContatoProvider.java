/*
 * Adds to IBaseProvider a save for Contato, plus listing and removal of contacts by their
 * Endereco. Because obterPorEndereco returns a List, one Endereco can yield several Contato rows.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Contato;
import br.com.brarirex.forcadevenda.domain.models.Endereco;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.sql.SQLException;
import java.util.List;

public interface IContatoProvider extends IBaseProvider<Contato, Integer> {
    void save(Contato contato) throws SQLException;
    List<Contato> obterPorEndereco(Endereco endereco) throws SQLException;
    void removerPorEndereco(Endereco endereco) throws SQLException;
}
