/*
 * Handles contact types through three collaborators. The paged import goes through the import
 * provider in pipe and the record count through dadosImportacaoPipe, and both return promises.
 * Saving and the lookups by identificador retaguarda, by code and by text fragment are synchronous
 * calls on provider that throw SQLException. Each asynchronous call builds its own Promise and a
 * Callback that forwards the outcome, so calls share no state.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.TipoContato;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.ITipoContatoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoTipoContatoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.ITipoContatoProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class TipoContatoRepository implements ITipoContatoRepository {

    private final IImportacaoTipoContatoProvider pipe;
    private final ITipoContatoProvider provider;
    private final IDadosImportacaoProvider dadosImportacaoPipe;

    /**
     * Registers the class for ITipoContatoRepository, with the dependency types in the
     * constructor's parameter order: import provider, storage provider, then import-data provider.
     */
    public static void register() {
        Factory.getInstance().register(
                ITipoContatoRepository.class,
                TipoContatoRepository.class,
                IImportacaoTipoContatoProvider.class,
                ITipoContatoProvider.class,
                IDadosImportacaoProvider.class
        );
    }

    public TipoContatoRepository(IImportacaoTipoContatoProvider pipe,
                                 ITipoContatoProvider provider,
                                 IDadosImportacaoProvider dadosImportacaoPipe) {
        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    @Override
    public IPromise<List<TipoContato>> importar(int quantidadeRegistrosARetornar, int numeroPagina) {
        final IPromiseResult<List<TipoContato>> promise = new Promise<List<TipoContato>>();

        // The page size and page number go through unchanged; the returned promise stays pending
        // until onSuccess or onFailure runs, and a failure is forwarded with setError rather than
        // thrown.
        this.pipe.importar(quantidadeRegistrosARetornar, numeroPagina).then(new Callback<List<TipoContato>>() {
            @Override
            public void onSuccess(List<TipoContato> tiposContatos) {
                promise.setResult(tiposContatos);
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

        // Uses the contact-type count of the import-data provider; the count arrives as an Integer
        // object and is forwarded unchanged, including a null if the provider delivers one.
        this.dadosImportacaoPipe.consultarQuantidadeRegistrosTiposContato().then(new Callback<Integer>() {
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
    public void gravar(TipoContato tipoContato) throws SQLException {
        this.provider.save(tipoContato);
    }

    @Override
    public TipoContato consultarPorIdentificadorRetaguarda(String identificador) throws SQLException {
        // Looks up by the identificador retaguarda value, which is a separate key from the code
        // used by consultarPorCodigo.
        return this.provider.consultarPorIdentificadorRetaguarda(identificador);
    }

    @Override
    public TipoContato consultarPorCodigo(String codigo) throws SQLException {
        return this.provider.consultarPorCodigo(codigo);
    }

    @Override
    public List<TipoContato> consultarPorTrecho(String texto) throws SQLException {
        // The fragment is passed through as is; any matching rules belong to the provider.
        return this.provider.consultarPorTrecho(texto);
    }
}
