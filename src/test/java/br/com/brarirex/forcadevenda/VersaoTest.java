/*
 * Runs the main screen against a stub that reports database version v2 and checks that this
 * version is treated as obsolete. After the version is saved in the default preferences, opening
 * the order tab is refused with an "obsoleta" message. The import buttons end up disabled, and no
 * Pessoa.svc request is made. The order export still runs and ends at "Sem dados", since no order
 * exists.
 */
package br.com.brarirex.forcadevenda;

import static br.com.brarirex.forcadevenda.Aplicativo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.activities.PrincipalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The replacement serves base version "v2": the version check blocks the Pedido tab and the
 * imports; only the order export stays.
 */
@RunWith(RobolectricTestRunner.class)
public class VersaoTest {

    /**
     * These arguments make the rule's stub serve base version v2.
     */
    @Rule
    public Aplicativo app = new Aplicativo("--versao", "v2");

    @Test
    public void versaoObsoletaSoPermiteExportarPedidos() throws Exception {
        final PrincipalActivity principal = app.configurarEEntrar();
        // Waiting for the stored preference makes sure the version check has run before any tab is
        // touched.
        esperar(() -> "v2".equals(PreferenceManager.getDefaultSharedPreferences(principal).getString("VERSAO_BANCO_DE_DADOS", "")));

        ((TabWidget) principal.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        assertTrue(String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("obsoleta"));
        // Tab 0 stays current because the switch to the order tab was refused.
        assertEquals(0, ((android.support.v4.app.FragmentTabHost) principal.findViewById(R.id.tabhost)).getCurrentTab());

        View aba = aba(principal, 2, "sincronizacao");
        clicar(principal, R.id.importacao_btnImportaCliente);
        assertFalse(aba.findViewById(R.id.importacao_btnImportaCliente).isEnabled());
        assertFalse(aba.findViewById(R.id.sincronizacao_importar_todos).isEnabled());
        // A disabled button sends nothing, so the customer service is never called.
        assertEquals(0, app.requisicoes("Pessoa.svc").size());

        sincronizar(principal, R.id.sincronizacao_botao_pedido);
        assertEquals(principal.getString(R.string.label_sem_dados), ((TextView) aba.findViewById(R.id.sincronizacao_texto_andamento_pedidos)).getText().toString());
    }
}
