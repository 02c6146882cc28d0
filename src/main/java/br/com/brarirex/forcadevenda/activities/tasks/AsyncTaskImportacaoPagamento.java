/*
 * Runs the payment import in the background and then refreshes its button on the UI thread.
 * doInBackground queues FORMA_PAGAMENTO in ControleFilaSincronizacao and polls every 200 ms for
 * permission. It then imports payment methods, then payment terms, blocking on each, and finally
 * removes the queue entry. onPostExecute resets the button image, label and colour and shows the
 * last integration date.
 */
package br.com.brarirex.forcadevenda.activities.tasks;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoFormaPagamento;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoPrazo;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

public class AsyncTaskImportacaoPagamento extends AsyncTask<Void, Void, Boolean> {

    private ImportacaoPrazo importacaoPrazo;
    private ImportacaoFormaPagamento importacaoFormaPagamento;
    private ImageButton botaoImportacao;
    private Drawable imagemImportacao;
    private TextView textoBotaoImportacao;
    private TextView textoDataUltimaSincronizacaoPagamento;

    public AsyncTaskImportacaoPagamento(ImportacaoPrazo importacaoPrazo, ImportacaoFormaPagamento importacaoFormaPagamento, ImageButton imageButton, Drawable imageView, TextView labelSincronizar, TextView labelDataUltimaSincronizacaoPagamento) {
        this.importacaoPrazo = importacaoPrazo;
        this.botaoImportacao = imageButton;
        this.imagemImportacao = imageView;
        this.importacaoFormaPagamento = importacaoFormaPagamento;
        this.textoBotaoImportacao = labelSincronizar;
        this.textoDataUltimaSincronizacaoPagamento = labelDataUltimaSincronizacaoPagamento;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // When syncs are cancelled, the queue is never touched, so no removal is needed. Either
        // way true is returned and the UI is reset.
        if(!ControleFilaSincronizacao.verificarSincronizacoesCanceladas()){
            ControleFilaSincronizacao.adicionar(TipoSincronizacao.FORMA_PAGAMENTO);
            // An interrupt is printed and the loop carries on, so only the queue can release this
            // wait.
            while (!ControleFilaSincronizacao.verificarPermissaoExecucao(TipoSincronizacao.FORMA_PAGAMENTO)){
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            // Payment methods are imported first and terms second, because the terms step checks
            // whether the payment-method import was cancelled.
            iniciarImportacaoFormaPagamento();
            iniciarImportacaoPrazo();
            // Removing the entry lets the queue move on. An exception from either import would
            // skip this line.
            ControleFilaSincronizacao.remover(TipoSincronizacao.FORMA_PAGAMENTO);
        }

        return true;
    }

    private void iniciarImportacaoPrazo(){
        // A cancelled payment-method import means the terms import is not started.
        if(!importacaoFormaPagamento.cancelada()) {
            importacaoPrazo.executar();
            while (importacaoPrazo.emExecucao()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void iniciarImportacaoFormaPagamento(){
        // This step has no cancellation guard and always starts once permission is granted.
        importacaoFormaPagamento.executar();
        while (importacaoFormaPagamento.emExecucao()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        SVGUtils.setDrawable(this.botaoImportacao, this.imagemImportacao);
        this.textoBotaoImportacao.setText(this.botaoImportacao.getResources().getString(R.string.label_sincronizar));
        this.textoBotaoImportacao.setTextColor(this.textoBotaoImportacao.getResources().getColor(R.color.verde));

        // The service instance comes from the Factory singleton at post-execute time.
        IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
        // The date is read for PAGAMENTO, a different constant from the FORMA_PAGAMENTO used for
        // the queue.
        this.textoDataUltimaSincronizacaoPagamento.setText(this.textoDataUltimaSincronizacaoPagamento.getResources().getString(R.string.label_data_ultima_sincronizacao) + dadosSincronizacaoService.retornarDataUltimaIntegracao(TipoSincronizacao.PAGAMENTO));
    }
}
