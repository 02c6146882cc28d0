/*
 * Declares the callbacks an item-entry screen implements: announcing the chosen product,
 * refreshing price data, returning the item being edited, and an online stock lookup that can fail
 * with execution, interruption or timeout exceptions.
 */
package br.com.brarirex.forcadevenda.activities.interfaces;

import br.com.brarirex.forcadevenda.domain.models.PedidoItem;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface ICallbackCadastroPedidoItem {
	public void informarProdutoSelecionado();

	public void atualizarDadosPreco();

	public PedidoItem carregarItemEdicao();

	public ProdutoEmpresa consultarEstoqueProdutoEmpresaOnline(final ProdutoEmpresa produtoEmpresa) throws ExecutionException, InterruptedException, TimeoutException;
}
