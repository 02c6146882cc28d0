/*
 * Waits in the background until ControleFilaSincronizacao reports that no sync is running, then
 * calls informarTerminoSincronizacao on the callback from onPostExecute.
 */
package br.com.brarirex.forcadevenda.activities.tasks;

import android.os.AsyncTask;

import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.activities.interfaces.ICallbackPrincipal;

public class AsyncTaskSincronizacaoGeral extends AsyncTask<Void, Void, Boolean> {

    private ICallbackPrincipal mCallback;

    public AsyncTaskSincronizacaoGeral(ICallbackPrincipal activityMain) {
        this.mCallback = activityMain;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The do-while sleeps 500 ms before the first check, so the callback fires no sooner than
        // half a second after start.
        do {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }while (verificarSincronizacaoEmExecucao());
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        mCallback.informarTerminoSincronizacao();
    }

    private boolean verificarSincronizacaoEmExecucao() {
        return ControleFilaSincronizacao.VerificarSincronizacoesEmExecucao();
    }
}
