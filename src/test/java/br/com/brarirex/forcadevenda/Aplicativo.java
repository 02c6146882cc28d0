package br.com.brarirex.forcadevenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import br.com.brarirex.forcadevenda.activities.CadastroPedidoItemActivity;
import br.com.brarirex.forcadevenda.activities.ConfiguracaoInicialActivity;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.activities.ConsultaUnidadeFederativaSelecionandoMultiploActivity;
import br.com.brarirex.forcadevenda.activities.LoginActivity;
import br.com.brarirex.forcadevenda.activities.PrincipalActivity;

import br.com.brarirex.forcadevenda.domain.models.Configuracao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IConfiguracaoService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.ormlite.implementation.DatabaseHelper;
import com.brarirex.utilities.promise.IPromise;

import org.jboss.aerogear.android.Callback;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app as a user would: the replacement web service of stubs/ on a free loopback port, and
 * the app started from its launcher. Each test is a new process of the app, so the static caches
 * that a process keeps are cleared first.
 */
public class Aplicativo extends ExternalResource {

    private final List<String> argumentos = new ArrayList<>();
    private Process servidor;
    public int porta;

    public Aplicativo(String... argumentosServidor) {
        argumentos.addAll(Arrays.asList(argumentosServidor));
    }

    /** A copy of the replacement's data file, changed by the test, as the arguments that serve it. */
    public static String[] dados(Alteracao alteracao) {
        try {
            JsonObject dados = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/dados.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            alteracao.alterar(dados);
            Path arquivo = Files.createTempFile("dados", ".json");
            Files.write(arquivo, dados.toString().getBytes(StandardCharsets.UTF_8));
            return new String[]{"--dados", arquivo.toString()};
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public interface Alteracao {
        void alterar(JsonObject dados);
    }

    /** The data the replacement serves. */
    public JsonObject dadosStub() throws Exception {
        int i = argumentos.indexOf("--dados");
        String arquivo = i < 0 ? "stubs/dados.json" : argumentos.get(i + 1);
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(arquivo)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** What the replacement received: the orders and the requests, in order. */
    public JsonObject estado() throws Exception {
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + porta + "/stub/estado");
        try (java.io.InputStream entrada = url.openStream()) {
            return JsonParser.parseString(new String(readAll(entrada), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static byte[] readAll(java.io.InputStream entrada) throws java.io.IOException {
        java.io.ByteArrayOutputStream saida = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = entrada.read(buffer)) > 0; ) {
            saida.write(buffer, 0, n);
        }
        return saida.toByteArray();
    }

    /** The requests the replacement received whose path holds the text. */
    public List<String> requisicoes(String trecho) throws Exception {
        List<String> lista = new ArrayList<>();
        for (com.google.gson.JsonElement r : estado().getAsJsonArray("requisicoes")) {
            if (r.getAsString().contains(trecho)) {
                lista.add(r.getAsString().substring(r.getAsString().indexOf(".svc/") + 5));
            }
        }
        return lista;
    }

    @Override
    protected void before() throws Exception {
        for (String campo : new String[]{"instance", "instanceGeral", "databaseConfiguration"}) {
            Field f = DatabaseHelper.class.getDeclaredField(campo);
            f.setAccessible(true);
            f.set(null, null);
        }
        ControleFilaSincronizacao.cancelarTodos();
        ControleFilaSincronizacao.removerCancelamentoSincronizacoes();
        iniciarServidor();
    }

    /** Serves other data from here on, before the app is configured: the replacement restarts on a new port. */
    public void servir(String... argumentosServidor) throws Exception {
        pararServidor();
        argumentos.clear();
        argumentos.addAll(Arrays.asList(argumentosServidor));
        iniciarServidor();
    }

    private void iniciarServidor() throws Exception {
        List<String> comando = new ArrayList<>(Arrays.asList("python3", "stubs/servidor.py", "--porta", "0"));
        comando.addAll(argumentos);
        servidor = new ProcessBuilder(comando).redirectErrorStream(true).start();
        String linha = new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine();
        porta = Integer.parseInt(linha.substring(linha.lastIndexOf(':') + 1));
    }

    @Override
    protected void after() {
        servidor.destroy();
    }

    public void pararServidor() throws Exception {
        servidor.destroy();
        servidor.waitFor();
    }

    /** A service of the app, as the app's Factory builds it. */
    public static <T> T servico(Class<T> interfaceClass) {
        return Factory.getInstance().getInstanceFor(interfaceClass);
    }

    /** The value a promise settled with (or its error, thrown). */
    public static <T> T valor(IPromise<T> promessa) throws Exception {
        final Object[] resultado = new Object[2];
        promessa.then(new Callback<T>() {
            public void onSuccess(T dado) {
                resultado[0] = dado;
            }

            public void onFailure(Exception e) {
                resultado[1] = e;
            }
        });
        if (resultado[1] != null) {
            throw (Exception) resultado[1];
        }
        return (T) resultado[0];
    }

    /** The stored value of a setting, read through the app's configuration service. */
    public static String configuracao(int nome) throws Exception {
        Configuracao configuracao = valor(servico(IConfiguracaoService.class).consultarPorNome(RuntimeEnvironment.getApplication().getString(nome)));
        return configuracao == null ? null : configuracao.getValor();
    }

    /** Presses a button of the dialog. */
    public static void responder(android.app.AlertDialog dialog, int botao) {
        dialog.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an item of a context menu the activity (or one of its fragments) opened. */
    public static void escolherNoMenuDeContexto(Activity activity, MenuItem item) {
        activity.onMenuItemSelected(android.view.Window.FEATURE_CONTEXT_MENU, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the list's row at that position and chooses the item of its context menu. */
    public static void escolherNaLinha(Activity activity, ListView lista, int posicao, int item) {
        disposta(lista);
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(posicao), posicao, lista.getAdapter().getItemId(posicao));
        escolherNoMenuDeContexto(activity, itemDeContexto(item, lista, posicao));
    }

    /** A context-menu item chosen on the list's row at that position. */
    public static MenuItem itemDeContexto(int id, final ListView lista, final int posicao) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(lista.getChildAt(posicao), posicao, lista.getAdapter().getItemId(posicao));
            }
        };
    }

    /** The rows the list shows, laid out as on a screen. */
    public static ListView disposta(ListView lista) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        return lista;
    }

    /** Runs the main looper until the condition holds (20 s at most; past that, the threads' stacks are printed). */
    public static void esperar(Callable<Boolean> condicao) throws Exception {
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                for (java.util.Map.Entry<Thread, StackTraceElement[]> linha : Thread.getAllStackTraces().entrySet()) {
                    System.err.println("espera esgotada; fio " + linha.getKey().getName() + " " + Arrays.toString(linha.getValue()));
                }
            }
            assertTrue("condição não atingida a tempo", System.currentTimeMillis() < limite);
            Thread.sleep(20);
        }
    }

    /** Waits, without running the main looper, until the condition holds (20 s at most). */
    public static void aguardar(Callable<Boolean> condicao) throws Exception {
        long limite = System.currentTimeMillis() + 20000;
        while (!condicao.call()) {
            assertTrue("condição não atingida a tempo", System.currentTimeMillis() < limite);
            Thread.sleep(20);
        }
    }

    public static void digitar(Activity activity, int id, String texto) {
        digitar(activity.getWindow().getDecorView(), id, texto);
    }

    /** Types into the field of that part of the screen, then leaves it, as a user would. */
    public static void digitar(View raiz, int id, String texto) {
        EditText campo = (EditText) raiz.findViewById(id);
        campo.requestFocus();
        campo.setText(texto);
        campo.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clicar(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view the list's adapter makes for the item at that position. */
    public static View linha(ListView lista, int posicao) {
        return lista.getAdapter().getView(posicao, null, lista);
    }

    public static int posicaoDe(Adapter adapter, String texto) throws Exception {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            for (Class c = item.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    f.setAccessible(true);
                    if (texto.equals(String.valueOf(f.get(item)))) {
                        return i;
                    }
                }
            }
        }
        throw new AssertionError("sem item " + texto);
    }

    /** The next screen the activity started, built and shown. */
    public static <T extends Activity> T proxima(Activity activity, Class<T> tipo) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup().get();
    }

    /** Hands the result of the screen opened from the activity back to it. */
    public static void devolver(Activity origem, Activity aberta) {
        shadowOf(origem).receiveResult(aberta.getIntent(), shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String ultimoAviso() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage());
    }

    public static String ultimoToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** First start: the launcher opens the initial configuration, which is filled and concluded. */
    public LoginActivity configurar(String... siglas) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConfiguracaoInicialActivity configuracao = proxima(login, ConfiguracaoInicialActivity.class);
        digitar(configuracao, R.id.opcoes_endereco_web_service, "127.0.0.1:" + porta);
        digitar(configuracao, R.id.opcoes_codigo_cliente_alterdata, "42");
        adicionarUFs(configuracao, siglas);
        clicar(configuracao, R.id.configuracao_inicial_botao_iniciar);
        return proxima(configuracao, LoginActivity.class);
    }

    /** Picks the states in the multi-select screen that the settings' add button opens. */
    public static void adicionarUFs(Activity configuracao, String... siglas) throws Exception {
        clicar(configuracao, R.id.opcoes_botao_adicionar);
        ConsultaUnidadeFederativaSelecionandoMultiploActivity ufs = proxima(configuracao, ConsultaUnidadeFederativaSelecionandoMultiploActivity.class);
        ListView lista = (ListView) ufs.findViewById(R.id.list_view_consulta_selecionando_multiplos_itens);
        for (String sigla : siglas) {
            ((CheckBox) linha(lista, posicaoDe(lista.getAdapter(), sigla)).findViewById(R.id.list_view_item_checkbox)).setChecked(true);
        }
        clicar(ufs, R.id.list_view_consulta_selecionando_multiplos_itens_concluir);
        devolver(configuracao, ufs);
    }

    /** Taps a tab of the main screen and gives back its view. */
    public static View aba(PrincipalActivity principal, int indice, String tag) {
        ((android.widget.TabWidget) principal.findViewById(android.R.id.tabs)).getChildTabViewAt(indice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return principal.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps the Sincronização tab, presses the button and waits until every row has ended. */
    public static View sincronizar(final PrincipalActivity principal, int botao) throws Exception {
        View aba = aba(principal, 2, "sincronizacao");
        aba.findViewById(botao).performClick();
        aguardarSincronizacao(principal);
        return aba;
    }

    /** Waits until the main screen says the sync it started has ended. */
    public static void aguardarSincronizacao(final PrincipalActivity principal) throws Exception {
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return !ControleFilaSincronizacao.VerificarSincronizacoesEmExecucao()
                        && principal.findViewById(android.R.id.tabs).isEnabled();
            }
        });
    }

    /** The rows of a table of the user's database, read through the app's own helper. */
    public static <T> List<T> tabela(Class<T> classe) throws Exception {
        return DatabaseHelper.getInstance().getDao(classe).queryForAll();
    }

    /** Types into the search field of the screen's toolbar (menu_consulta's SearchView). */
    public static void pesquisar(Activity activity, String texto) {
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.Toolbar barra = procurar(activity.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class);
        android.support.v7.widget.SearchView pesquisa = (android.support.v7.widget.SearchView) barra.getMenu().findItem(R.id.action_pesquisar).getActionView();
        pesquisa.setIconified(false);
        pesquisa.setQuery(texto, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T procurar(View view, Class<T> tipo) {
        if (tipo.isInstance(view)) {
            return tipo.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T achado = procurar(((android.view.ViewGroup) view).getChildAt(i), tipo);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Taps the row of the list at that position. */
    public static void tocar(ListView lista, int posicao) {
        disposta(lista);
        lista.performItemClick(lista.getChildAt(posicao), posicao, lista.getAdapter().getItemId(posicao));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Pedido tab's view. */
    public static View abaPedido(PrincipalActivity principal) {
        return aba(principal, 1, "pedido");
    }

    /** Adds an item (product code, price-table code, quantity) through the item screen. */
    public static CadastroPedidoItemActivity adicionarItem(PrincipalActivity principal, String produto, String preco, String quantidade) {
        clicar(principal, R.id.pedido_item_adicionar);
        CadastroPedidoItemActivity item = proxima(principal, CadastroPedidoItemActivity.class);
        digitar(item, R.id.fragment_produto_codigo, produto);
        digitar(item, R.id.fragment_preco_codigo, preco);
        digitar(item, R.id.cadastro_pedido_item_quantidade, quantidade);
        item.onOptionsItemSelected(new RoboMenuItem(R.id.action_gravar));
        shadowOf(Looper.getMainLooper()).idle();
        if (item.isFinishing()) {
            devolver(principal, item);
        }
        return item;
    }

    /** Fills a new order on the Pedido tab: company, client, prazo, down-payment method and items. */
    public static View preencherPedido(PrincipalActivity principal, String empresa, String cliente, String prazo, String entrada, String... itens) {
        View aba = abaPedido(principal);
        digitar(aba, R.id.fragment_empresa_codigo, empresa);
        if (cliente != null) {
            digitar(aba, R.id.fragment_cliente_codigo, cliente);
        }
        if (prazo != null) {
            digitar(aba, R.id.fragment_prazo_codigo, prazo);
        }
        if (entrada != null) {
            digitar(aba.findViewById(R.id.pedido_fragment_forma_pagamento_entrada), R.id.fragment_forma_pagamento_codigo, entrada);
        }
        for (int i = 0; i < itens.length; i += 3) {
            adicionarItem(principal, itens[i], itens[i + 1], itens[i + 2]);
        }
        return aba;
    }

    public PrincipalActivity configurarEEntrar() throws Exception {
        return entrar(configurar("SP", "RJ"), "vendedor", "1234");
    }

    /** Types the user and password and logs in; the main screen opens. */
    public PrincipalActivity entrar(final LoginActivity login, String usuario, String senha) throws Exception {
        digitar(login, R.id.login_usuario_nome, usuario);
        digitar(login, R.id.login_usuario_senha, senha);
        clicar(login, R.id.login_entrar);
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        return proxima(login, PrincipalActivity.class);
    }
}
