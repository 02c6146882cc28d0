/*
 * Hosts the main screen of the sales app: a toolbar with a settings and logout menu, and a
 * three-tab FragmentTabHost (query, order and sync, at indices 0, 1 and 2 in creation order).
 * onCreate builds the tabs, sizes them to split the screen width, replaces their click handling
 * and starts on the query tab. Every tab switch goes through selecionarAbaPeloIndice, so the three
 * tab icons always match the current tab and the order fragment's edit state. Fragments and async
 * tasks call back through the public methods to lock or unlock tabs around order editing and sync,
 * and to reach the order fragment.
 */
package br.com.brarirex.forcadevenda.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.interfaces.ICallbackPrincipal;
import br.com.brarirex.forcadevenda.activities.manipuladores.Componentes;
import br.com.brarirex.forcadevenda.activities.tasks.AsyncTaskImportacaoVersaoBanco;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.fragments.ConsultaFragment;
import br.com.brarirex.forcadevenda.fragments.PedidoFragment;
import br.com.brarirex.forcadevenda.fragments.SincronizacaoFragment;
import br.com.brarirex.forcadevenda.utilities.Utils;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.converter.Converter;
import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

public class PrincipalActivity extends ActionBarActivity implements ICallbackPrincipal {

    /**
     * Created in onCreate; setup must run on it before any tab is added.
     */
    private FragmentTabHost tabHost;

    /**
     * Only its class is handed to the tab host, which builds the shown instance itself;
     * informarTerminoSincronizacao therefore looks the live instance up by tag.
     */
    private SincronizacaoFragment sincronizacaoFragment;

    /**
     * Also committed by tag "pedido" in criarAbaNovoPedido; informarPrazoSelecionado reassigns it
     * to whatever the FragmentManager holds under that tag.
     */
    private PedidoFragment pedidoFragment;

    /**
     * Only its class reaches the tab host in criarAbaConsulta.
     */
    private ConsultaFragment consultaFragment;

    /**
     * Icon views taken from the inflated tab indicators; trocarImagensAbas swaps their SVG
     * drawables on every tab change.
     */
    private ImageView iconeAbaConsulta;

    private ImageView iconeAbaSincronizacao;

    private ImageView iconeAbaNovoPedido;

    /**
     * Indicator views of tabs 0, 1 and 2, fetched by index after all tabs exist; they get the
     * custom click listeners and are enabled or disabled one by one.
     */
    private View abaConsulta;

    private View abaPedido;

    private View abaSincronizacao;

    /**
     * Built from the shared listener in Componentes and fed every touch in dispatchTouchEvent.
     */
    private GestureDetector gestureDetector;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_principal, menu);

        return true;
    }

    /**
     * Returns true for the two handled items; anything else goes to the superclass, whose result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        boolean consumido = true;

        switch (id) {
            case R.id.action_configuracoes:

                exibirConfiguracoes();

                break;
            case R.id.action_logout:

                // Logout asks for confirmation first; only the positive button calls logout, the
                // negative one just closes the dialog.
                AlertDialog alert = new AlertDialog.Builder(this).create();

                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.descricao_nao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.descricao_sim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                        logout();
                    }
                });

                alert.setTitle(getString(R.string.log_out));
                alert.setMessage(getString(R.string.pergunta_log_out));

                alert.setCancelMessage(null);

                alert.show();

                break;
            default:

                consumido = super.onOptionsItemSelected(item);

        }

        return consumido;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_principal);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_principal);

        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        final ImageView logoToolbar = (ImageView) toolbar.findViewById(R.id.logo_toolbar);

        logoToolbar.setVisibility(View.VISIBLE);

        // The shared listener must be initialized before it is retrieved for the detector on the
        // next line.
        Componentes.inicializarCustomGestureListener();

        gestureDetector = new GestureDetector(this, Componentes.retornarCustomGestureListener());

        pedidoFragment = new PedidoFragment();

        consultaFragment = new ConsultaFragment().withGestureListener();

        sincronizacaoFragment = new SincronizacaoFragment();

        tabHost = (FragmentTabHost) findViewById(R.id.tabhost);

        // Must precede the addTab calls in the criarAba methods, which need the manager and the
        // container id.
        tabHost.setup(this, getSupportFragmentManager(), R.id.tabFrameLayout);

        // Creation order fixes the tab indices used everywhere else: query 0, order 1, sync 2.
        criarAbaConsulta();

        criarAbaNovoPedido();

        criarAbaSincronizacao();

        // Runs after the three tabs exist, since it divides the width by the current child count.
        ajustarTamanhoAbas();

        abaConsulta = tabHost.getTabWidget().getChildTabViewAt(0);

        abaPedido = tabHost.getTabWidget().getChildTabViewAt(1);

        abaSincronizacao = tabHost.getTabWidget().getChildTabViewAt(2);

        configurarComportamentos();

        // Selecting through this method rather than tabHost directly also sets the initial icons.
        selecionarAbaPeloIndice(0);

        // The version check task only runs when Utils reports a connection; offline, the stored
        // version value is left as it is.
        if (Utils.isOnline()) {
            validarVersao();
        }

        tabHost.getTabWidget().setDividerDrawable(null);
    }

    private void validarVersao() {

        final AsyncTaskImportacaoVersaoBanco task = new AsyncTaskImportacaoVersaoBanco(this);

        task.execute();
    }

    /**
     * Replacing each indicator's click listener means tab clicks no longer go straight to the tab
     * host; every switch goes through selecionarAbaPeloIndice, and the order tab can be refused.
     */
    private void configurarComportamentos() {

        abaConsulta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecionarAbaPeloIndice(0);
            }
        });

        abaPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PrincipalActivity.this);

                // Reads the stored database version; a missing key yields the empty string, which
                // falls to the default case and opens the order tab.
                final String versaoBanco = preferences.getString("VERSAO_BANCO_DE_DADOS", "");

                switch (versaoBanco) {
                    case "v1":
                        selecionarAbaPeloIndice(1);
                        break;
                    // With "v2" the order tab is not opened; the dialog offers to open the app's
                    // store page instead.
                    case "v2":

                        final AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalActivity.this);

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Tries the store's market: scheme first; when no activity handles
                                // it, the same page is opened through its web address.
                                try {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=br.com.brarirex.fourkeep")));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=br.com.brarirex.fourkeep")));
                                }
                            }
                        });

                        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        final AlertDialog alert = builder.create();

                        alert.setTitle(getResources().getString(R.string.aviso));
                        alert.setMessage("Sua versão do FourKeep está obsoleta. Somente será permitido sincronizar pedidos. Toque em Ok para baixar a versão mais nova do aplicativo.");

                        alert.setCancelMessage(null);

                        alert.show();
                        break;
                    default:
                        selecionarAbaPeloIndice(1);
                }

            }
        });

        abaSincronizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecionarAbaPeloIndice(2);
            }
        });

    }

    /**
     * Icons are updated before the tab switch; indices outside 0..2 leave the icons unchanged but
     * are still passed to setCurrentTab.
     */
    private void selecionarAbaPeloIndice(int indiceAba) {
        trocarImagensAbas(indiceAba);
        tabHost.setCurrentTab(indiceAba);
    }

    /**
     * The index must name an existing tab (0..2); otherwise the child lookup returns null and the
     * cast call fails.
     */
    public void alterarTextoAba(int indiceAba, String texto) {
        final TextView textoAba = (TextView) tabHost.getTabWidget().getChildTabViewAt(indiceAba).findViewById(R.id.action_bar_aba_titulo);
        textoAba.setText(texto);
    }

    public void alterarImagemAba(int indiceAba, int rawId) {
        final ImageView imagemAba = (ImageView) tabHost.getTabWidget().getChildTabViewAt(indiceAba).findViewById(R.id.action_bar_aba_imagem);
        SVGUtils.setDrawable(imagemAba, SVGUtils.getDrawable(this, rawId));
    }

    /**
     * Each case redraws all three icons: the chosen tab gets its selected variant, the others
     * their plain one. The order icon shows the edit variant whenever the order fragment is
     * editing or read-only, whatever the selected tab; for example index 2 while editing draws the
     * plain edit icon, plain query icon and selected sync icon.
     */
    private void trocarImagensAbas(int abaSelecionada) {
        switch (abaSelecionada) {
            case 0:

                int idIconePedido = R.raw.icone_pedido_novo;

                if (pedidoFragment != null && (pedidoFragment.edicao() || pedidoFragment.somenteLeitura())) {
                    idIconePedido = R.raw.icone_pedido_edicao;
                }

                SVGUtils.setDrawable(iconeAbaNovoPedido, SVGUtils.getDrawable(this, idIconePedido));

                SVGUtils.setDrawable(iconeAbaSincronizacao, SVGUtils.getDrawable(this, R.raw.icone_sincronizacao));

                SVGUtils.setDrawable(iconeAbaConsulta, SVGUtils.getDrawable(this, R.raw.icone_consulta_selecionado));

                break;
            case 1:

                idIconePedido = R.raw.icone_pedido_novo_selecionado;

                if (pedidoFragment != null && (pedidoFragment.edicao() || pedidoFragment.somenteLeitura())) {
                    idIconePedido = R.raw.icone_pedido_edicao_selecionado;
                }

                SVGUtils.setDrawable(iconeAbaNovoPedido, SVGUtils.getDrawable(this, idIconePedido));

                SVGUtils.setDrawable(iconeAbaSincronizacao, SVGUtils.getDrawable(this, R.raw.icone_sincronizacao));

                SVGUtils.setDrawable(iconeAbaConsulta, SVGUtils.getDrawable(this, R.raw.icone_consulta));

                break;
            case 2:

                idIconePedido = R.raw.icone_pedido_novo;

                if (pedidoFragment != null && (pedidoFragment.edicao() || pedidoFragment.somenteLeitura())) {
                    idIconePedido = R.raw.icone_pedido_edicao;
                }

                SVGUtils.setDrawable(iconeAbaNovoPedido, SVGUtils.getDrawable(this, idIconePedido));

                SVGUtils.setDrawable(iconeAbaSincronizacao, SVGUtils.getDrawable(this, R.raw.icone_sincronizacao_selecionado));

                SVGUtils.setDrawable(iconeAbaConsulta, SVGUtils.getDrawable(this, R.raw.icone_consulta));

                break;
            default:
                break;
        }
    }

    /**
     * Gives each tab an equal share of the display width and a fixed height from a resource
     * converted to density pixels; a 1080-pixel-wide screen with three tabs gives 360 pixels per
     * tab.
     */
    private void ajustarTamanhoAbas() {

        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();

        display.getSize(size);

        int widthTotal = size.x;

        for (int indiceAba = 0; indiceAba < tabHost.getTabWidget().getChildCount(); indiceAba++) {
            int height = Converter.integerToDensityPixels(this, getResources().getInteger(R.integer.tamanho_altura_aba));
            tabHost.getTabWidget().getChildAt(indiceAba).setLayoutParams(new LinearLayout.LayoutParams(widthTotal / tabHost.getTabWidget().getChildCount(), height));
        }

    }

    private void criarAbaSincronizacao() {

        final View view = LayoutInflater.from(this).inflate(R.layout.action_bar_aba, null);

        final TextView titleSincronizacao = (TextView) view.findViewById(R.id.action_bar_aba_titulo);

        titleSincronizacao.setText(getString(R.string.titulo_aba_sincronizacao));

        iconeAbaSincronizacao = (ImageView) view.findViewById(R.id.action_bar_aba_imagem);

        SVGUtils.setDrawable(iconeAbaSincronizacao, SVGUtils.getDrawable(this, R.raw.icone_sincronizacao));

        // The tab host creates the sync fragment from this class and registers it under the tag
        // "sincronizacao".
        tabHost.addTab(tabHost.newTabSpec("sincronizacao").setIndicator(view), sincronizacaoFragment.getClass(), null);
    }

    private void criarAbaNovoPedido() {

        final View view = LayoutInflater.from(this).inflate(R.layout.action_bar_aba, null);

        final TextView title = (TextView) view.findViewById(R.id.action_bar_aba_titulo);

        title.setText(getString(R.string.titulo_aba_novo_pedido));

        iconeAbaNovoPedido = (ImageView) view.findViewById(R.id.action_bar_aba_imagem);

        SVGUtils.setDrawable(iconeAbaNovoPedido, SVGUtils.getDrawable(this, R.raw.icone_pedido_novo));

        // The tab host creates order fragments from the class, but the next lines commit this
        // exact instance under the same tag "pedido", so the host finds it by tag instead of
        // creating another.
        tabHost.addTab(tabHost.newTabSpec("pedido").setIndicator(view), pedidoFragment.getClass(), null);

        final FragmentManager fm = getSupportFragmentManager();

        fm.beginTransaction().replace(R.id.tabFrameLayout, pedidoFragment, "pedido").commit();

    }

    private void criarAbaConsulta() {

        final View view = LayoutInflater.from(this).inflate(R.layout.action_bar_aba, null);

        final TextView title = (TextView) view.findViewById(R.id.action_bar_aba_titulo);

        title.setText(getString(R.string.titulo_aba_consulta));

        iconeAbaConsulta = (ImageView) view.findViewById(R.id.action_bar_aba_imagem);

        SVGUtils.setDrawable(iconeAbaConsulta, SVGUtils.getDrawable(this, R.raw.icone_consulta));

        tabHost.addTab(tabHost.newTabSpec("consulta").setIndicator(view), consultaFragment.getClass(), null);

    }

    /**
     * Opens an order for editing: switches to the order tab, locks the other two tabs until
     * habilitarAbas runs, then asks the fragment to load the order by its identifier.
     */
    public void carregarDadosPedido(int identificador) {

        selecionarAbaPeloIndice(1);

        abaConsulta.setEnabled(false);

        abaSincronizacao.setEnabled(false);

        pedidoFragment.carregarPedidoParaEdicao(identificador);

    }

    /**
     * Refreshes the field from the FragmentManager so this and later calls
     * (retornarEmpresaSelecionada, limparPrazo) reach the instance actually registered as
     * "pedido"; nothing happens when no such fragment exists.
     */
    public void informarPrazoSelecionado() {
        final FragmentManager fm = getSupportFragmentManager();

        if (fm.findFragmentByTag("pedido") != null) {
            pedidoFragment = (PedidoFragment) fm.findFragmentByTag("pedido");

            pedidoFragment.preencherDadosPendentesPrazo();
        }
    }

    /**
     * Disabling the whole tab widget is the flag onBackPressed reads to tell a running sync apart;
     * informarTerminoSincronizacao sets it back.
     */
    public void informarSincronizacaoIniciada() {
        tabHost.getTabWidget().setEnabled(false);
    }

    /**
     * Both dialog variants share the same buttons; confirming resets to the query tab and moves
     * the task to the background without finishing the activity.
     */
    @Override
    public void onBackPressed() {

        final AlertDialog alert = new AlertDialog.Builder(this).create();

        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.descricao_nao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.descricao_sim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                selecionarAbaPeloIndice(0);

                moveTaskToBack(true);

            }
        });

        // The widget state only chooses the wording: normal exit or a warning that a sync is
        // running.
        if (tabHost.getTabWidget().isEnabled()) {
            alert.setTitle(getString(R.string.descricao_encerramento));
            alert.setMessage(getString(R.string.pergunta_saida_aplicativo));

            alert.setCancelMessage(null);

            alert.show();
        } else {
            alert.setTitle(getString(R.string.descricao_sincronizacao_em_andamento));
            alert.setMessage(getString(R.string.alerta_cancelamento_sincronizacao));

            alert.setCancelMessage(null);

            alert.show();
        }

    }

    /**
     * Re-enables the tab widget before asking the live sync fragment, looked up by tag, to allow a
     * new sync.
     */
    public void informarTerminoSincronizacao() {

        final FragmentManager fm = getSupportFragmentManager();

        tabHost.getTabWidget().setEnabled(true);

        if (fm.findFragmentByTag("sincronizacao") != null) {
            sincronizacaoFragment = (SincronizacaoFragment) fm.findFragmentByTag("sincronizacao");

            sincronizacaoFragment.habilitarSincronizacao();
        }

    }

    public void informarErroConexaoWebService(int codigo, String mensagem) {
        Mensagem.exibirAviso(this, getString(R.string.descricao_problema_comunicacao_web_service) + codigo + " - " + mensagem);
    }

    /**
     * Undoes the per-tab lock set by carregarDadosPedido before returning to the query tab.
     */
    public void selecionarAbaConsulta() {
        habilitarAbas();

        selecionarAbaPeloIndice(0);
    }

    /**
     * Every touch reaches the gesture detector before normal dispatch, so gestures are seen even
     * when a child view consumes the event; the detector's result is ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    public void exibirConfiguracoes() {

        final Intent intent = new Intent(this, ConfiguracaoInicialActivity.class);

        // The extra marks that the settings screen was opened from here rather than on first
        // launch.
        intent.putExtra("entradaManual", true);

        startActivity(intent);

    }

    /**
     * Clears the logged-in user on the shared application object, then starts the login screen
     * with CLEAR_TOP and NEW_TASK and finishes this activity.
     */
    public void logout() {

        final IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

        application.setUsuario(null);

        final Intent intent = new Intent(this, LoginActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);

        finish();
    }

    /**
     * Re-enables only the three indicator views; the widget-level flag set during sync is not
     * touched here.
     */
    public void habilitarAbas() {

        abaConsulta.setEnabled(true);

        abaPedido.setEnabled(true);

        abaSincronizacao.setEnabled(true);

    }

    /**
     * Callback for other components, delegated to the current order fragment field; it relies on
     * onCreate having run.
     */
    @Override
    public Empresa retornarEmpresaSelecionada() {
        return pedidoFragment.retornarEmpresaSelecionada();
    }

    /**
     * Delegates clearing of the payment term to the order fragment field.
     */
    @Override
    public void limparPrazo() {
        pedidoFragment.limparPrazo();
    }
}
