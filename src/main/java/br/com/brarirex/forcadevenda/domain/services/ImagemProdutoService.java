/*
 * Imports product images page by page from a remote source into local storage, and copies each
 * image onto the product with the same back-office identifier. gravarPorUsuario first loads the
 * highest locally stored image version into the versaoRegistro field and asks the repository for
 * the count for that user and version. processarDados then requests pages with the current app
 * user's login and that version. It blocks the calling thread by polling until each page's
 * callback advances the shared counter or raises the cancel flag. The same promise receives
 * progress after each page and a final summary, and cancelarImportacao only raises the flag.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.ImagemProduto;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IImagemProdutoRepository;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IProdutoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IImagemProdutoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoService;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class ImagemProdutoService implements IImagemProdutoService {

    /**
     * Set only by carregarMaiorVersaoRegistro; processarDados reads its value for every page
     * request, so gravarPorUsuario must load it before the import starts.
     */
    private VersaoRegistro versaoRegistro;
    private int registrosJaRetornados;
    /**
     * Obtained from the Factory in the constructor rather than passed in, so the Factory must
     * already be able to build it when this service is created; it saves products that receive an
     * imported image.
     */
    private IProdutoRepository repositorioProduto;
    private IImagemProdutoRepository repositorio;
    private Boolean importacaoCancelada;

    public static void register() {
        Factory.getInstance().register(
                IImagemProdutoService.class,
                ImagemProdutoService.class,
                IImagemProdutoRepository.class
        );
    }

    public ImagemProdutoService(IImagemProdutoRepository imagemProdutoRepository) {

        repositorio = imagemProdutoRepository;

        repositorioProduto = Factory.getInstance()
                    .getInstanceFor(IProdutoRepository.class);

        importacaoCancelada = false;
    }

    private void processarDados(final int registrosARetornar,
                                Integer quantidade,
                                final IPromiseResult<DadosImportacao> promessa) {

        IApplication application =
                Factory.getInstance().getInstanceFor(IApplication.class);

        final DadosImportacao dadosImportacao = new DadosImportacao();

        registrosJaRetornados = 0;
        int numeroPagina = 0;
        dadosImportacao.setTotalRegistros(quantidade);

        // Zero becomes -1, so the paging loop never runs and only the final summary is published.
        // A null count throws NullPointerException on unboxing.
        if (quantidade == 0)
            dadosImportacao.setTotalRegistros(-1);
        else
            dadosImportacao.setTotalRegistros(quantidade);

        while (!importacaoCancelada && dadosImportacao.getTotalRegistros() > registrosJaRetornados) {
            final int registrosRetornadosAnterior = registrosJaRetornados;
            // Passes the login of the user held by the application, which need not be the Usuario
            // given to gravarPorUsuario, together with the version loaded before the count query.
            repositorio
                    .importar(registrosARetornar, numeroPagina,
                    application.getUsuario().getLogin(), versaoRegistro.getValor())
                    .then(new Callback<List<ImagemProduto>>() {

                        @Override
                        public void onSuccess(List<ImagemProduto> imagensProdutos) {
                            try {
                                for (ImagemProduto imagemProdutoLista : imagensProdutos) {
                                    // Reuses the id of an image already stored under the same
                                    // back-office identifier, so the saved image keeps that local
                                    // identity.
                                    ImagemProduto imagemProduto = repositorio.getPorIdentificadorRetaguardaProdutoOffLine(imagemProdutoLista.getIdentificadorRetaguarda());
                                    if (imagemProduto != null) {
                                        imagemProdutoLista.setId(imagemProduto.getId());
                                    }
                                    repositorio.gravar(imagemProdutoLista);

                                    IProdutoService produtoService =
                                            Factory.getInstance().
                                                    getInstanceFor(IProdutoService.class);

                                    // The product is found by the image's identifier. When one
                                    // exists, its image field is overwritten with the imported
                                    // image and saved through the product repository.
                                    Produto produto = produtoService.consultarPorIdentificadorRetaguardaOffline(imagemProdutoLista.getIdentificadorRetaguarda());

                                    if (produto != null) {
                                        produto.setImagem(imagemProdutoLista.getImagem());
                                        repositorioProduto.gravar(produto);
                                    }

                                }

                                // Advances by the page size, not by the number of images received.
                                // With page size 50 and 70 records, page 0 already reports 70
                                // because 50 + 50 is not below 70; page 1 still runs since 70
                                // exceeds 50, and the loop stops at 100.
                                registrosJaRetornados += registrosARetornar;
                                if (registrosJaRetornados + registrosARetornar < dadosImportacao.getTotalRegistros())
                                    dadosImportacao.setQuantidadeRegistrosImportados(registrosJaRetornados);
                                else
                                    dadosImportacao.setQuantidadeRegistrosImportados(dadosImportacao.getTotalRegistros());
                                promessa.setResult(dadosImportacao);
                            } catch (Exception e) {
                                // Raising the flag here also releases the polling wait and ends
                                // the paging loop.
                                importacaoCancelada = true;
                                promessa.setError(e);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            importacaoCancelada = true;
                            promessa.setError(e);
                        }
                    });

            // Aguarda a página atual ser gravada antes de solicitar a próxima
            while (registrosJaRetornados == registrosRetornadosAnterior && !importacaoCancelada) {
                try {
                    // Polls every 500 ms; an interrupt is printed and the wait continues.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            numeroPagina++;
        }

        // Clears the flag, whether a cancel or an error raised it, so a later import starts fresh;
        // the summary is then published again.
        importacaoCancelada = false;
        promessa.setResult(dadosImportacao);
    }

    /**
     * Saves synchronously and returns a promise already holding true or the SQLException.
     */
    @Override
    public IPromiseResult<Boolean> gravar(ImagemProduto imagemProduto) {
        IPromiseResult<Boolean> promessa = new Promise<>();

        try {
            repositorio.gravar(imagemProduto);
            promessa.setResult(true);
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

    @Override
    public IPromiseResult<DadosImportacao> gravarPorUsuario(Usuario usuario) {
        final IPromiseResult<DadosImportacao> promessa = new Promise<>();

        // Must run before the count and page requests, which read versaoRegistro.
        this.carregarMaiorVersaoRegistro();
        repositorio
                .consultarQuantidadeRegistros(usuario,versaoRegistro.getValor())
                .then(new Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer quantidade) {

                        IApplication application =
                                Factory.getInstance().getInstanceFor(IApplication.class);

                        processarDados(application.getContext().getResources()
                                .getInteger(R.integer.numero_registros_importacao), quantidade, promessa);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        promessa.setError(e);
                    }
                });

        return promessa;
    }

    @Override
    public void cancelarImportacao() {
        importacaoCancelada = true;
    }

    @Override
    public ImagemProduto getPorIdentificadorRetaguardaProduto(String identificadorRetaguardaProduto) {
        return null;
    }

    /**
     * Any exception is printed and turned into null, so the caller sees a failed lookup the same
     * way as a missing image.
     */
    @Override
    public ImagemProduto getPorIdentificadorRetaguardaProdutoOffLine(String identificadorRetaguardaProduto){
        ImagemProduto imagemProduto;

        try{
            imagemProduto = repositorio.getPorIdentificadorRetaguardaProdutoOffLine(identificadorRetaguardaProduto);
        } catch(Exception e) {
            e.printStackTrace();
            imagemProduto = null;
        }

        return imagemProduto;
    }

    private void carregarMaiorVersaoRegistro() {
        versaoRegistro = new VersaoRegistro();
        versaoRegistro.setValor(this.retornarMaiorVersaoRegistro());
    }

    /**
     * A SQLException yields zero, so the import then uses zero as its version.
     */
    @Override
    public BigInteger retornarMaiorVersaoRegistro() {

        BigInteger maiorVersaoRegistro;

        try {
            maiorVersaoRegistro = repositorio.retornarMaiorVersaoRegistro();
        } catch (SQLException e) {
            e.printStackTrace();
            maiorVersaoRegistro = BigInteger.ZERO;
        }

        return maiorVersaoRegistro;
    }
}
