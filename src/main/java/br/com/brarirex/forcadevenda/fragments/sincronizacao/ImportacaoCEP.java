/*
 * Starts the CEP import through the service taken from Factory and shows its progress on the given
 * ProgressBar and TextView. Each success report sets the widgets and recomputes whether the import
 * is still running. cancelar requests a stop that the next report confirms. importacaoEmExecucao
 * blocks a second start while it is set, and cancelada is true only after a requested stop has
 * ended the run.
 */
package br.com.brarirex.forcadevenda.fragments.sincronizacao;

import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICEPService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

public class ImportacaoCEP {

    private ICEPService cepService;

    private FragmentActivity activity;

    private ProgressBar barraProgresso;
    private TextView textoProgresso;

    /**
     * Set when executar starts, and cleared on completion, manual cancel, a total of -1 or
     * failure.
     */
    private Boolean importacaoEmExecucao;
    private Boolean cancelamentoManual;

    public ImportacaoCEP(FragmentActivity activity, ProgressBar barraProgressoParametro, TextView textoProgresso) {
        this.activity = activity;
        barraProgresso = barraProgressoParametro;
        this.textoProgresso = textoProgresso;

        this.cancelamentoManual = false;
        this.importacaoEmExecucao = false;

        this.cepService = Factory.getInstance().getInstanceFor(ICEPService.class);
    }

    public void executar() {
        // Does nothing while an import runs or while ControleFilaSincronizacao reports cancelled
        // synchronizations.
        if (!this.importacaoEmExecucao && !ControleFilaSincronizacao.verificarSincronizacoesCanceladas()) {
            // Clears a cancel left from an earlier run so that it cannot end this one.
            this.cancelamentoManual = false;
            this.importacaoEmExecucao = true;

            final SincronizacaoGeral sincronizacaoGeral = new SincronizacaoGeral(TipoSincronizacao.CEP, activity);
            barraProgresso.setProgress(0);
            cepService.gravar().then(activity, new Callback<DadosImportacao>() {
                @Override
                public void onSuccess(DadosImportacao dadosImportacao) {
                    barraProgresso.setMax(dadosImportacao.getTotalRegistros());
                    barraProgresso.setProgress(dadosImportacao.getQuantidadeRegistrosImportados());

                    // A total of -1 means there is no data: label_sem_dados is shown, and the
                    // bar's max and progress are both set to that total. Otherwise, for 5 of 20
                    // the text reads 5, then label_de, then 20.
                    if (dadosImportacao.getTotalRegistros() != -1) {
                        textoProgresso.setText(dadosImportacao.getQuantidadeRegistrosImportados()
                                + activity.getString(R.string.label_de) + dadosImportacao.getTotalRegistros());
                    } else {
                        textoProgresso.setText(activity.getString(R.string.label_sem_dados));
                        barraProgresso.setMax(dadosImportacao.getTotalRegistros());
                        barraProgresso.setProgress(dadosImportacao.getTotalRegistros());
                    }

                    if (importacaoEmExecucao) {
                        // The import keeps running only while no cancel has been requested,
                        // SincronizacaoGeral reports no finish and the total is not -1. Once the
                        // flag is false, it stays false.
                        importacaoEmExecucao =
                                !cancelamentoManual &&
                                        !sincronizacaoGeral.VerificarTerminoSincronizacao(barraProgresso) &&
                                        dadosImportacao.getTotalRegistros() != -1;
                    }

                    // The stop requested in cancelar is confirmed on this next success report.
                    if (cancelamentoManual) {
                        importacaoEmExecucao = false;
                        sincronizacaoGeral.ConfirmarCancelamento(textoProgresso, barraProgresso);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A failure ends the run and shows the error message, while cancelamentoManual
                    // keeps its value.
                    sincronizacaoGeral.exibirLogErro(e.getMessage(), textoProgresso);
                    importacaoEmExecucao = false;
                }
            });
        }
    }

    public void cancelar() {
        if (this.importacaoEmExecucao) {
            this.cepService.cancelarImportacao();
            this.cancelamentoManual = true;
        }
    }

    public boolean cancelada() {
        // True only when a stop was requested and no import is running any more.
        return !emExecucao() && this.cancelamentoManual;
    }

    public boolean emExecucao() {
        return this.importacaoEmExecucao;
    }

}
