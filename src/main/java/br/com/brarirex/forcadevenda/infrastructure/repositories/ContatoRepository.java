/*
 * Contact repository that saves Contato rows and lists the contacts of an Endereco, delegating
 * both calls to IContatoProvider and propagating SQLException.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Contato;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IContatoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IContatoProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;
import java.util.List;

public class ContatoRepository implements IContatoRepository {

    private final IContatoProvider provider;

    public static void register(){
        // The single type after ContatoRepository.class matches the constructor's only parameter.
        Factory.getInstance().register(IContatoRepository.class,ContatoRepository.class,IContatoProvider.class);
    }

    public ContatoRepository(IContatoProvider provider){
        this.provider = provider;
    }

    @Override
    public void gravar(Contato contato) throws SQLException {
        provider.save(contato);
    }

    @Override
    public List<Contato> obterPorEndereco(Endereco endereco) throws SQLException {
        return provider.obterPorEndereco(endereco);
    }

}
