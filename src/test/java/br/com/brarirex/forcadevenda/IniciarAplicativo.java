/*
 * Boots LoginActivity under Robolectric, follows the one activity it may start during setup, and
 * prints that screen's class name and its visible texts depth-first; nothing is asserted, so the
 * console output is the result.
 */
package br.com.brarirex.forcadevenda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would: the application, then the launcher's LoginActivity, which opens
 * the screen it asks for; prints the visible texts of that first screen. Run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarAplicativo {

    @Test
    public void iniciar() throws Exception {
        Activity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent proxima = shadowOf(tela).getNextStartedActivity();
        if (proxima != null) {
            // The target class comes from the intent's component name, and the intent is passed on
            // so its extras reach the new screen.
            tela = (Activity) Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
        }
        System.out.println("Tela: " + tela.getClass().getSimpleName());
        imprimir(tela.getWindow().getDecorView());
    }

    private void imprimir(View view) {
        // Returning here skips the view and its whole subtree, since the recursion comes after.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView texto = (TextView) view;
            // Empty text falls back to the hint in brackets; a missing hint gives "[null]", which
            // the next check drops.
            String conteudo = texto.getText().length() > 0 ? texto.getText().toString() : "[" + texto.getHint() + "]";
            if (!conteudo.equals("[null]")) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + conteudo);
            }
        }
        // Buttons and edit fields are TextViews too; containers recurse in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimir(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
