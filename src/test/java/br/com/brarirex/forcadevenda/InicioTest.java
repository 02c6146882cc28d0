/*
 * Drives first run and login through the real activities: validating and storing the initial
 * configuration, picking served states without repeats, refusing a wrong password or an
 * unreachable server, remembering credentials and entering offline, and the settings menu and exit
 * dialogs. The Aplicativo rule supplies the test server's port, reads stored configuration and
 * looks up services, while its statically imported helpers drive the screens and wait for
 * background results.
 */
package br.com.brarirex.forcadevenda;

import static br.com.brarirex.forcadevenda.Aplicativo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.activities.ConfiguracaoInicialActivity;
import br.com.brarirex.forcadevenda.activities.ConsultaUnidadeFederativaSelecionandoMultiploActivity;
import br.com.brarirex.forcadevenda.activities.LoginActivity;
import br.com.brarirex.forcadevenda.activities.PrincipalActivity;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * A JUnit rule field is built anew with each test instance, so every test gets its own
     * Aplicativo and port.
     */
    @Rule
    public Aplicativo app = new Aplicativo();

    /**
     * Expected messages come from string resources, so they track the app's own texts.
     */
    private static String texto(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void configuraEEntraNaTelaPrincipal() throws Exception {
        PrincipalActivity principal = app.configurarEEntrar();

        // configurarEEntrar is expected to leave the local server address with this rule's port,
        // client code 000042, and SP and RJ each ended by a semicolon.
        assertEquals("http://127.0.0.1:" + app.porta + "/API/Integracao/Mobile", configuracao(R.string.endereco_web_service));
        assertEquals("000042", configuracao(R.string.codigo_cliente_alterdata));
        assertEquals("SP;RJ;", configuracao(R.string.unidades_federativas_atendidas));
        assertEquals("vendedor", servico(IApplication.class).getUsuario().getLogin());
        android.widget.TabWidget abas = (android.widget.TabWidget) principal.findViewById(android.R.id.tabs);
        // Three tabs, with the new-order title on tab 1.
        assertEquals(3, abas.getTabCount());
        assertEquals("Novo pedido", ((TextView) abas.getChildTabViewAt(1).findViewById(R.id.action_bar_aba_titulo)).getText().toString());
    }

    @Test
    public void configuracaoInicialExigeEnderecoCodigoEUFs() throws Exception {
        // With nothing configured first, the login screen starts ConfiguracaoInicialActivity,
        // which proxima picks up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConfiguracaoInicialActivity configuracao = proxima(login, ConfiguracaoInicialActivity.class);

        // Each click warns about the first missing item in order: address, then client code, then
        // states.
        digitar(configuracao, R.id.opcoes_endereco_web_service, "");
        clicar(configuracao, R.id.configuracao_inicial_botao_iniciar);
        assertEquals(texto(R.string.alerta_configuracao_endereco_servidor), ultimoAviso());
        digitar(configuracao, R.id.opcoes_endereco_web_service, "https://servidor:8443/API/Integracao/Mobile");
        clicar(configuracao, R.id.configuracao_inicial_botao_iniciar);
        assertEquals(texto(R.string.alerta_configuracao_codigo_cliente), ultimoAviso());
        digitar(configuracao, R.id.opcoes_codigo_cliente_alterdata, "1234567");
        clicar(configuracao, R.id.configuracao_inicial_botao_iniciar);
        assertEquals(texto(R.string.alerta_configuracao_ufs_atendidas), ultimoAviso());

        // Nothing starts while states are missing, yet address and code were already stored, as
        // the next two checks show.
        assertNull(shadowOf(configuracao).getNextStartedActivity());
        assertEquals("https://servidor:8443/API/Integracao/Mobile", configuracao(R.string.endereco_web_service));
        assertEquals("1234567", configuracao(R.string.codigo_cliente_alterdata));
    }

    @Test
    public void ufsAtendidasSemRepeticaoERemovidas() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConfiguracaoInicialActivity configuracao = proxima(login, ConfiguracaoInicialActivity.class);
        digitar(configuracao, R.id.opcoes_endereco_web_service, "127.0.0.1:" + app.porta);
        adicionarUFs(configuracao, "SP", "RJ");
        // RJ added twice is kept once, so the list grows only by MG and stays in first-added
        // order.
        adicionarUFs(configuracao, "RJ", "MG");
        assertEquals("SP;RJ;MG;", configuracao(R.string.unidades_federativas_atendidas));

        ListView lista = disposta((ListView) configuracao.findViewById(R.id.opcoes_lista_unidades_federativas));
        // Rows exist only after layout; row 1 is RJ, removed with its own button.
        lista.getChildAt(1).findViewById(R.id.opcoes_remover_uf_atendida).performClick();
        assertEquals("SP;MG;", configuracao(R.string.unidades_federativas_atendidas));

        // Row 0, SP, is removed through the row's context menu instead.
        escolherNaLinha(configuracao, lista, 0, R.id.opcoes_menu_lista_ufs_atendidas_remover);
        assertEquals("MG;", configuracao(R.string.unidades_federativas_atendidas));

        // a row checked, reused for another state and bound back to it, then unchecked: left out
        clicar(configuracao, R.id.opcoes_botao_adicionar);
        ConsultaUnidadeFederativaSelecionandoMultiploActivity ufs = proxima(configuracao, ConsultaUnidadeFederativaSelecionandoMultiploActivity.class);
        ListView estados = (ListView) ufs.findViewById(R.id.list_view_consulta_selecionando_multiplos_itens);
        int sp = posicaoDe(estados.getAdapter(), "SP");
        // getView is called directly, later with the previous row as convertView, as a scrolling
        // list would recycle it.
        View linha = estados.getAdapter().getView(sp, null, estados);
        ((CheckBox) linha.findViewById(R.id.list_view_item_checkbox)).setChecked(true);
        linha = estados.getAdapter().getView(sp + 1, linha, estados);
        linha = estados.getAdapter().getView(sp, linha, estados);
        ((CheckBox) linha.findViewById(R.id.list_view_item_checkbox)).setChecked(false);
        clicar(ufs, R.id.list_view_consulta_selecionando_multiplos_itens_concluir);
        // With SP finally unchecked, concluding and returning the result adds nothing.
        devolver(configuracao, ufs);
        assertEquals("MG;", configuracao(R.string.unidades_federativas_atendidas));
    }

    @Test
    public void loginRecusaSenhaErradaEServidorForaDoAr() throws Exception {
        // Configured with SP only, the login screen stays open for typing.
        LoginActivity login = app.configurar("SP");
        digitar(login, R.id.login_usuario_nome, "vendedor");
        digitar(login, R.id.login_usuario_senha, "errada");
        clicar(login, R.id.login_entrar);
        // The check runs in the background, so the test waits for the toast; no started activity
        // means the login was refused.
        esperar(() -> texto(R.string.informacao_validacao_usuario).equals(ultimoToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // With the server stopped, the right password now ends in the communication error.
        app.pararServidor();
        digitar(login, R.id.login_usuario_senha, "1234");
        clicar(login, R.id.login_entrar);
        esperar(() -> texto(R.string.excecao_comunicacao_com_o_web_service).equals(ultimoToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void lembraCredenciaisEEntraSemConexao() throws Exception {
        LoginActivity login = app.configurar("SP");
        ((CheckBox) login.findViewById(R.id.login_check_lembrar_credenciais)).setChecked(true);
        // Entering with the remember box checked keeps the credentials for the next login screen.
        PrincipalActivity principal = app.entrar(login, "vendedor", "1234");

        principal.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        // The logout item opens a confirmation dialog before anything is cleared.
        AlertDialog confirmacao = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(texto(R.string.pergunta_log_out), shadowOf(confirmacao).getMessage().toString());
        // Confirming logout clears the user and opens LoginActivity filled with the remembered
        // name and password.
        responder(confirmacao, DialogInterface.BUTTON_POSITIVE);
        assertNull(servico(IApplication.class).getUsuario());
        login = proxima(principal, LoginActivity.class);
        assertEquals("vendedor", ((EditText) login.findViewById(R.id.login_usuario_nome)).getText().toString());
        assertEquals("1234", ((EditText) login.findViewById(R.id.login_usuario_senha)).getText().toString());

        ConnectivityManager conexao = (ConnectivityManager) login.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No network and no server: the wrong password is still refused and the remembered one
        // lets entrar succeed, so the check works without the server.
        shadowOf(conexao).setActiveNetworkInfo(null);
        app.pararServidor();
        digitar(login, R.id.login_usuario_senha, "4321");
        clicar(login, R.id.login_entrar);
        esperar(() -> texto(R.string.informacao_validacao_usuario).equals(ultimoToast()));
        app.entrar(login, "vendedor", "1234");
        assertEquals("vendedor", servico(IApplication.class).getUsuario().getLogin());
    }

    @Test
    public void configuracoesPeloMenuESaida() throws Exception {
        PrincipalActivity principal = app.configurarEEntrar();

        principal.onOptionsItemSelected(new RoboMenuItem(R.id.action_configuracoes));
        ConfiguracaoInicialActivity configuracao = proxima(principal, ConfiguracaoInicialActivity.class);
        // Opened from the menu after setup, the client code is locked and the button reads as
        // conclude; clicking it finishes only this screen.
        assertFalse(configuracao.findViewById(R.id.opcoes_codigo_cliente_alterdata).isEnabled());
        assertEquals(texto(R.string.label_botao_concluir), ((TextView) configuracao.findViewById(R.id.configuracao_inicial_botao_iniciar)).getText().toString());
        clicar(configuracao, R.id.configuracao_inicial_botao_iniciar);
        assertTrue(configuracao.isFinishing());

        // Back asks to exit; yes moves the task to the back.
        principal.onBackPressed();
        AlertDialog saida = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(texto(R.string.pergunta_saida_aplicativo), shadowOf(saida).getMessage().toString());
        responder(saida, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(principal).isTaskMovedToBack());
    }
}
