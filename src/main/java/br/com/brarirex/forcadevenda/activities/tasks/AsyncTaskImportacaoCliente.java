/*
 * Runs the client import as a background task serialized through the shared sync queue. It adds
 * CLIENTE to ControleFilaSincronizacao, polls every 200 ms until that type may run, calls executar
 * and polls again until emExecucao is false. After that, onPostExecute restores the button's icon,
 * text and green color, shows the stored last integration date for clients, and removes CLIENTE
 * from the queue.
 */
package br.com.brarirex.forcadevenda.activities.tasks;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoCliente;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

public class AsyncTaskImportacaoCliente extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Import whose executar starts the work and whose emExecucao is polled until it finishes.
	 */
	private ImportacaoCliente importacaoCliente;

	private ImageButton botaoImportacao;

	private Drawable imagemImportacao;

	private TextView textoBotaoImportacao;

	/**
	 * Label that receives the last client-sync date after the import.
	 */
	private TextView textoDataUltimaSincronizacaoCliente;

	public AsyncTaskImportacaoCliente(ImportacaoCliente importacaoCliente, ImageButton botaoImportacao, Drawable imagemImportacao, TextView textoBotaoImportacao, TextView textoDataUltimaSincronizacaoCliente) {
		this.importacaoCliente = importacaoCliente;
		this.botaoImportacao = botaoImportacao;
		this.imagemImportacao = imagemImportacao;
		this.textoBotaoImportacao = textoBotaoImportacao;
		this.textoDataUltimaSincronizacaoCliente = textoDataUltimaSincronizacaoCliente;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		// A cancelled sync state skips both the queue and the import, but onPostExecute still
		// runs.
		if (!ControleFilaSincronizacao.verificarSincronizacoesCanceladas()) {
			ControleFilaSincronizacao.adicionar(TipoSincronizacao.CLIENTE);
			// Busy-waits in 200 ms steps; if the queue never grants CLIENTE a turn, this thread
			// waits indefinitely.
			while (!ControleFilaSincronizacao.verificarPermissaoExecucao(TipoSincronizacao.CLIENTE)) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					// Interruption is only logged and the loop carries on, so it cannot end the
					// wait.
					e.printStackTrace();
				}
			}
			importacaoCliente.executar();

			while (importacaoCliente.emExecucao()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// Always true; the value is not used in onPostExecute.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		SVGUtils.setDrawable(botaoImportacao, imagemImportacao);
		textoBotaoImportacao.setText(botaoImportacao.getResources().getString(R.string.label_sincronizar));
		// Resets the label to the sync text in green, its idle look once the import is done.
		textoBotaoImportacao.setTextColor(textoBotaoImportacao.getResources().getColor(R.color.verde));

		IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
		textoDataUltimaSincronizacaoCliente.setText(textoDataUltimaSincronizacaoCliente.getResources().getString(R.string.label_data_ultima_sincronizacao) + dadosSincronizacaoService.retornarDataUltimaIntegracao
				(TipoSincronizacao.CLIENTE));

		// The queue entry is released only after the UI update, on the main thread.
		ControleFilaSincronizacao.remover(TipoSincronizacao.CLIENTE);
	}
}
