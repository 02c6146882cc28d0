/*
 * Address repository that saves, removes and finds the Endereco of a Cliente, delegating each call
 * to IEnderecoProvider and letting SQLException propagate.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IEnderecoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IEnderecoProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;

public class EnderecoRepository implements IEnderecoRepository {

    private final IEnderecoProvider provider;

    public static void register(){
        // The single type after EnderecoRepository.class matches the constructor's only parameter.
        Factory.getInstance().register(IEnderecoRepository.class,EnderecoRepository.class,IEnderecoProvider.class);
    }

    public EnderecoRepository(IEnderecoProvider provider){
        this.provider = provider;
    }

    @Override
    public void gravar(Endereco endereco) throws SQLException {
        provider.save(endereco);
    }

    @Override
    public Endereco consultarPorCliente(Cliente cliente) throws SQLException {
        return provider.consultarPorCliente(cliente);
    }

    @Override
    public void remover(Endereco endereco) throws SQLException {
        provider.remove(endereco);
    }
}
