/*
 * Describes synchronous persistence for ProdutoEmpresa, the pairing of a Produto with an Empresa.
 * It covers saving, a paged search, lookup and removal by that pair, and reading the highest
 * record version.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public interface IProdutoEmpresaProvider  {
    void save(ProdutoEmpresa produtoEmpresa) throws SQLException;

    /**
     * paginaAtual is a boxed Integer page number, passed alongside the trecho text and the
     * Empresa.
     */
    List<ProdutoEmpresa> consultarPorTrechoEEmpresaPaginado(String trecho, Empresa empresa, Integer paginaAtual) throws SQLException;

    ProdutoEmpresa consultarPorProdutoEmpresa(Produto produto, Empresa empresa) throws SQLException;

    void remove(ProdutoEmpresa produtoEmpresa) throws SQLException;

    void removerPorProdutoEmpresa(Produto produto, Empresa empresa) throws SQLException;

    /**
     * A BigInteger is returned, matching the versao type that
     * IImportacaoProdutoEmpresaProvider.importar accepts.
     */
    BigInteger retornarMaiorVersaoRegistro() throws SQLException;
}
