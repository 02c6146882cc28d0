/*
 * Starts an order export through the service taken from Factory and shows its progress on the
 * given ProgressBar and TextView. The success callback registered with the activity updates both
 * widgets and decides whether the export still counts as running. cancelar only requests a stop,
 * which the next success callback confirms. The flag exportacaoEmExecucao blocks a second start
 * while it is set, and emExecucao returns it.
 */
package br.com.brarirex.forcadevenda.fragments.sincronizacao;

import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.domain.models.DadosExportacao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPedidoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

public class ExportacaoPedido {

    private FragmentActivity activity;

    private ProgressBar barraProgresso;
    private TextView textoProgresso;

    private IPedidoService pedidoService;
    /**
     * Set when executar starts, and cleared on completion, manual cancel, zero records or failure.
     */
    private Boolean exportacaoEmExecucao;
    private Boolean cancelamentoManual;

    public ExportacaoPedido(FragmentActivity activity, ProgressBar barraProgressoParametro, TextView textoProgresso) {
        this.activity = activity;
        barraProgresso = barraProgressoParametro;
        this.textoProgresso = textoProgresso;

        this.cancelamentoManual = false;
        this.exportacaoEmExecucao = false;

        this.pedidoService = Factory.getInstance().getInstanceFor(IPedidoService.class);
    }

    public void executar() {
        // A call while an export runs, or while ControleFilaSincronizacao reports cancelled
        // synchronizations, does nothing.
        if (!this.exportacaoEmExecucao && !ControleFilaSincronizacao.verificarSincronizacoesCanceladas()) {
            // Clears a cancel left from an earlier run so that it cannot stop this one.
            this.cancelamentoManual = false;
            this.exportacaoEmExecucao = true;

            final SincronizacaoGeral sincronizacaoGeral = new SincronizacaoGeral(TipoSincronizacao.PEDIDO, activity);
            barraProgresso.setProgress(0);
            pedidoService.exportar().then(activity, new Callback<DadosExportacao>() {
                @Override
                public void onSuccess(DadosExportacao dadosExportacao) {
                    // For 4 of 12 the text reads 4, then label_de, then 12, with bar max 12 and
                    // progress 4. A total of 0 shows label_sem_dados and ends the run.
                    if (dadosExportacao.getTotalRegistros() != 0) {
                        textoProgresso.setText(dadosExportacao.getQuantidadeRegistrosExportados()
                                + activity.getString(R.string.label_de) + dadosExportacao.getTotalRegistros());
                        barraProgresso.setMax(dadosExportacao.getTotalRegistros());
                        barraProgresso.setProgress(dadosExportacao.getQuantidadeRegistrosExportados());

                        if (exportacaoEmExecucao) {
                            // The export keeps running only while no cancel has been requested and
                            // SincronizacaoGeral reports no finish. A run that has already ended
                            // stays ended.
                            exportacaoEmExecucao = !cancelamentoManual && !sincronizacaoGeral.VerificarTerminoSincronizacao(barraProgresso);
                        }

                        // The stop requested in cancelar is confirmed here, on the next success
                        // report.
                        if (cancelamentoManual) {
                            exportacaoEmExecucao = false;
                            sincronizacaoGeral.ConfirmarCancelamento(textoProgresso, barraProgresso);
                        }
                    } else {
                        textoProgresso.setText(activity.getString(R.string.label_sem_dados));
                        exportacaoEmExecucao = false;
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    // A failure ends the run and shows the error message, while cancelamentoManual
                    // keeps its value.
                    sincronizacaoGeral.exibirLogErro(error.getMessage(), textoProgresso);
                    exportacaoEmExecucao = false;
                }
            });
        }
    }

    public void cancelar() {
        // Only a running export can be cancelled, and otherwise nothing happens.
        if (this.exportacaoEmExecucao) {
            pedidoService.cancelarExportacao();
            this.cancelamentoManual = true;
        }
    }

    public boolean emExecucao() {
        return this.exportacaoEmExecucao;
    }

}
