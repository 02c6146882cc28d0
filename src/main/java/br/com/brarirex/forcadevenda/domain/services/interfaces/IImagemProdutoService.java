/*
 * Declares ImagemProduto access. gravar and gravarPorUsuario return IPromiseResult, while the
 * lookups and retornarMaiorVersaoRegistro return plain values synchronously. cancelarImportacao is
 * the void counterpart of gravarPorUsuario.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.ImagemProduto;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromiseResult;

import java.math.BigInteger;

public interface IImagemProdutoService {
    IPromiseResult<Boolean> gravar(ImagemProduto imagemProduto);

    /**
     * Looks up by an identificadorRetaguarda string and returns the ImagemProduto directly, not
     * through a promise.
     */
    ImagemProduto getPorIdentificadorRetaguardaProduto(String identificadorRetaguarda);

    /**
     * Has the same signature as the method above and also returns the object directly.
     */
    ImagemProduto getPorIdentificadorRetaguardaProdutoOffLine(String identificadorRetaguarda);

    BigInteger retornarMaiorVersaoRegistro();

    IPromiseResult<DadosImportacao> gravarPorUsuario(Usuario usuario);

    void cancelarImportacao();
}
