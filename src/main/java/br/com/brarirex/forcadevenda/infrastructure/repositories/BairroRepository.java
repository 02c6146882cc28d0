/*
 * Neighbourhood repository that sends each call to the local IBairroProvider and lets its
 * SQLException reach the caller unchanged, with no caching, checks or conversion of its own. The
 * constructor stores two import providers next to the local one, but every method in this class
 * calls only provider. register binds IBairroRepository to this class in the shared Factory
 * instance.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Bairro;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IBairroRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IBairroProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoBairroProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;
import java.util.List;

public class BairroRepository implements IBairroRepository {

    private final IImportacaoBairroProvider pipe;
    private final IBairroProvider provider;
    private final IDadosImportacaoProvider dadosImportacaoPipe;

    /**
     * The types listed after BairroRepository.class match the constructor's parameters one for one
     * and in the same order, so a change to the constructor signature should be mirrored here.
     */
    public static void register(){
        Factory.getInstance().register(IBairroRepository.class, BairroRepository.class, IImportacaoBairroProvider.class,
                IBairroProvider.class,
                IDadosImportacaoProvider.class);
    }

    public BairroRepository(IImportacaoBairroProvider pipe,
                             IBairroProvider provider,
                             IDadosImportacaoProvider dadosImportacaoPipe){

        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    @Override
    public void gravar(Bairro bairro) throws SQLException {
        provider.save(bairro);
    }

    @Override
    public Bairro consultarPorIdentificadorRetaguarda(String identificador) throws SQLException {
        return provider.consultarPorIdentificadorRetaguarda(identificador);
    }

    @Override
    public Bairro consultarPorCodigo(String codigo) throws SQLException {
        return provider.consultarPorCodigo(codigo);
    }

    @Override
    public List<Bairro> consultarPorTrecho(String texto) throws SQLException {
        return provider.consultarPorTrecho(texto);
    }

    @Override
    public List<Bairro> consultarPorTrechoPaginado(String texto, Integer numeroPagina) throws SQLException {
        return provider.consultarPorTrechoPaginado(texto, numeroPagina);
    }
}
