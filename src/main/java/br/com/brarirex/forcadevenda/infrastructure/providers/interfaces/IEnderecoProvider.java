/*
 * Adds to IBaseProvider save, remove and a lookup that returns one Endereco for a Cliente. This is
 * a single result, whereas IContatoProvider returns a list for each Endereco.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Endereco;

import com.brarirex.utilities.ormlite.IBaseProvider;

import java.sql.SQLException;

public interface IEnderecoProvider extends IBaseProvider<Endereco, Integer> {
    void save(Endereco endereco) throws SQLException;
    Endereco consultarPorCliente(Cliente cliente) throws SQLException;
    void remove(Endereco endereco) throws SQLException;
}
