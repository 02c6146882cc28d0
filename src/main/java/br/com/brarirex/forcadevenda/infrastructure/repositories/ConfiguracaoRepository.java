/*
 * Settings repository that reads a Configuracao by name and saves one, each call going straight to
 * IConfiguracaoProvider with SQLException propagating.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Configuracao;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IConfiguracaoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IConfiguracaoProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;

public class ConfiguracaoRepository implements IConfiguracaoRepository {

    private final IConfiguracaoProvider provider;

    /**
     * Binds IConfiguracaoRepository to this class in the shared Factory, naming the provider type
     * taken by the constructor's single parameter.
     */
    public static void register(){
        Factory.getInstance()
                .register(IConfiguracaoRepository.class, ConfiguracaoRepository.class,
                        IConfiguracaoProvider.class);
    }

    public ConfiguracaoRepository(IConfiguracaoProvider provider){
        this.provider = provider;
    }

    @Override
    public Configuracao consultarPorNome(String nome) throws SQLException {
        return provider.consultarPorNome(nome);
    }

    @Override
    public void gravar(Configuracao configuracao) throws SQLException {
        provider.save(configuracao);
    }
}
