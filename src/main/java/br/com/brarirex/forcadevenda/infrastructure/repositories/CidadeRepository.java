/*
 * City repository that pairs a remote source, read in batches through resgatarRegistros, with
 * local storage and queries through ICidadeProvider. The remote read turns the provider's callback
 * result into a Promise: success settles it with the list, and failure settles it with the same
 * exception. The local methods are direct delegations that throw SQLException. Unlike the CEP and
 * client repositories, this class has no count or version method, and a batch is requested by two
 * counts and a UUID.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Cidade;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.ICidadeRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.ICidadeProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoCidadeProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.jboss.aerogear.android.Callback;

public class CidadeRepository implements ICidadeRepository {

    private final IImportacaoCidadeProvider pipe;
    private final ICidadeProvider provider;

    /**
     * The types after CidadeRepository.class match the two constructor parameters in order.
     */
    public static void register(){
        Factory.getInstance().register(ICidadeRepository.class, CidadeRepository.class, IImportacaoCidadeProvider.class,ICidadeProvider.class);
    }

    public CidadeRepository(IImportacaoCidadeProvider pipe, ICidadeProvider provider){
        this.pipe = pipe;
        this.provider = provider;
    }

    @Override
    public IPromise<List<Cidade>> resgatarRegistros(int registrosJaRetornados, int registrosARetornar, UUID guid) {

        final IPromiseResult<List<Cidade>>  promise = new Promise<>();

        pipe.resgatarRegistros(registrosJaRetornados,registrosARetornar,guid)
                .then(new Callback<List<Cidade>>() {
                    @Override
                    public void onSuccess(List<Cidade> cidades) {
                        promise.setResult(cidades);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        promise.setError(e);
                    }
                });

        return promise;
    }

    @Override
    public void gravar(Cidade cidade) throws SQLException {
        provider.save(cidade);
    }

    @Override
    public Cidade consultarPorIdentificadorRetaguarda(String identificador) throws SQLException {
        return provider.consultarPorIdentificadorRetaguarda(identificador);
    }

    @Override
    public Cidade consultarPorCodigo(String codigo) throws SQLException {
        return provider.consultarPorCodigo(codigo);
    }

    @Override
    public List<Cidade> consultarPorTrecho(String texto) throws SQLException {
        return provider.consultarPorTrecho(texto);
    }

    @Override
    public List<Cidade> consultarPorTrechoPaginado(String texto, Integer numeroPagina) throws SQLException {
        return provider.consultarPorTrechoPaginado(texto, numeroPagina);
    }
}
