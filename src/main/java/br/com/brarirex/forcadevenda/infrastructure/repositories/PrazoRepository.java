/*
 * Serves payment terms (Prazo) from a remote import pipe and a local provider, in the same way as
 * the payment-method repository. Remote lookups and paged imports arrive through aerogear
 * Callbacks and are handed to callers as utilities Promises. Saving, deleting and searching run
 * synchronously on the local provider and throw SQLException. The record count comes from the
 * shared import-data pipe. The local reads come in pairs, with and without an Empresa, so that a
 * caller can narrow lookups and text searches to one company.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IPrazoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoPrazoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPrazoProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class PrazoRepository implements IPrazoRepository {

    /**
     * Remote source; its methods return objects that take a Callback rather than plain values.
     */
    private final IImportacaoPrazoProvider pipe;
    private final IPrazoProvider provider;
    /**
     * Used in this class only for consultarQuantidadeRegistrosPrazos.
     */
    private final IDadosImportacaoProvider dadosImportacaoPipe;

    public static void register() {
        Factory.getInstance().register(IPrazoRepository.class, PrazoRepository.class, IImportacaoPrazoProvider.class,
                IPrazoProvider.class, IDadosImportacaoProvider.class);
    }

    public PrazoRepository(IImportacaoPrazoProvider pipe, IPrazoProvider provider, IDadosImportacaoProvider dadosImportacaoPipe) {
        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    /**
     * Deletes only locally, by the identifier string; the remote pipe is not told.
     */
    @Override
    public void removerPorIdentificadorRetaguarda(String identificador) throws SQLException {
        provider.removerPorIdentificadorRetaguarda(identificador);
    }

    @Override
    public IPromise<Prazo> getPorIdentificadorRetaguarda(String identificador) {

        // Created first so the anonymous callback can capture it. Whether it is already settled
        // when returned depends on when the pipe calls back.
        final IPromiseResult<Prazo> promise = new Promise<>();
        pipe.getPorIdentificadorRetaguarda(identificador).then(new Callback<Prazo>() {
            @Override
            public void onSuccess(Prazo prazo) {
                promise.setResult(prazo);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    @Override
    public IPromise<List<Prazo>> importar(int quantidadeRegistrosARetornar, int numeroPagina) {

        final IPromiseResult<List<Prazo>> promise = new Promise<>();
        // Page size and page number pass through unchanged. The count from
        // consultarQuantidadeRegistros sizes the loop: with 40 records and 15 per page, three
        // calls cover them all.
        pipe.importar(quantidadeRegistrosARetornar, numeroPagina).then(new Callback<List<Prazo>>() {
            @Override
            public void onSuccess(List<Prazo> prazos) {
                promise.setResult(prazos);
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

        final IPromiseResult<Integer> promise = new Promise<>();
        dadosImportacaoPipe.consultarQuantidadeRegistrosPrazos().then(new Callback<Integer>() {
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
    public void gravar(Prazo prazo) throws SQLException {
        provider.save(prazo);
    }

    /**
     * Narrows the local lookup by codigo to one Empresa; the overload below searches by codigo
     * alone.
     */
    @Override
    public Prazo getOffLine(String codigo, Empresa empresa) throws SQLException {
        return provider.get(codigo, empresa);
    }

    @Override
    public Prazo getOffLine(String codigo) throws SQLException {
        return provider.get(codigo);
    }

    @Override
    public List<Prazo> getPorTrecho(String texto) throws SQLException {
        return provider.getPorTrecho(texto);
    }

    /**
     * The same text search as above, limited to the given Empresa by the provider.
     */
    @Override
    public List<Prazo> getPorTrecho(String texto, Empresa empresa) throws SQLException {
        return provider.getPorTrecho(texto, empresa);
    }

}
