/*
 * Describes asynchronous ImagemProduto access: a list import scoped by
 * identificadorRetaguardaEmpresa and a BigInteger versao, plus a single image lookup keyed by
 * identificadorRetaguardaProduto.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.ImagemProduto;

import com.brarirex.utilities.promise.IPromise;

import java.math.BigInteger;
import java.util.List;

public interface IImportacaoImagemProdutoProvider {
    IPromise<List<ImagemProduto>> importar(int registroInicial, int limite, String identificadorRetaguardaEmpresa, BigInteger versao);

    IPromise<ImagemProduto> getPorIdentificadorRetaguardaProduto(String identificadorRetaguardaProduto);
}
