/*
 * Saves, finds and removes client addresses; every call is synchronous and can throw SQLException.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Endereco;

import java.sql.SQLException;

public interface IEnderecoRepository {
    void gravar(Endereco endereco) throws SQLException;

    /**
     * Returns one Endereco per Cliente, not a list.
     */
    Endereco consultarPorCliente(Cliente cliente) throws SQLException;

    void remover(Endereco enderecoAtual) throws SQLException;
}
