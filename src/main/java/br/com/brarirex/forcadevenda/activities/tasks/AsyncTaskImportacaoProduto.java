/*
 * Runs the product import in the background and then refreshes its button on the UI thread.
 * doInBackground queues PRODUTO_EMPRESA in ControleFilaSincronizacao and polls every 200 ms for
 * permission. It then runs prices, then products, then product images if an image import was
 * supplied, blocking on each. Afterwards it releases the queue entry. onPostExecute resets the
 * button image, label and green colour and appends the last PRODUTO integration date.
 */
package br.com.brarirex.forcadevenda.activities.tasks;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoImagemProduto;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoPreco;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoProduto;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

public class AsyncTaskImportacaoProduto extends AsyncTask<Void, Void, Boolean> {

    private ImportacaoProduto importacaoProduto;
    private ImportacaoPreco importacaoPreco;
    private ImageButton botaoImportacao;
    private Drawable imagemImportacao;
    private TextView textoBotaoImportacao;
    private TextView textoDataUltimaSincronizacaoProduto;
    /**
     * This field is set only by the seven-argument constructor. It stays null with the
     * six-argument one, and null means the image step is skipped.
     */
    private ImportacaoImagemProduto importacaoImagemProduto;

    /**
     * This constructor leaves importacaoImagemProduto null, so the task imports prices and
     * products only.
     */
    public AsyncTaskImportacaoProduto(ImportacaoProduto importacaoProduto, ImportacaoPreco importacaoPreco, ImageButton linearLayoutImportacao, Drawable imageView, TextView labelSincronizar, TextView labelSincronizado) {
        this.importacaoProduto = importacaoProduto;
        this.botaoImportacao = linearLayoutImportacao;
        this.imagemImportacao = imageView;
        this.importacaoPreco = importacaoPreco;
        this.textoBotaoImportacao = labelSincronizar;
        this.textoDataUltimaSincronizacaoProduto = labelSincronizado;
    }

    /**
     * This constructor supplies an image import, which runs after products unless the product
     * import was cancelled.
     */
    public AsyncTaskImportacaoProduto(ImportacaoProduto importacaoProduto, ImportacaoPreco importacaoPreco, ImportacaoImagemProduto importacaoImagemProduto, ImageButton linearLayoutImportacao, Drawable imageView, TextView labelSincronizar, TextView labelSincronizado) {
        this.importacaoProduto = importacaoProduto;
        this.botaoImportacao = linearLayoutImportacao;
        this.imagemImportacao = imageView;
        this.importacaoPreco = importacaoPreco;
        this.importacaoImagemProduto = importacaoImagemProduto;
        this.textoBotaoImportacao = labelSincronizar;
        this.textoDataUltimaSincronizacaoProduto = labelSincronizado;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // If all syncs are cancelled, nothing is queued or imported. true is still returned, so
        // onPostExecute still runs.
        if(!ControleFilaSincronizacao.verificarSincronizacoesCanceladas()){
            ControleFilaSincronizacao.adicionar(TipoSincronizacao.PRODUTO_EMPRESA);
            // The loop polls every 200 ms. An interrupt is printed and ignored, so the wait ends
            // only when the queue grants permission.
            while (!ControleFilaSincronizacao.verificarPermissaoExecucao(TipoSincronizacao.PRODUTO_EMPRESA)){
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            // The order is fixed: prices, then products, then images. Each later step checks the
            // cancelled flag of the step before it.
            iniciarImportacaoPreco();
            iniciarImportacaoProduto();
            if (importacaoImagemProduto != null) {
                iniciarImportacaoImagemProduto();
            }
            // This frees the PRODUTO_EMPRESA slot so other queued syncs can proceed. It is reached
            // only if every import returns normally.
            ControleFilaSincronizacao.remover(TipoSincronizacao.PRODUTO_EMPRESA);
        }

        return true;
    }

    private void iniciarImportacaoProduto() {
        // If the price import was cancelled, products are not imported.
        if(!importacaoPreco.cancelada()) {
            importacaoProduto.executar();
            while (importacaoProduto.emExecucao()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void iniciarImportacaoImagemProduto() {
        // If the product import was cancelled, images are not imported.
        if(!importacaoProduto.cancelada()) {
            importacaoImagemProduto.executar();
            while (importacaoImagemProduto.emExecucao()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void iniciarImportacaoPreco() {
        // Prices have no cancellation guard and always start once the queue allows.
        importacaoPreco.executar();
        while (importacaoPreco.emExecucao()) {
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

        IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
        // The date shown is looked up for PRODUTO, while the queue entry used PRODUTO_EMPRESA.
        this.textoDataUltimaSincronizacaoProduto.setText(this.textoDataUltimaSincronizacaoProduto.getResources().getString(R.string.label_data_ultima_sincronizacao) + dadosSincronizacaoService.retornarDataUltimaIntegracao(TipoSincronizacao.PRODUTO));
    }
}
