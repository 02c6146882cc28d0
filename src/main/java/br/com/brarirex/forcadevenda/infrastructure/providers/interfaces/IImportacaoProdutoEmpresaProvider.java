/*
 * Describes asynchronous ProdutoEmpresa access through two calls. The first imports a list scoped
 * by identificadorRetaguardaEmpresa and versao.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;

import com.brarirex.utilities.promise.IPromise;

import java.math.BigInteger;
import java.util.List;

public interface IImportacaoProdutoEmpresaProvider {
    IPromise<List<ProdutoEmpresa>> importar(int registroInicial, int limite, String identificadorRetaguardaEmpresa, BigInteger versao);

    /**
     * Unlike the import, this call takes whole Produto and Empresa models rather than identifiers,
     * and it resolves to a single ProdutoEmpresa.
     */
    IPromise<ProdutoEmpresa> consultarEstoqueOnline(Produto produto, Empresa empresa);
}
