/*
 * Runs the company import in the background, taking its turn through the shared sync queue.
 * doInBackground registers EMPRESA with ControleFilaSincronizacao, waits in 200 ms steps for
 * permission, starts the import, waits for it to finish and then releases EMPRESA from the queue
 * itself. onPostExecute only restores the button and shows the last company integration date.
 */
package br.com.brarirex.forcadevenda.activities.tasks;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoEmpresa;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

public class AsyncTaskImportacaoEmpresa extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Import started by executar and watched through emExecucao.
	 */
	private ImportacaoEmpresa importacaoEmpresa;

	private ImageButton botaoImportacao;

	private Drawable imagemImportacao;

	private TextView textoBotaoImportacao;

	/**
	 * Receives the label text plus the stored last company integration date.
	 */
	private TextView textoDataUltimaSincronizacaoEmpresa;

	public AsyncTaskImportacaoEmpresa(ImportacaoEmpresa importacaoEmpresa, ImageButton botaoImportacao, Drawable imagemImportacao, TextView textoBotaoImportacao, TextView textoDataUltimaSincronizacaoEmpresa) {
		this.importacaoEmpresa = importacaoEmpresa;
		this.botaoImportacao = botaoImportacao;
		this.imagemImportacao = imagemImportacao;
		this.textoBotaoImportacao = textoBotaoImportacao;
		this.textoDataUltimaSincronizacaoEmpresa = textoDataUltimaSincronizacaoEmpresa;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		// When syncs are cancelled, nothing is queued, run or removed, and only the UI reset in
		// onPostExecute takes place.
		if (!ControleFilaSincronizacao.verificarSincronizacoesCanceladas()) {
			ControleFilaSincronizacao.adicionar(TipoSincronizacao.EMPRESA);
			while (!ControleFilaSincronizacao.verificarPermissaoExecucao(TipoSincronizacao.EMPRESA)) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					// Interruption is logged and ignored, so polling continues.
					e.printStackTrace();
				}
			}
			importacaoEmpresa.executar();

			while (importacaoEmpresa.emExecucao()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Unlike the order and client tasks, EMPRESA leaves the queue here on the background
			// thread, before onPostExecute updates the UI, so the next queued sync can start a
			// little sooner.
			ControleFilaSincronizacao.remover(TipoSincronizacao.EMPRESA);
		}

		// Returned in every case, including cancellation; onPostExecute ignores it.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		SVGUtils.setDrawable(botaoImportacao, imagemImportacao);
		textoBotaoImportacao.setText(botaoImportacao.getResources().getString(R.string.label_sincronizar));
		textoBotaoImportacao.setTextColor(textoBotaoImportacao.getResources().getColor(R.color.verde));

		// The service is resolved at this point, after the import, so the date it returns reflects
		// the sync that just finished.
		IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
		textoDataUltimaSincronizacaoEmpresa.setText(textoDataUltimaSincronizacaoEmpresa.getResources().getString(R.string.label_data_ultima_sincronizacao) + dadosSincronizacaoService.retornarDataUltimaIntegracao
				(TipoSincronizacao.EMPRESA));
	}
}
