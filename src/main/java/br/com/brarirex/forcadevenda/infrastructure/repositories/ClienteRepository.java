/*
 * Client repository with both remote and local paths. get, importar and
 * consultarQuantidadeRegistros call remote providers and return a Promise that the provider's
 * callback settles, with the result on success or the same exception on failure. getOffLine, the
 * searches, gravar, the removals and retornarMaiorVersaoRegistro go through IClienteProvider and
 * throw SQLException. get and getOffLine take the same client code, one answered remotely and the
 * other from the local store. The count is asked for with a Usuario, while the import takes a
 * login string.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IClienteRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IClienteProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoClienteProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class ClienteRepository implements IClienteRepository {

    private final IImportacaoClienteProvider pipe;
    private final IClienteProvider provider;
    private final IDadosImportacaoProvider dadosImportacaoPipe;

    /**
     * The types after ClienteRepository.class follow the constructor's three parameters in order.
     */
    public static void register(){
        Factory.getInstance().register(IClienteRepository.class, ClienteRepository.class, IImportacaoClienteProvider.class,
                IClienteProvider.class, IDadosImportacaoProvider.class);
    }

    public ClienteRepository(IImportacaoClienteProvider pipe, IClienteProvider provider, IDadosImportacaoProvider dadosImportacaoPipe) {
        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    @Override
    public IPromise<Cliente> get(String codigo) {

        final IPromiseResult<Cliente> promise = new Promise<>();

        pipe.get(codigo)
                .then(new Callback<Cliente>() {
                    @Override
                    public void onSuccess(Cliente cliente) {
                        promise.setResult(cliente);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        promise.setError(e);
                    }
                });

        return promise;
    }

    @Override
    public IPromise<List<Cliente>> importar(int quantidadeRegistrosARetornar, int numeroPagina, String login, BigInteger versaoRegistro) {
        final IPromiseResult<List<Cliente>> promise = new Promise<>();

        pipe.importar(quantidadeRegistrosARetornar,numeroPagina,login,versaoRegistro)
                .then(new Callback<List<Cliente>>() {
                    @Override
                    public void onSuccess(List<Cliente> clientes) {
                        promise.setResult(clientes);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        promise.setError(e);
                    }
                });

        return promise;
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistros(Usuario usuario, BigInteger versaoRegistro) {
        final IPromiseResult<Integer> promise = new Promise<>();
        // Counts come from the shared import-data provider, not from pipe. The user object and
        // version are passed on unchanged.
        dadosImportacaoPipe.consultarQuantidadeRegistrosClientes(usuario, versaoRegistro)
                .then(new Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer dadosImportacao) {
                        promise.setResult(dadosImportacao);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        promise.setError(e);
                    }
                });

        return promise;
    }

    @Override
    public void gravar(Cliente cliente) throws SQLException {
        provider.save(cliente);
    }

    @Override
    public List<Cliente> getPorTrecho(String texto) throws SQLException {
        return provider.getPorTrecho(texto);
    }

    @Override
    public List<Cliente> getPorTrechoPaginado(String texto, Integer numeroPagina) throws SQLException {
        return provider.getPorTrechoPaginado(texto, numeroPagina);
    }

    @Override
    public void removerRegistrosParaImportacao() throws SQLException {
        provider.removerRegistrosParaImportacao();
    }

    @Override
    public void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException {
        provider.removerPorIdentificadorRetaguarda(identificadorRetaguarda);
    }

    @Override
    public Cliente getOffLine(String codigo) throws SQLException {
        return provider.get(codigo);
    }


    @Override
    public BigInteger retornarMaiorVersaoRegistro() throws SQLException {
        return provider.retornarMaiorVersaoRegistro();
    }
}
