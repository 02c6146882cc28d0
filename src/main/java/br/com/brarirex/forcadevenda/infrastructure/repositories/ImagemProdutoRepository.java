/*
 * Fetches product images from a remote import pipe page by page, asks a shared import-data pipe
 * how many image records exist, and keeps images in a local provider. The remote methods take a
 * login or a Usuario plus a BigInteger record version. Each turns an aerogear Callback into a
 * utilities Promise that is returned at once and settled by setResult or setError when the
 * callback fires. The local methods save an image, read one by identificadorRetaguardaProduto, and
 * report the highest record version held locally. That version has the same BigInteger type as the
 * version the remote methods accept.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.ImagemProduto;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IImagemProdutoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImagemProdutoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImportacaoImagemProdutoProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

/**
 * Repositório responsável por importar imagens de produtos.
 */
public class ImagemProdutoRepository implements IImagemProdutoRepository {

    /**
     * Remote source for pages of images; its importar returns an object that takes a Callback.
     */
    private final IImportacaoImagemProdutoProvider pipe;
    private final IImagemProdutoProvider provider;
    private final IDadosImportacaoProvider dadosImportacaoPipe;

    /**
     * Registra essa classe como IImagemProdutoRepository.
     */
    public static void register() {
        // The three provider interfaces are listed in the same order as the constructor's
        // parameters.
        Factory.getInstance().register(IImagemProdutoRepository.class, ImagemProdutoRepository.class, IImportacaoImagemProdutoProvider.class, IImagemProdutoProvider.class, IDadosImportacaoProvider.class);
    }

    public ImagemProdutoRepository(IImportacaoImagemProdutoProvider pipe, IImagemProdutoProvider provider, IDadosImportacaoProvider dadosImportacaoPipe) {
        this.pipe = pipe;
        this.provider = provider;
        this.dadosImportacaoPipe = dadosImportacaoPipe;
    }

    @Override
    public IPromise<List<ImagemProduto>> importar(int quantidadeRegistrosARetornar, int numeroPagina, String login, BigInteger versaoRegistro) {

        // Created before the pipe call so that the anonymous callback can capture it and settle it
        // on success or on failure.
        final IPromiseResult<List<ImagemProduto>> promise = new Promise<>();
        // All four arguments pass through unchanged. Because versaoRegistro is a BigInteger,
        // versions beyond the long range are carried without loss.
        pipe.importar(quantidadeRegistrosARetornar, numeroPagina, login, versaoRegistro).then(new Callback<List<ImagemProduto>>() {
            @Override
            public void onSuccess(List<ImagemProduto> imagensProdutos) {
                promise.setResult(imagensProdutos);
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
        // The count query takes the whole Usuario, whereas importar takes only a login string.
        dadosImportacaoPipe.consultarQuantidadeRegistrosImagensProdutos(usuario, versaoRegistro).then(new Callback<Integer>() {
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
    public void gravar(ImagemProduto imagemProduto) throws SQLException {
        provider.save(imagemProduto);
    }

    @Override
    public void removerRegistrosParaImportacao() throws SQLException {

    }

    @Override
    public void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException {

    }

    @Override
    public ImagemProduto getPorIdentificadorRetaguardaProduto(String identificadorRetaguardaProduto) throws SQLException {
        return null;
    }

    /**
     * Reads only the local provider, keyed by the product identifier string, and throws
     * SQLException instead of returning a Promise.
     */
    @Override
    public ImagemProduto getPorIdentificadorRetaguardaProdutoOffLine(String identificadorRetaguardaProduto) throws SQLException {
        return provider.get(identificadorRetaguardaProduto);
    }

    /**
     * Delegates to the local provider; the BigInteger it returns has the same type as the
     * versaoRegistro taken by importar and consultarQuantidadeRegistros.
     */
    @Override
    public BigInteger retornarMaiorVersaoRegistro() throws SQLException {
        return provider.retornarMaiorVersaoRegistro();
    }
}
