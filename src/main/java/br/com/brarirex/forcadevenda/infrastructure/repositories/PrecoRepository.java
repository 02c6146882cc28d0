/*
 * Presents price data to the domain layer through three collaborators: lookups by code and paged
 * imports go through the import provider held in pipe, and the record count goes through
 * dadosImportacaoPipe. Save, remove, search by text fragment and lookup by code go through
 * provider, which reports failures as SQLException. Each asynchronous method creates its own
 * Promise, subscribes a Callback to the provider's result and forwards success or failure
 * unchanged, so calls share no state. register lists the same three provider types that the
 * constructor receives.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IPrecoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoPrecoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPrecoProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class PrecoRepository implements IPrecoRepository {
    private final IImportacaoPrecoProvider pipe;
    private final IPrecoProvider provider;

    private final IDadosImportacaoProvider dadosImportacaoPipe;

    /**
     * Registers this class with the Factory as the implementation of IPrecoRepository, listing the
     * dependency types in the same order as the constructor parameters.
     */
    public static void register() {
        Factory.getInstance().register(
                IPrecoRepository.class,
                PrecoRepository.class,
                IImportacaoPrecoProvider.class,
                IPrecoProvider.class,
                IDadosImportacaoProvider.class
        );
    }

    public PrecoRepository(IImportacaoPrecoProvider pipe,
                           IPrecoProvider provider,
                           IDadosImportacaoProvider dadosImportacaoPipe) {
        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    @Override
    public void removerPorCodigo(String codigo) throws SQLException {
        this.provider.removerPorCodigo(codigo);
    }

    @Override
    public IPromise<Preco> get(String codigo) {
        final IPromiseResult<Preco> promise = new Promise<Preco>();

        // The returned promise is settled only when one of these callbacks fires, which may be
        // after get has returned, so callers must wait on it rather than read it at once.
        this.pipe.get(codigo).then(new Callback<Preco>() {
            @Override
            public void onSuccess(Preco preco) {
                promise.setResult(preco);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    @Override
    public IPromise<List<Preco>> importar(int quantidadeRegistrosARetornar, int numeroPagina) {
        final IPromiseResult<List<Preco>> promise = new Promise<List<Preco>>();

        // The paging arguments are passed through unchanged; for example, a page size of 50 with
        // numeroPagina 2 is handed to the import provider as is, and whatever list onSuccess
        // receives, empty or not, is forwarded without any check here.
        this.pipe.importar(quantidadeRegistrosARetornar, numeroPagina).then(new Callback<List<Preco>>() {
            @Override
            public void onSuccess(List<Preco> precos) {
                promise.setResult(precos);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistros() {
        final IPromiseResult<Integer> promise = new Promise<Integer>();

        // The count comes from the price-specific query of the import-data provider and is
        // forwarded as the same Integer object.
        this.dadosImportacaoPipe.consultarQuantidadeRegistrosPrecos().then(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer quantidade) {
                promise.setResult(quantidade);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    @Override
    public void gravar(Preco preco) throws SQLException {
        this.provider.save(preco);
    }

    @Override
    public List<Preco> getPorTrecho(String texto) throws SQLException {
        return this.provider.getPorTrecho(texto);
    }

    @Override
    public Preco getOffLine(String codigo) throws SQLException {
        // Unlike get, this reads through the storage provider synchronously and throws
        // SQLException directly instead of reporting it through a promise.
        return this.provider.get(codigo);
    }
}
