/*
 * Declares the callbacks a main screen implements so other code can switch to the query tab,
 * change tab images and texts, load or clear order and term data, return the selected company, and
 * report when a sync starts, ends or hits a web-service error.
 */
package br.com.brarirex.forcadevenda.activities.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Empresa;

public interface ICallbackPrincipal {

	public void selecionarAbaConsulta();

	public void informarPrazoSelecionado();

	public void alterarImagemAba(int indiceTabImg, int idDrawable);

	public void alterarTextoAba(int indiceTabTexto, String texto);

	public void carregarDadosPedido(int idPedido);

	public void limparPrazo();

	public Empresa retornarEmpresaSelecionada();

	public void informarSincronizacaoIniciada();

	public void informarTerminoSincronizacao();

	public void informarErroConexaoWebService(int tipoSincronizacao, String mensagem);
}
