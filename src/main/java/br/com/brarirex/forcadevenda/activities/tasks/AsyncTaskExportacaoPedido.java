/*
 * Runs the order export as a background task that takes its turn in the shared sync queue.
 * doInBackground joins the queue, polls every 200 ms until ControleFilaSincronizacao allows PEDIDO
 * to run, starts the export, then polls until it stops. onPostExecute then resets the sync button,
 * shows the last integration date, and releases the PEDIDO slot in the queue.
 */
package br.com.brarirex.forcadevenda.activities.tasks;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ExportacaoPedido;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

/**
 * The always-true Boolean result is not read by onPostExecute.
 */
public class AsyncTaskExportacaoPedido extends AsyncTask<Void, Void, Boolean> {

	private ExportacaoPedido exportacaoPedido;

	/**
	 * Button, icon and label restored once the export finishes.
	 */
	private ImageButton botaoImportacao;

	private Drawable imagemImportacao;

	private TextView textoBotaoImportacao;

	/**
	 * Label that gets the last order-sync date appended.
	 */
	private TextView textoDataUltimaSincronizacaoPedido;

	public AsyncTaskExportacaoPedido(ExportacaoPedido exportacaoPedido, ImageButton botaoImportacao, Drawable imagemImportacao, TextView textoBotaoImportacao,
			TextView textoDataUltimaSincronizacaoPedido) {
		this.exportacaoPedido = exportacaoPedido;
		this.botaoImportacao = botaoImportacao;
		this.imagemImportacao = imagemImportacao;
		this.textoBotaoImportacao = textoBotaoImportacao;
		this.textoDataUltimaSincronizacaoPedido = textoDataUltimaSincronizacaoPedido;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		// When the syncs have been cancelled, the export is skipped entirely and the task goes
		// straight to onPostExecute.
		if (!ControleFilaSincronizacao.verificarSincronizacoesCanceladas()) {
			ControleFilaSincronizacao.adicionar(TipoSincronizacao.PEDIDO);
			while (!ControleFilaSincronizacao.verificarPermissaoExecucao(TipoSincronizacao.PEDIDO)) {
				try {
					// An interrupted sleep is only logged and the loop keeps polling, so
					// interruption does not end the wait.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			exportacaoPedido.executar();

			// executar only starts the export, so this second loop is what keeps doInBackground
			// running until emExecucao reports it has stopped.
			while (exportacaoPedido.emExecucao()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		SVGUtils.setDrawable(botaoImportacao, imagemImportacao);
		textoBotaoImportacao.setText(botaoImportacao.getResources().getString(R.string.label_sincronizar));
		textoBotaoImportacao.setTextColor(textoBotaoImportacao.getResources().getColor(R.color.verde));

		IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
		textoDataUltimaSincronizacaoPedido.setText(textoDataUltimaSincronizacaoPedido.getResources().getString(R.string.label_data_ultima_sincronizacao) + dadosSincronizacaoService.retornarDataUltimaIntegracao
				(TipoSincronizacao.PEDIDO));

		// PEDIDO is removed from the queue here, on the main thread after the UI update, whether
		// or not doInBackground ran the export.
		ControleFilaSincronizacao.remover(TipoSincronizacao.PEDIDO);
	}
}
