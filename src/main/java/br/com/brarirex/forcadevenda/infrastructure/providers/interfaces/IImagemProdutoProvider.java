/*
 * ImagemProduto store with lookup by identificadorRetaguarda, save, the highest record version as
 * a BigInteger, bulk removal and single removal.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.ImagemProduto;

import java.math.BigInteger;
import java.sql.SQLException;

public interface IImagemProdutoProvider {
    ImagemProduto get(String identificadorRetaguarda) throws SQLException;
    void save(ImagemProduto imagemProduto) throws SQLException;
    BigInteger retornarMaiorVersaoRegistro() throws SQLException;
    void removerRegistrosParaImportacao() throws SQLException;
    /**
     * This method name starts with a capital R, unlike the removal methods of the other providers,
     * so implementations and callers must match that spelling exactly.
     */
    void RemoverPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;
}
