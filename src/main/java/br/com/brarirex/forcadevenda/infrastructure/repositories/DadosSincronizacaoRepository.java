/*
 * Stores and reads synchronisation records keyed by TipoSincronizacao. consultarPorTipo finds one
 * by type, gravar saves one and retornarTodos lists them all, each forwarded to
 * IDadosSincronizacaoProvider with SQLException propagating. The constructor sits between the
 * methods, but it is still the only place the final provider is set.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.DadosSincronizacao;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IDadosSincronizacaoRepository;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosSincronizacaoProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;
import java.util.List;

public class DadosSincronizacaoRepository implements IDadosSincronizacaoRepository {
    private final IDadosSincronizacaoProvider provider;

    public static void register(){
        // The single type after the class matches the constructor's one parameter.
        Factory.getInstance().register(IDadosSincronizacaoRepository.class, DadosSincronizacaoRepository.class, IDadosSincronizacaoProvider.class);
    }

    @Override
    public DadosSincronizacao consultarPorTipo(TipoSincronizacao tipoSincronizacao) throws SQLException {
        return provider.consultarPorTipo(tipoSincronizacao);
    }

    public DadosSincronizacaoRepository(IDadosSincronizacaoProvider provider){
        this.provider = provider;
    }

    @Override
    public void gravar(DadosSincronizacao dadosSincronizacao) throws SQLException {
        provider.save(dadosSincronizacao);
    }

    @Override
    public List<DadosSincronizacao> retornarTodos() throws SQLException {
        return provider.getAll();
    }

}
