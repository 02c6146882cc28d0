/*
 * Fetches the database version string in the background and stores it in the default shared
 * preferences under VERSAO_BANCO_DE_DADOS. If the fetch fails, "v1" is stored instead.
 */
package br.com.brarirex.forcadevenda.activities.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoVersaoBancoProvider;

import org.jboss.aerogear.android.Callback;

public class AsyncTaskImportacaoVersaoBanco extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    SharedPreferences mSharedPreferences;

    public AsyncTaskImportacaoVersaoBanco(Context context) {
        this.mContext = context;
        // The preferences are resolved in the constructor from the given context.
        this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ImportacaoVersaoBancoProvider importacaoVersaoBancoProvider = new ImportacaoVersaoBancoProvider();

        // The callback does the write, so doInBackground returns true without waiting for it, and
        // the result says nothing about success.
        importacaoVersaoBancoProvider.importar().then(new Callback<String>() {
            @Override
            public void onSuccess(String versao) {
                SharedPreferences.Editor editor = mSharedPreferences.edit();

                editor.putString("VERSAO_BANCO_DE_DADOS", versao);
                // commit writes synchronously on whichever thread runs the callback.
                editor.commit();
            }

            @Override
            public void onFailure(Exception e) {
                SharedPreferences.Editor editor = mSharedPreferences.edit();

                // On any failure the stored version falls back to "v1" rather than being left
                // unset.
                editor.putString("VERSAO_BANCO_DE_DADOS", "v1");
                editor.commit();
            }
        });

        return true;
    }
}
