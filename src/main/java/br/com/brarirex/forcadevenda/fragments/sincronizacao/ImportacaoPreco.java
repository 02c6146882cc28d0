/*
 * Runs the import started by IPrecoService.gravar and mirrors its progress into a ProgressBar and
 * a TextView. executar starts the asynchronous call, and its callback redraws the bar and decides
 * whether the run is still active. cancelar asks the service to stop and marks the run, and the
 * next callback then shows the cancelled state. emExecucao and cancelada let a caller poll the two
 * shared flags.
 */
package br.com.brarirex.forcadevenda.fragments.sincronizacao;

import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrecoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

public class ImportacaoPreco {
    private ProgressBar barraProgresso;
    private FragmentActivity activity;
    private IPrecoService precoService;
    /**
     * importacaoEmExecucao stays true from a start until a callback sees completion, failure or
     * cancellation. Only cancelar sets cancelamentoManual, and only executar clears it.
     */
    private Boolean importacaoEmExecucao, cancelamentoManual;
    private TextView textoProgresso;

    public ImportacaoPreco(FragmentActivity activity, ProgressBar barraProgresso, TextView textoProgresso) {
        this.activity = activity;
        this.barraProgresso = barraProgresso;
        this.textoProgresso = textoProgresso;
        cancelamentoManual = false;
        importacaoEmExecucao = false;
        precoService = Factory.getInstance().getInstanceFor(IPrecoService.class);
    }

    public void executar() {

        // Nothing starts while a run is active or while
        // ControleFilaSincronizacao.verificarSincronizacoesCanceladas() returns true.
        if (importacaoEmExecucao || ControleFilaSincronizacao.verificarSincronizacoesCanceladas()) return;

        cancelamentoManual = false;
        importacaoEmExecucao = true;
        // The PRECO type is passed to the helper that reports failures for this run.
        SincronizacaoGeral sincronizacaoGeral = new SincronizacaoGeral(TipoSincronizacao.PRECO, activity);
        barraProgresso.setProgress(0);

        precoService.gravar().then(activity, new Callback<DadosImportacao>() {
            @Override
            public void onSuccess(DadosImportacao dadosImportacao) {
                // A -1 total means no data: the count written here is then replaced by
                // label_sem_dados.
                textoProgresso.setText(dadosImportacao.getQuantidadeRegistrosImportados() + activity.getString(R.string.label_de) + dadosImportacao.getTotalRegistros()); // Ex: 65 de 120
                if (dadosImportacao.getTotalRegistros() == -1)
                    textoProgresso.setText(activity.getString(R.string.label_sem_dados));
                // The maximum goes first because ProgressBar clamps progress to it. Setting
                // progress against an older, smaller maximum would clip it.
                barraProgresso.setMax(dadosImportacao.getTotalRegistros());
                barraProgresso.setProgress(dadosImportacao.getQuantidadeRegistrosImportados());

                //para não chamar o metodo sempre que chamar onSuccess
                if (importacaoEmExecucao){
                    // A total of 0 never counts as finished; the -1 no-data total ends the run.
                    importacaoEmExecucao = !cancelamentoManual && !sincronizacaoGeral.VerificarTerminoSincronizacao(barraProgresso) && dadosImportacao.getTotalRegistros() != -1;
                }

                // Every callback that arrives after cancelar clears the running flag, resets the
                // bar to 0 and shows the cancelled text.
                if(cancelamentoManual){
                    importacaoEmExecucao = false;
                    sincronizacaoGeral.ConfirmarCancelamento(textoProgresso, barraProgresso);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure clears the running flag so a later executar is accepted.
                sincronizacaoGeral.exibirLogErro(e.getMessage(), textoProgresso);
                importacaoEmExecucao = false;
            }
        });

    }

    /**
     * True only once a run has stopped after cancelar. A run that finished or failed without
     * cancelar gives false, and the next executar resets this.
     */
    public boolean cancelada(){
        return !emExecucao() && cancelamentoManual;
    }

    public void cancelar() {
        // Cancelling when idle is ignored, so cancelamentoManual is never set without an active
        // run.
        if(importacaoEmExecucao) {
            precoService.cancelarImportacao();
            cancelamentoManual = true;
        }
    }

    public boolean emExecucao() {
        return importacaoEmExecucao;
    }
}
