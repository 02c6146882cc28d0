/*
 * Postal-code repository that puts two remote sources and one local store behind ICEPRepository.
 * The remote calls, importar and consultarQuantidadeRegistros, each create a new Promise,
 * subscribe a callback to the provider's result, and return that promise; the callback settles it
 * with the list or count on success or with the provider's exception on failure. The local calls
 * delegate to ICEPProvider and let SQLException propagate. retornarMaiorVersaoRegistro yields a
 * BigInteger from the local store, the same type the remote calls take as versaoRegistro.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.CEP;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.ICEPRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.ICEPProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoCEPProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class CEPRepository implements ICEPRepository {

    private final IImportacaoCEPProvider pipe;
    private final ICEPProvider provider;
    private final IDadosImportacaoProvider dadosImportacaoPipe;

    /**
     * The classes after CEPRepository.class follow the constructor's three parameters in order.
     */
    public static void register(){
        Factory.getInstance().register(ICEPRepository.class,
                CEPRepository.class,
                IImportacaoCEPProvider.class,
                ICEPProvider.class,
                IDadosImportacaoProvider.class);
    }


    public CEPRepository(IImportacaoCEPProvider pipe,
                          ICEPProvider provider, IDadosImportacaoProvider dadosImportacaoPipe) {
        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    /**
     * siglas, page size, page number and version go to the import provider unchanged. The promise
     * is returned right after then subscribes, so it may still be unsettled when the caller gets
     * it. Failures reported through onFailure reach the caller only as the promise's error,
     * carrying the same exception object.
     */
    @Override
    public IPromise<List<CEP>> importar(String siglas, int quantidadeRegistrosARetornar, int numeroPagina, BigInteger versaoRegistro) {
        final IPromiseResult<List<CEP>> promise = new Promise<>();

        pipe.importar(siglas, quantidadeRegistrosARetornar,numeroPagina,versaoRegistro)
                .then(new Callback<List<CEP>>() {
                    @Override
                    public void onSuccess(List<CEP> ceps) {
                        promise.setResult(ceps);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        promise.setError(e);
                    }
                });

        return promise;
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistros(String siglasUfsAtendidas, BigInteger versaoRegistro) {
        final IPromiseResult<Integer> promise = new Promise<>();
        // The count comes from the shared import-data provider rather than pipe. It is filtered by
        // a UF list and a version of the same types that importar receives.
        dadosImportacaoPipe.consultarQuantidadeRegistrosCEP(siglasUfsAtendidas, versaoRegistro)
                .then(new Callback<Integer>() {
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
    public void gravar(CEP cep) throws SQLException {
        provider.save(cep);
    }

    @Override
    public CEP consultarPorCodigo(String codigo) throws SQLException {
        return provider.consultarPorCodigo(codigo);
    }

    @Override
    public List<CEP> consultarPorTrecho(String texto) throws SQLException {
        return provider.consultarPorTrecho(texto);
    }

    @Override
    public List<CEP> consultarPorTrechoPaginado(String texto, Integer numeroPagina) throws SQLException {
        return provider.consultarPorTrechoPaginado(texto, numeroPagina);
    }

    @Override
    public BigInteger retornarMaiorVersaoRegistro() throws SQLException {
        return provider.retornarMaiorVersaoRegistro();
    }
}
