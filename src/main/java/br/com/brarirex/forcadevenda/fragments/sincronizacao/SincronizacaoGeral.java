/*
 * A UI helper for the import classes. Each run creates one with its TipoSincronizacao and
 * activity, then uses it to test whether the bar shows a finished run, to show the cancelled
 * state, and to report a failure in an alert dialog titled by the type. It keeps no state beyond
 * those two values.
 */
package br.com.brarirex.forcadevenda.fragments.sincronizacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

public class SincronizacaoGeral {

    private TipoSincronizacao tipo;
    private Activity activity;

    public SincronizacaoGeral(TipoSincronizacao tipo, Activity activity) {
        this.tipo = tipo;
        this.activity = activity;
    }

    //Verifica se a última busca de dados é equivalente ao total de registros
    protected Boolean VerificarTerminoSincronizacao(ProgressBar barraProgresso) {
        return barraProgresso.getProgress() == barraProgresso.getMax() && barraProgresso.getMax() != 0; //Termina quando o progresso alcança um total diferente de zero
    }

    /**
     * Shows the alert with the given text and a single neutral button that closes it; a null or
     * empty text shows nothing. Its only caller here, exibirLogErro, always passes a non-empty
     * prefixed text, so the guard never fires from there.
     */
    private void emitirAlerta(String nomeSincronizacao, AlertDialog alert) {
        if (nomeSincronizacao == null || nomeSincronizacao.isEmpty()) {
            return;
        }

        alert.setMessage(nomeSincronizacao);
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.fechar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {dialog.cancel();}
        });

        // With a null cancel message, cancelling the dialog sends no message.
        alert.setCancelMessage(null);
        alert.show();
    }

    protected void ConfirmarCancelamento(TextView textoProgresso,ProgressBar barraProgresso){
        // Only the progress is reset, and the maximum is kept. VerificarTerminoSincronizacao on
        // this bar then returns false, since 0 equals the maximum only when the maximum is 0, and
        // a maximum of 0 never counts as finished.
        barraProgresso.setProgress(0);
        textoProgresso.setText(activity.getString(R.string.descricao_cancelado));
    }

    public void exibirLogErro(String textoLog, TextView labelSincronizacao) {
        // Clears the progress text before the alert, so no partial count stays on screen.
        labelSincronizacao.setText("");

        AlertDialog alert = new AlertDialog.Builder(activity).create();

        // Types with no case leave the alert untitled. PRECO, which ImportacaoPreco uses, is one
        // of them.
        switch (this.tipo) {
            case CLIENTE:
                alert.setTitle(activity.getResources().getString(R.string.descricao_log_sincronizacao_clientes));
                break;
            case EMPRESA:
                alert.setTitle(activity.getResources().getString(R.string.descricao_log_sincronizacao_empresas));
                break;
            case PRODUTO_EMPRESA:
                alert.setTitle(activity.getResources().getString(R.string.descricao_log_sincronizacao_produtos));
                break;
            case FORMA_PAGAMENTO:
                alert.setTitle(activity.getResources().getString(R.string.descricao_log_sincronizacao_formas_pagamentos));
                break;
            case PRAZO:
                alert.setTitle(activity.getResources().getString(R.string.descricao_log_sincronizacao_prazos));
                break;
            case CEP:
                alert.setTitle(activity.getResources().getString(R.string.descricao_log_sincronizacao_CEPs));
                break;
            case TIPO_CONTATO:
                alert.setTitle(activity.getResources().getString(R.string.descricao_log_sincronizacao_tipos_contatos));
                break;
            case PEDIDO:
                alert.setTitle(activity.getResources().getString(R.string.descricao_log_sincronizacao_pedidos));
                break;
            case IMAGEM:
                alert.setTitle(activity.getString(R.string.descricao_log_sincronizacao_imagens));
                break;
            default:
                break;
        }

        // When the exception message is null, Java string conversion appends the text "null" after
        // the prefix.
        emitirAlerta("Ocorreu o seguinte problema: " + textoLog, alert);
    }
}
