/*
 * Runs the address import in the background and then refreshes its button on the UI thread.
 * doInBackground registers ENDERECO in the shared ControleFilaSincronizacao queue and polls every
 * 200 ms until the queue lets it run. It then runs the contact-type import and then the CEP
 * import, waiting on each until it stops running, and finally removes its queue entry.
 * onPostExecute restores the button image, label and green colour and shows the last ENDERECO
 * integration date.
 */
package br.com.brarirex.forcadevenda.activities.tasks;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoCEP;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoTipoContato;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

public class AsyncTaskImportacaoEndereco extends AsyncTask<Void, Void, Boolean> {

    private ImportacaoCEP importacaoCEP;
    private ImportacaoTipoContato importacaoTipoContato;
    private TextView textoDataUltimaSincronizacaoEndereco;
    private ImageButton botaoImportacao;
    private Drawable imagemImportacao;
    private TextView textoBotaoImportacao;

    public AsyncTaskImportacaoEndereco(ImportacaoCEP importacaoCEP, ImportacaoTipoContato importacaoTipoContato, ImageButton linearLayoutImportacao, Drawable imageView, TextView labelSincronizar, TextView labelSincronizado) {
        this.botaoImportacao = linearLayoutImportacao;
        this.imagemImportacao = imageView;
        this.textoBotaoImportacao = labelSincronizar;
        this.importacaoCEP = importacaoCEP;
        this.importacaoTipoContato = importacaoTipoContato;
        this.textoDataUltimaSincronizacaoEndereco = labelSincronizado;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // When every sync is reported cancelled, nothing is queued or imported, but true is still
        // returned, so onPostExecute resets the button anyway.
        if(!ControleFilaSincronizacao.verificarSincronizacoesCanceladas()){
            ControleFilaSincronizacao.adicionar(TipoSincronizacao.ENDERECO);
            // An interrupt is only printed and the loop keeps polling, so interrupting the thread
            // does not end the wait.
            while (!ControleFilaSincronizacao.verificarPermissaoExecucao(TipoSincronizacao.ENDERECO)){
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            // Contact types are imported before CEPs, and each call blocks until its import
            // finishes.
            iniciarImportacaoTipoContato();
            iniciarImportacaoCEP();
            // This releases the ENDERECO slot in the queue; it is reached only if both imports
            // return normally.
            ControleFilaSincronizacao.remover(TipoSincronizacao.ENDERECO);
        }
        return true;
    }

    private void iniciarImportacaoTipoContato() {
        // The guard checks the CEP import's cancelled flag, not the contact-type import's own
        // flag.
        if(!importacaoCEP.cancelada()) {
            importacaoTipoContato.executar();
            while (importacaoTipoContato.emExecucao()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void iniciarImportacaoCEP() {
        // If the contact-type import was cancelled, the CEP import is skipped.
        if(!importacaoTipoContato.cancelada()) {
            importacaoCEP.executar();
            while (importacaoCEP.emExecucao()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        SVGUtils.setDrawable(this.botaoImportacao, this.imagemImportacao);
        this.textoBotaoImportacao.setText(this.botaoImportacao.getResources().getString(R.string.label_sincronizar));
        this.textoBotaoImportacao.setTextColor(this.textoBotaoImportacao.getResources().getColor(R.color.verde));

        IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
        // The label is the fixed resource prefix joined directly to the date string, with no
        // separator added here.
        this.textoDataUltimaSincronizacaoEndereco.setText(this.textoDataUltimaSincronizacaoEndereco.getResources().getString(R.string.label_data_ultima_sincronizacao) + dadosSincronizacaoService.retornarDataUltimaIntegracao(TipoSincronizacao.ENDERECO));
    }
}
