package br.com.brarirex.forcadevenda.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.com.brarirex.forcadevenda.R;

/**
 * Warnings shown to the user in a dialog titled "aviso" with a "fechar" button.
 */
public class Mensagem {

    /**
     * Shows the message. When the context is an activity the dialog is built on its UI thread, so
     * callers running in a background callback may call it too.
     */
    public static void exibirAviso(final Context contexto, final String mensagem) {
        Runnable exibir = new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(contexto)
                        .setTitle(R.string.aviso)
                        .setMessage(mensagem)
                        .setNeutralButton(R.string.fechar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        };

        if (contexto instanceof Activity) {
            ((Activity) contexto).runOnUiThread(exibir);
        } else {
            exibir.run();
        }
    }
}
