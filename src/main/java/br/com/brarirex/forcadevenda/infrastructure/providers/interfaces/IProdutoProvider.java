/*
 * Describes synchronous Produto persistence. It offers lookups by id, identificadorRetaguarda and
 * codigo within an Empresa, and searches by trecho that can be paged, unpaged or not scoped to an
 * Empresa.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface IProdutoProvider {
    Produto get(String id) throws SQLException;

    void save(Produto produto) throws SQLException;

    Produto getPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;

    /**
     * Takes a paginaAtual page number; consultarPorTrechoEEmpresa below takes the same filters
     * with no page argument.
     */
    List<Produto> consultarPorTrechoEEmpresaPaginado(String trecho, Empresa empresa, Integer paginaAtual) throws SQLException;

    List<Produto> consultarPorTrechoEEmpresa(String trecho, Empresa empresa) throws SQLException;

    Produto consultarPorCodigoEEmpresa(String codigo, Empresa empresa) throws SQLException;

    void removerRegistrosParaImportacao() throws SQLException;

    /**
     * This method begins with a capital R, while removerRegistrosParaImportacao does not, so
     * implementers must match each spelling exactly.
     */
    void RemoverPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;

    /**
     * Returns a BigInteger, the same type as the versao parameter on the import interfaces.
     */
    BigInteger retornarMaiorVersaoRegistro() throws SQLException;

    List<Produto> getPorTrecho(String trecho) throws SQLException;
}
