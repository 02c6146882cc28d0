/*
 * Product image access: local save, remove and lookup calls are synchronous and throw
 * SQLException, while the import and count return an IPromise. Import and count both take a
 * version, and retornarMaiorVersaoRegistro supplies the highest one stored locally.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.ImagemProduto;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface IImagemProdutoRepository {
    void gravar(ImagemProduto imagemProduto) throws SQLException;

    /**
     * Pages by page number and item count, filtered by a product's principal code and a version.
     */
    IPromise<List<ImagemProduto>> importar(int pagina, int itensPorPagina, String codigoPrincipalProduto, BigInteger versao);

    void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;

    void removerRegistrosParaImportacao() throws SQLException;

    IPromise<Integer> consultarQuantidadeRegistros(Usuario usuario, BigInteger versao);

    /**
     * Same key as the OffLine variant below, but declared separately.
     */
    ImagemProduto getPorIdentificadorRetaguardaProduto(String identificadorRetaguarda) throws SQLException;

    ImagemProduto getPorIdentificadorRetaguardaProdutoOffLine(String identificadorRetaguarda) throws SQLException;

    /**
     * The highest stored version, to be passed back as the versao argument of the import and count
     * calls.
     */
    BigInteger retornarMaiorVersaoRegistro() throws SQLException;
}
