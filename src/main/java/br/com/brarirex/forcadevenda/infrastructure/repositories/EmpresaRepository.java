/*
 * Company repository that mixes remote and local access. get, importar and
 * consultarQuantidadeRegistros wrap callback-based provider calls in a new Promise, settling it
 * with the result on success or the exception on failure, and return that promise at once.
 * getOffLine, gravar, the bulk removal, the text search and retornarTodas delegate to
 * IEmpresaProvider and throw SQLException. Companies are keyed by an int code. Neither the import
 * nor the count takes a record version, so nothing at this level limits the request to newer rows.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IEmpresaRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IEmpresaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoEmpresaProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class EmpresaRepository implements IEmpresaRepository {

    private final IImportacaoEmpresaProvider pipe;
    private final IEmpresaProvider provider;
    private final IDadosImportacaoProvider dadosImportacaoPipe;

    /**
     * The types after EmpresaRepository.class follow the constructor's three parameters in order.
     */
    public static void register(){
        Factory.getInstance().register(IEmpresaRepository.class, EmpresaRepository.class, IImportacaoEmpresaProvider.class,
                IEmpresaProvider.class, IDadosImportacaoProvider.class);
    }

    public EmpresaRepository(IImportacaoEmpresaProvider pipe,
                              IEmpresaProvider provider,
                              IDadosImportacaoProvider dadosImportacaoPipe){
        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    @Override
    public IPromise<Empresa> get(int codigo) {

        final IPromiseResult<Empresa> promise = new Promise<>();

        pipe.get(codigo)
                .then(new Callback<Empresa>() {
                    @Override
                    public void onSuccess(Empresa empresa) {
                        promise.setResult(empresa);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        promise.setError(e);
                    }
                });

        return promise;
    }

    @Override
    public Empresa getOffLine(int codigo) throws SQLException {
        return provider.get(codigo);
    }

    @Override
    public IPromise<List<Empresa>> importar(String login) {
        final IPromiseResult<List<Empresa>> promise = new Promise<>();

        pipe.executar(login)
                .then(new Callback<List<Empresa>>() {
                    @Override
                    public void onSuccess(List<Empresa> empresas) {
                        promise.setResult(empresas);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        promise.setError(e);
                    }
                });

        return promise;
    }

    @Override
    public IPromise<Integer> consultarQuantidadeRegistros(Usuario usuario) {

        final IPromiseResult<Integer> promise = new Promise<>();

        dadosImportacaoPipe.consultarQuantidadeRegistrosEmpresas(usuario)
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
    public void gravar(Empresa empresa) throws SQLException {
        provider.save(empresa);
    }

    @Override
    public void removerRegistrosParaImportacao() throws SQLException {
        provider.removerRegistrosParaImportacao();
    }

    @Override
    public List<Empresa> getPorTrecho(String texto) throws SQLException {
        return provider.getPorTrecho(texto);
    }

    @Override
    public List<Empresa> retornarTodas() throws SQLException {
        return provider.getAll();
    }
}
