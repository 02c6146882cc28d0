/*
 * Serves payment methods (FormaPagamento) from two remote pipes and a local provider. The import
 * pipe and the import-data pipe answer through aerogear callbacks, while the local provider works
 * synchronously and throws SQLException. Each remote call is wrapped so that the caller gets a
 * utilities Promise instead of a Callback: a fresh Promise is created, success is copied into
 * setResult and failure into setError, and the Promise is returned at once. Nothing here moves
 * data between the two sides, so records fetched through importar reach the local store only when
 * a caller passes them to gravar.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IFormaPagamentoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IFormaPagamentoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoFormaPagamentoProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class FormaPagamentoRepository implements IFormaPagamentoRepository {

    /**
     * Remote source for single records and for pages of FormaPagamento; its calls return objects
     * that take a Callback.
     */
    private final IImportacaoFormaPagamentoProvider pipe;
    private final IFormaPagamentoProvider provider;
    /**
     * Shared import-data pipe, used in this class only for the record count.
     */
    private final IDadosImportacaoProvider dadosImportacaoPipe;

    /**
     * The types listed after the implementation class are the constructor's parameter types, in
     * the same order.
     */
    public static void register() {
        Factory.getInstance().register(IFormaPagamentoRepository.class, FormaPagamentoRepository.class,
                IImportacaoFormaPagamentoProvider.class, IFormaPagamentoProvider.class, IDadosImportacaoProvider.class);
    }

    public FormaPagamentoRepository(IImportacaoFormaPagamentoProvider pipe, IFormaPagamentoProvider provider,
                                    IDadosImportacaoProvider dadosImportacaoPipe) {
        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    @Override
    public void removerPorIdentificadorRetaguarda(String identificador) throws SQLException {
        provider.removerPorIdentificadorRetaguarda(identificador);
    }

    @Override
    public IPromise<FormaPagamento> getPorIdentificadorRetaguarda(String identificador) {

        // Created before the remote call so that the anonymous callback, which captures it as
        // final, can settle it whichever way the call ends.
        final IPromiseResult<FormaPagamento> promise = new Promise<>();
        pipe.getPorIdentificadorRetaguarda(identificador).then(new Callback<FormaPagamento>() {
            @Override
            public void onSuccess(FormaPagamento formaPagamento) {
                promise.setResult(formaPagamento);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    @Override
    public IPromise<List<FormaPagamento>> importar(int quantidadeRegistrosARetornar, int numeroPagina) {

        final IPromiseResult<List<FormaPagamento>> promise = new Promise<>();
        pipe.importar(quantidadeRegistrosARetornar, numeroPagina).then(new Callback<List<FormaPagamento>>() {
            @Override
            public void onSuccess(List<FormaPagamento> formasPagamentos) {
                promise.setResult(formasPagamentos);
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
        // The count comes from the shared import-data pipe, not from pipe. For example, a count of
        // 250 read in pages of 100 needs three importar calls.
        dadosImportacaoPipe.consultarQuantidadeRegistrosFormaPagamento().then(new Callback<Integer>() {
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
    public void gravar(FormaPagamento formaPagamento) throws SQLException {
        provider.save(formaPagamento);
    }

    @Override
    public List<FormaPagamento> getPorTrecho(String texto) throws SQLException {
        return provider.getPorTrecho(texto);
    }

    /**
     * Reads only the local provider, by codigo, which is why it throws SQLException instead of
     * returning a Promise.
     */
    @Override
    public FormaPagamento getOffLine(String codigo) throws SQLException {
        return provider.get(codigo);
    }
}
