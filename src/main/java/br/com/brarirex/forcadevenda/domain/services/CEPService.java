/*
 * Imports postal codes page by page for the federative units listed in a configuration entry,
 * saving each code together with its federative unit, neighborhood and city through their
 * services. gravar reads the highest stored version value and the unit list, asks the repository
 * for a record count, and on success runs processarDados, which requests one page at a time and
 * polls until that page's callback has finished. Progress, the final result and errors all go to
 * the same promise, and a shared cancel flag, set by cancelarImportacao or by any failure, stops
 * the loop. The lookup methods wrap synchronous repository queries in already-settled promises.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Bairro;
import br.com.brarirex.forcadevenda.domain.models.CEP;
import br.com.brarirex.forcadevenda.domain.models.Cidade;
import br.com.brarirex.forcadevenda.domain.models.Configuracao;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.ICEPRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IBairroService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICEPService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICidadeService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IConfiguracaoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IUnidadeFederativaService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class CEPService implements ICEPService{

    private ICEPRepository repositorio;
    /**
     * Holds the highest version value found locally; it is refreshed at the start of each gravar
     * call and sent with both the count request and every page request.
     */
    private VersaoRegistro versaoRegistro;
    /**
     * Records accounted for by finished pages: the page callback advances it by the page size and
     * the polling loop in processarDados reads it. It is reset to zero at the start of each run.
     */
    private int registrosJaRetornados;
    /**
     * Set by cancelarImportacao or by a failed page, and cleared at the end of processarDados so
     * that a cancelled run does not block the next one.
     */
    private Boolean importacaoCancelada;
    /**
     * Value of the configuration entry that lists the served federative units, passed as the
     * filter to the count and page requests; it stays unchanged when the entry is missing.
     */
    private String siglasUFsAtendidas;

    public CEPService(ICEPRepository CEPRepository) {
        this.repositorio = CEPRepository;
        this.importacaoCancelada = false;
    }

    public static void register(){
        Factory.getInstance().register(ICEPService.class, CEPService.class, ICEPRepository.class);
    }

    @Override
    public IPromise<DadosImportacao> gravar() {
        final IPromiseResult<DadosImportacao> promise = new Promise<>();

        // Both fields must be filled before the count request below, which reads them.
        carregarMaiorVersaoRegistro();
        preencherSiglasUFsAtendidas();

        // The count callback starts processarDados with the page size from the integer resource
        // and passes on this promise, which then receives progress updates, the final result or
        // the error.
        repositorio.consultarQuantidadeRegistros(siglasUFsAtendidas, versaoRegistro.getValor()).then(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer value) {
                IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

                processarDados(application.getContext().getResources().getInteger(R.integer.numero_registros_importacao), value, promise);
            }

            @Override
            public void onFailure(Exception e) {
                promise.setError(e);
            }
        });

        return promise;
    }

    private void preencherSiglasUFsAtendidas(){
        IConfiguracaoService configuracaoService = Factory.getInstance().getInstanceFor(IConfiguracaoService.class);
        IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

        configuracaoService.consultarPorNome(application.getContext().getResources().getString(R.string.unidades_federativas_atendidas))
        .then(new Callback<Configuracao>() {
            @Override
            public void onSuccess(Configuracao configuracao) {
                if (configuracao != null) {
                    siglasUFsAtendidas = configuracao.getValor();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed lookup is only printed, so the import still proceeds with whatever
                // value the field held.
                e.printStackTrace();
            }
        });
    }

    /**
     * numeroRegistros is the page size used to advance the counter; quantidadeRegistros is the
     * total reported by the count request.
     */
    private void processarDados(final int numeroRegistros, Integer quantidadeRegistros, final IPromiseResult<DadosImportacao> promessaImportacao){
        IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

        final DadosImportacao dadosImportacao = new DadosImportacao();
        registrosJaRetornados = 0;
        int numeroPagina = 0;

        // A count of zero becomes a total of -1, so the loop condition -1 > 0 fails at once, no
        // page is requested, and the run ends by saving the sync record unless it was cancelled.
        if (quantidadeRegistros == 0){
            dadosImportacao.setTotalRegistros(-1);
        }else{
            dadosImportacao.setTotalRegistros(quantidadeRegistros);
        }
        
        // With 250 records and a page size of 100, pages 0, 1 and 2 are fetched; the counter
        // becomes 100, 200 and then 300, and the loop stops once the counter is no longer below
        // 250.
        while (!importacaoCancelada && dadosImportacao.getTotalRegistros() > registrosJaRetornados){
            final int registrosRetornadosAnterior = registrosJaRetornados;
            
            repositorio.importar(siglasUFsAtendidas, application.getContext().getResources().getInteger(R.integer.numero_registros_importacao), numeroPagina, versaoRegistro.getValor()).then(new Callback<List<CEP>>() {
                @Override
                public void onSuccess(List<CEP> listaCEPsImportados) {
                    try {
                        for (CEP cepImportado : listaCEPsImportados) {
                            // Looks the code up locally and carries over the stored id, so the
                            // imported object has the id of any stored postal code with the same
                            // code.
                            CEP cep = repositorio.consultarPorCodigo(cepImportado.getCodigo());

                            if (cep != null){
                                cepImportado.setId(cep.getId());
                            }

                            // The federative unit is saved first, because the city is then given
                            // that same unit object before the city itself is saved.
                            cepImportado.setUnidadeFederativa(processarUnidadeFederativa(cepImportado.getUnidadeFederativa()));
                            cepImportado.setBairro(processarBairro(cepImportado.getBairro()));
                            cepImportado.getCidade().setUf(cepImportado.getUnidadeFederativa());
                            cepImportado.setCidade(processarCidade(cepImportado.getCidade()));

                            repositorio.gravar(cepImportado);
                        }

                        // Advances by the full page size even when the last page is shorter, which
                        // is why the reported count is capped below.
                        registrosJaRetornados += numeroRegistros;

                        // For a total of 250 and a page size of 100: after page 0 the counter is
                        // 100 and 200 < 250, so 100 is reported; after page 1 it is 200 and 300 is
                        // not below 250, so 250 is already reported.
                        if (registrosJaRetornados + numeroRegistros < dadosImportacao.getTotalRegistros()){
                            dadosImportacao.setQuantidadeRegistrosImportados(registrosJaRetornados);
                        }else{
                            dadosImportacao.setQuantidadeRegistrosImportados(dadosImportacao.getTotalRegistros());
                        }

                        // Each finished page settles the promise again with the updated counts,
                        // which is how progress is passed on.
                        promessaImportacao.setResult(dadosImportacao);

                    } catch (Exception e) {
                        // An exception while saving, or a failed page request below, sets the
                        // cancel flag. That ends the polling wait and the outer loop and skips the
                        // sync record.
                        importacaoCancelada = true;
                        promessaImportacao.setError(e);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    importacaoCancelada = true;
                    promessaImportacao.setError(e);
                }
            });

            // Aguarda o retorno da página atual antes de solicitar a próxima
            while (registrosJaRetornados == registrosRetornadosAnterior && !importacaoCancelada) {

                // Polls every 500 ms. The counter moves only when onSuccess has finished saving
                // the whole page; a failed page sets the cancel flag, which ends the wait too.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the polling continues.
                    e.printStackTrace();
                }
            }

            numeroPagina ++;
        }

        // The ENDERECO sync record is saved only when the run was not cancelled.
        if (!importacaoCancelada){
            IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
            dadosSincronizacaoService.gravar(TipoSincronizacao.ENDERECO);
        }

        // Clearing the flag here lets the next gravar call run. The final result is then set even
        // after a failure, carrying the counts reached so far.
        importacaoCancelada = false;
        promessaImportacao.setResult(dadosImportacao);
    }

    /**
     * Saves the unit through its service and returns the same object. The neighborhood and city
     * helpers below follow the same pattern, and their services match existing rows by back-office
     * identifier.
     */
    private UnidadeFederativa processarUnidadeFederativa(UnidadeFederativa unidadeFederativa) throws SQLException {
        IUnidadeFederativaService unidadeFederativaService = Factory.getInstance().getInstanceFor(IUnidadeFederativaService.class);
        unidadeFederativaService.gravar(unidadeFederativa);
        return unidadeFederativa;
    }

    private Bairro processarBairro(Bairro bairro) throws SQLException {
        IBairroService bairroService = Factory.getInstance().getInstanceFor(IBairroService.class);
        bairroService.gravar(bairro);
        return bairro;
    }

    private Cidade processarCidade(Cidade cidade) throws SQLException {
        ICidadeService cidadeService = Factory.getInstance().getInstanceFor(ICidadeService.class);
        cidadeService.gravar(cidade);
        return cidade;
    }

    @Override
    public void cancelarImportacao() {
        // Only sets the flag. processarDados notices it before the next page request or during the
        // polling wait, and a page that is already being saved still runs to the end of its loop.
        importacaoCancelada = true;
    }

    @Override
    public IPromiseResult<CEP> consultarPorCodigo(String codigo) {
        IPromiseResult<CEP> promise = new Promise<>();

        try {
            promise.setResult(repositorio.consultarPorCodigo(codigo));
        } catch (SQLException e) {
            promise.setError(e);
        }

        return promise;
    }

    @Override
    public IPromise<List<CEP>> consultarPorTrecho(String trecho) {
        IPromiseResult<List<CEP>> promise = new Promise<>();

        try {
            promise.setResult(repositorio.consultarPorTrecho(trecho));
        } catch (SQLException e) {
            promise.setError(e);
        }

        return promise;
    }

    @Override
    public IPromise<List<CEP>> consultarPorTrechoPaginado(String trecho, Integer numeroPagina) {
        IPromiseResult<List<CEP>> promise = new Promise<>();

        try {
            promise.setResult(repositorio.consultarPorTrechoPaginado(trecho, numeroPagina));
        } catch (SQLException e) {
            promise.setError(e);
        }

        return promise;
    }

    private void carregarMaiorVersaoRegistro(){
        versaoRegistro = new VersaoRegistro();
        versaoRegistro.setValor(retornarMaiorVersaoRegistro());
    }

    @Override
    public BigInteger retornarMaiorVersaoRegistro() {
        BigInteger maiorVersaoRegistro;

        try {
            maiorVersaoRegistro = repositorio.retornarMaiorVersaoRegistro();
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query falls back to zero, so the count and page requests are sent with
            // version zero.
            maiorVersaoRegistro = BigInteger.ZERO;
        }

        return maiorVersaoRegistro;
    }

}
