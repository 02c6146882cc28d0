/*
 * Runs the import started by IImagemProdutoService.gravarPorUsuario for the user that IApplication
 * returns, and mirrors its progress into a ProgressBar and a TextView. executar starts the
 * asynchronous call and gives each DadosImportacao result to a callback. That callback redraws the
 * bar and counter, decides whether the run is still active and, after cancelar, shows the
 * cancelled state. The two Boolean flags are shared by the methods and the callback, and
 * emExecucao exposes the running flag so a caller can poll it.
 */
package br.com.brarirex.forcadevenda.fragments.sincronizacao;

import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IImagemProdutoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

public class ImportacaoImagemProduto {
    private ProgressBar barraProgresso;
    private FragmentActivity activity;
    private IImagemProdutoService imagemProdutoService;
    /**
     * importacaoEmExecucao stays true from a start in executar until a callback sees the run
     * finish, fail or get cancelled. Only cancelar sets cancelamentoManual, and only the next
     * executar clears it.
     */
    private Boolean importacaoEmExecucao, cancelamentoManual;
    private TextView textoProgresso;


    public ImportacaoImagemProduto(FragmentActivity activity, ProgressBar barraProgresso, TextView textoProgresso) {
        this.activity = activity;
        this.barraProgresso = barraProgresso;
        this.textoProgresso = textoProgresso;
        cancelamentoManual = false;
        importacaoEmExecucao = false;
        // The service is resolved once per instance, so cancelar reaches the same service object
        // that executar started.
        imagemProdutoService = Factory.getInstance().getInstanceFor(IImagemProdutoService.class);
    }

    public void executar() {

        // Returns without touching the UI when a run is already active or when
        // ControleFilaSincronizacao.verificarSincronizacoesCanceladas() returns true. A repeated
        // call therefore cannot start a parallel import.
        if (importacaoEmExecucao || ControleFilaSincronizacao.verificarSincronizacoesCanceladas()) {
            return;
        }

        // Both flags are set before the asynchronous call, so a cancelar issued right after
        // executar is accepted.
        cancelamentoManual = false;
        importacaoEmExecucao = true;

        IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
        // A new SincronizacaoGeral is made for each run and captured by the callback. Its IMAGEM
        // type picks the title of the error alert.
        SincronizacaoGeral sincronizacaoGeral = new SincronizacaoGeral(TipoSincronizacao.IMAGEM, activity);
        barraProgresso.setProgress(0);
        Usuario usuario = application.getUsuario();

        imagemProdutoService.gravarPorUsuario(usuario).then(activity, new Callback<DadosImportacao>() {
            @Override
            public void onSuccess(DadosImportacao dadosImportacao) {
                // The maximum is set before the progress because ProgressBar clamps progress to
                // the current maximum. With a smaller maximum left from an earlier run, a value
                // such as 65 would be cut down.
                barraProgresso.setMax(dadosImportacao.getTotalRegistros());
                barraProgresso.setProgress(dadosImportacao.getQuantidadeRegistrosImportados());

                if (dadosImportacao.getTotalRegistros() != -1){
                    textoProgresso.setText(dadosImportacao.getQuantidadeRegistrosImportados() + activity.getString(R.string.label_de) + dadosImportacao.getTotalRegistros()); // Ex: 65 de 120
                } else {
                    textoProgresso.setText(activity.getString(R.string.label_sem_dados));
                    barraProgresso.setMax(dadosImportacao.getTotalRegistros());
                    barraProgresso.setProgress(dadosImportacao.getTotalRegistros());
                }

                //para não chamar o metodo sempre que chamar onSuccess
                if (importacaoEmExecucao){
                    // Example: a total of 120 with 120 imported makes the progress equal a
                    // non-zero maximum, so the run ends. With 65 imported it keeps running, and a
                    // -1 total ends it in any case. Once the flag is false, later callbacks skip
                    // this recompute.
                    importacaoEmExecucao = !cancelamentoManual && !sincronizacaoGeral.VerificarTerminoSincronizacao(barraProgresso) && dadosImportacao.getTotalRegistros() != -1;
                }

                // After cancelar, this branch turns the flag off and replaces the counter with the
                // cancelled text and a bar reset to 0. It runs on every callback that arrives
                // after cancelar.
                if(cancelamentoManual){
                    importacaoEmExecucao = false;
                    sincronizacaoGeral.ConfirmarCancelamento(textoProgresso, barraProgresso);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure ends the run so executar can be called again. cancelamentoManual is
                // left as it was.
                sincronizacaoGeral.exibirLogErro(e.getMessage(), textoProgresso);
                importacaoEmExecucao = false;
            }
        });

    }

    public void cancelar() {
        if(importacaoEmExecucao) {
            imagemProdutoService.cancelarImportacao();
            // The flag is set only while a run is active; calling cancelar when idle does nothing,
            // not even the service call.
            cancelamentoManual = true;
        }
    }

    public boolean emExecucao() {
        return importacaoEmExecucao;
    }
}
