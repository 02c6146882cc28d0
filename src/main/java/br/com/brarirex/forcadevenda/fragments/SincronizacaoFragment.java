/*
 * Drives the data-synchronization screen, where each section (clients, companies, addresses,
 * payment terms, products, orders) gets an idle/cancel toggle button, progress bars and a
 * last-sync date. onAttach stores the host activity as the ICallbackPrincipal. onCreateView then
 * finds the views, builds one helper per progress row, sets the idle look, wires the clicks and
 * fills the dates. A click first checks connectivity and starts a database-version task. The
 * section's method then either cancels the helpers already running or checks
 * bloquearSincronizacoes and starts the section's AsyncTask on the thread pool, along with one
 * shared AsyncTaskSincronizacaoGeral. onStop cancels the helpers in cancelarTodos and onStart
 * clears the progress display.
 */
package br.com.brarirex.forcadevenda.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ControleFilaSincronizacao;
import br.com.brarirex.forcadevenda.activities.Mensagem;
import br.com.brarirex.forcadevenda.activities.interfaces.ICallbackPrincipal;
import br.com.brarirex.forcadevenda.activities.tasks.AsyncTaskExportacaoPedido;
import br.com.brarirex.forcadevenda.activities.tasks.AsyncTaskImportacaoCliente;
import br.com.brarirex.forcadevenda.activities.tasks.AsyncTaskImportacaoEmpresa;
import br.com.brarirex.forcadevenda.activities.tasks.AsyncTaskImportacaoEndereco;
import br.com.brarirex.forcadevenda.activities.tasks.AsyncTaskImportacaoPagamento;
import br.com.brarirex.forcadevenda.activities.tasks.AsyncTaskImportacaoProduto;
import br.com.brarirex.forcadevenda.activities.tasks.AsyncTaskImportacaoVersaoBanco;
import br.com.brarirex.forcadevenda.activities.tasks.AsyncTaskSincronizacaoGeral;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ExportacaoPedido;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoCEP;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoCliente;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoEmpresa;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoFormaPagamento;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoImagemProduto;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoPrazo;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoPreco;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoProduto;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.ImportacaoTipoContato;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.utilities.Utils;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

import java.util.concurrent.TimeUnit;

/**
 * Must be attached to an activity that implements ICallbackPrincipal, because onAttach throws
 * otherwise and every start path calls mCallback.
 */
public class SincronizacaoFragment extends Fragment
{
    /**
     * The two button icons. Idle buttons show the sync icon and running ones show the cancel icon,
     * and each section task receives the idle icon along with its button.
     */
    private Drawable imagemExecutaImportacao;
    private Drawable imagemCancelaImportacao;
    /**
     * One progress bar per helper row. Several rows share one button, so a single button can drive
     * two or three bars.
     */
    private ProgressBar barraProgressoClientes;
    private ProgressBar barraProgressoPedidos;
    private ProgressBar barraProgressoEmpresas;
    private ProgressBar barraProgressoProdutos;
    private ProgressBar barraProgressoPrecos;
    private ProgressBar barraProgressoPrazos;
    private ProgressBar barraProgressoFormasPagamentos;
    private ProgressBar barraProgressoCEPs;
    private ProgressBar barraProgressoImagensProdutos;
    private ProgressBar barraProgressoTiposContatos;
    /**
     * Status lines for each row, switched between the waiting, stopping and cancelled labels or
     * cleared by informarTextosProgresso.
     */
    private TextView textoProgressoClientes;
    private TextView textoProgressoPedidos;
    private TextView textoProgressoEmpresas;
    private TextView textoProgressoProdutos;
    private TextView textoProgressoPrecos;
    private TextView textoProgressoPrazos;
    private TextView textoProgressoFormasPagamentos;
    private TextView textoProgressoCEPs;
    private TextView textoProgressoImagensProdutos;
    private TextView textoProgressoTiposContatos;
    /**
     * Last-sync date labels filled by PreencherDataUltimaSincronizacao and also handed to each
     * section task.
     */
    private TextView textoDataUltimaSincronizacaoCliente;
    private TextView textoDataUltimaSincronizacaoEmpresa;
    private TextView textoDataUltimaSincronizacaoEndereco;
    private TextView textoDataUltimaSincronizacaoPagamento;
    private TextView textoDataUltimaSincronizacaoPedido;
    private TextView textoDataUltimaSincronizacaoProduto;
    /**
     * Toggle buttons. A tap starts the section when idle and cancels it while any of its helpers
     * report emExecucao. There is no separate price, form-of-payment or contact-type button.
     */
    private ImageButton botaoImportaClientes;
    private ImageButton botaoImportaEmpresas;
    private ImageButton botaoImportaProdutos;
    private ImageButton botaoImportaEnderecos;
    private ImageButton botaoExportaPedidos;
    private ImageButton botaoImportaPrazos;
    /**
     * Decorative section icons, set once in inicializarInterface.
     */
    private ImageView imagemClientes;
    private ImageView imagemEmpresas;
    private ImageView imagemProdutos;
    private ImageView imagemEnderecos;
    private ImageView imagemPedidos;
    private ImageView imagemPrazos;
    /**
     * Per-row helpers, each built with the activity, its bar and its status text. Their emExecucao
     * decides whether a tap starts or cancels the row, and cancelar stops them.
     */
    private ImportacaoCliente importacaoCliente;
    private ImportacaoPrazo importacaoPrazo;
    private ImportacaoFormaPagamento importacaoFormaPagamento;
    private ImportacaoEmpresa importacaoEmpresa;
    private ImportacaoProduto importacaoProduto;
    private ImportacaoPreco importacaoPreco;
    private ImportacaoCEP importacaoCEP;
    private ImportacaoTipoContato importacaoTipoContato;
    private ImportacaoImagemProduto importacaoImagemProduto;
    private ExportacaoPedido exportacaoPedido;
    /**
     * Assigned in onAttach, which runs before onCreateView, so it is already set when
     * inicializarRecursos passes it to the general task.
     */
    private ICallbackPrincipal mCallback;
    /**
     * Label views under the toggle buttons. They get the same click listener as their button and
     * show the sync label in green or the cancel label in red.
     */
    private TextView textoBotaoImportaClientes;
    private TextView textoBotaoImportaEmpresas;
    private TextView textoBotaoImportaProdutos;
    private TextView textoBotaoImportaEnderecos;
    private TextView textoBotaoExportaPedido;
    private TextView textoBotaoImportaPrazos;
    /**
     * Start-all is disabled whenever any single section starts and enabled again by
     * habilitarSincronizacao. Cancel-all is enabled only by executarImportacaoGeral.
     */
    private Button botaoSincronizaTodos;
    private Button botaoCancela;
    /**
     * When checked, the product task is also given the product-image helper.
     */
    private CheckBox checkImportaImagensProdutos;
    /**
     * Shared task run next to the section tasks. iniciarAsyncTaskGeral replaces it once finished,
     * because an AsyncTask instance can be executed only once.
     */
    private AsyncTaskSincronizacaoGeral asyncTaskSincronizacaoGeral;

    /**
     * The steps run in a fixed order. Views and helpers must exist before inicializarInterface and
     * configurarEventos touch them, and bloquearSincronizacoes needs the buttons it may disable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sincronizacao, container,
                false);
        // Both icons are loaded once here and reused by every section, so swapping a button's icon
        // never reloads the raw resource.
        imagemCancelaImportacao = SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_cancelar);
        imagemExecutaImportacao = SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_sincronizacao_selecionado);
        inicializarRecursos(v);
        inicializarInterface();
        configurarEventos();

        // Runs the version check as the screen opens. With a saved value of v2 the import buttons
        // are disabled and the update dialog appears at once, and the boolean result is ignored
        // here.
        bloquearSincronizacoes();

        // Reads the stored dates through the service before the view is returned, so the labels
        // are filled on first display.
        PreencherDataUltimaSincronizacao();
        // The flag goes on the host activity's window, so the screen stays on while that window
        // shows. This class never clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return v;
    }

    /**
     * Puts all six toggle buttons into the idle state: sync icon, sync label, green text. The
     * importarX methods switch them to the red cancel state.
     */
    private void inicializarInterface()
    {
        SVGUtils.setDrawable(botaoImportaEmpresas, imagemExecutaImportacao);
        textoBotaoImportaEmpresas.setText(getResources()
                .getString(R.string.label_sincronizar));
        textoBotaoImportaEmpresas.setTextColor(getResources().getColor(
                R.color.verde));

        SVGUtils.setDrawable(botaoImportaClientes, imagemExecutaImportacao);
        textoBotaoImportaClientes.setText(getResources().getString(
                R.string.label_sincronizar));
        textoBotaoImportaClientes.setTextColor(getResources().getColor(
                R.color.verde));

        SVGUtils.setDrawable(botaoImportaPrazos, imagemExecutaImportacao);
        textoBotaoImportaPrazos.setText(getResources().getString(
                R.string.label_sincronizar));
        textoBotaoImportaPrazos.setTextColor(getResources().getColor(
                R.color.verde));

        SVGUtils.setDrawable(botaoImportaProdutos, imagemExecutaImportacao);
        textoBotaoImportaProdutos.setText(getResources().getString(
                R.string.label_sincronizar));
        textoBotaoImportaProdutos.setTextColor(getResources().getColor(
                R.color.verde));

        SVGUtils.setDrawable(botaoImportaEnderecos, imagemExecutaImportacao);
        textoBotaoImportaEnderecos.setText(getResources().getString(
                R.string.label_sincronizar));
        textoBotaoImportaEnderecos.setTextColor(getResources().getColor(
                R.color.verde));

        SVGUtils.setDrawable(botaoExportaPedidos, imagemExecutaImportacao);
        textoBotaoExportaPedido.setText(getResources().getString(
                R.string.label_sincronizar));
        textoBotaoExportaPedido.setTextColor(getResources().getColor(
                R.color.verde));

        // Each section icon comes from SVGUtils.getDrawable, while the toggle buttons reuse the
        // bitmap drawables loaded in onCreateView.
        Drawable p = SVGUtils.getDrawable(getActivity(), R.raw.icone_clientes);
        SVGUtils.setDrawable(imagemClientes, p);

        p = SVGUtils.getDrawable(getActivity(), R.raw.icone_empresas);
        SVGUtils.setDrawable(imagemEmpresas, p);

        p = SVGUtils.getDrawable(getActivity(), R.raw.icone_pagamentos);
        SVGUtils.setDrawable(imagemPrazos, p);

        p = SVGUtils.getDrawable(getActivity(), R.raw.icone_produtos);
        SVGUtils.setDrawable(imagemProdutos, p);

        p = SVGUtils.getDrawable(getActivity(), R.raw.icone_endereco);
        SVGUtils.setDrawable(imagemEnderecos, p);

        p = SVGUtils.getDrawable(getActivity(), R.raw.icone_pedido);
        SVGUtils.setDrawable(imagemPedidos, p);

    }

    /**
     * Looks up every view by id and creates the helpers that the later methods assume are
     * non-null. Each helper takes the activity, the bar and the status text of its row, so later
     * progress shows on the right row.
     */
    private void inicializarRecursos(View v)
    {
        // inicializar variaveis da imagem Clientes
        botaoImportaClientes = (ImageButton) v
                .findViewById(R.id.importacao_btnImportaCliente);
        textoBotaoImportaClientes = (TextView) v
                .findViewById(R.id.importacao_texto_botao_importacao_cliente);
        imagemClientes = (ImageView) v
                .findViewById(R.id.importacao_imagem_clientes);
        barraProgressoClientes = (ProgressBar) v
                .findViewById(R.id.progressBarClientes);
        textoProgressoClientes = (TextView) v
                .findViewById(R.id.importacao_andamento_clientes);
        // The helper gets this row's bar and text, so progress from the client import appears only
        // in the client row.
        importacaoCliente = new ImportacaoCliente(getActivity(),
                barraProgressoClientes, textoProgressoClientes);
        textoDataUltimaSincronizacaoCliente = (TextView)
                v.findViewById(R.id.data_ultima_sincronizacao_cliente);

        // inicializar variaveis da imagem Empresas
        botaoImportaEmpresas = (ImageButton) v
                .findViewById(R.id.importacao_btnImportaEmpresa);
        textoBotaoImportaEmpresas = (TextView) v
                .findViewById(R.id.importacao_texto_botao_importacao_empresa);
        imagemEmpresas = (ImageView) v
                .findViewById(R.id.importacao_imagem_empresas);
        barraProgressoEmpresas = (ProgressBar) v
                .findViewById(R.id.progressBarEmpresas);
        textoProgressoEmpresas = (TextView) v
                .findViewById(R.id.importacao_andamento_empresas);
        importacaoEmpresa = new ImportacaoEmpresa(getActivity(),
                barraProgressoEmpresas, textoProgressoEmpresas);
        textoDataUltimaSincronizacaoEmpresa =
                (TextView)v.findViewById(R.id.data_ultima_sincronizacao_empresa);

        // inicializar variaveis da imagem Produtos
        botaoImportaProdutos = (ImageButton) v
                .findViewById(R.id.importacao_btnImportaProduto);
        textoBotaoImportaProdutos = (TextView) v
                .findViewById(R.id.importacao_texto_botao_importacao_produto);
        imagemProdutos = (ImageView) v
                .findViewById(R.id.importacao_imagem_produtos);
        barraProgressoProdutos = (ProgressBar) v
                .findViewById(R.id.progressBarProdutos);
        textoProgressoProdutos = (TextView) v
                .findViewById(R.id.importacao_andamento_produtos);
        importacaoProduto = new ImportacaoProduto(getActivity(),
                barraProgressoProdutos, textoProgressoProdutos);
        textoDataUltimaSincronizacaoProduto =
                (TextView)v.findViewById(R.id.data_ultima_sincronizacao_produto);

        // Price row has no button of its own. It is driven by the product button and is both
        // started and cancelled together with products.
        barraProgressoPrecos = (ProgressBar) v
                .findViewById(R.id.progressBarPrecos);
        textoProgressoPrecos = (TextView) v
                .findViewById(R.id.importacao_andamento_precos);
        importacaoPreco = new ImportacaoPreco(getActivity(),
                barraProgressoPrecos, textoProgressoPrecos);
        // This date label is looked up in the product block, but it is handed to the payment-term
        // task and filled with the PAGAMENTO date.
        textoDataUltimaSincronizacaoPagamento =
                (TextView)v.findViewById(R.id.data_ultima_sincronizacao_pagamento);

        // Image row, only used when the checkbox is ticked at the moment the product import
        // starts.
        barraProgressoImagensProdutos = (ProgressBar) v
                .findViewById(R.id.progressBarImagensProdutos);
        textoProgressoImagensProdutos = (TextView) v
                .findViewById(R.id.importacao_andamento_imagens_produtos);
        importacaoImagemProduto = new ImportacaoImagemProduto(getActivity(),
                barraProgressoImagensProdutos, textoProgressoImagensProdutos);

        // inicializar variaveis da imagem Prazos
        botaoImportaPrazos = (ImageButton) v
                .findViewById(R.id.importacao_btnImportaPrazo);
        textoBotaoImportaPrazos = (TextView) v
                .findViewById(R.id.importacao_texto_botao_importacao_prazo);
        imagemPrazos = (ImageView) v
                .findViewById(R.id.importacao_imagem_prazos);
        barraProgressoPrazos = (ProgressBar) v
                .findViewById(R.id.progressBarPrazos);
        textoProgressoPrazos = (TextView) v
                .findViewById(R.id.importacao_andamento_prazos);
        importacaoPrazo = new ImportacaoPrazo(getActivity(),
                barraProgressoPrazos, textoProgressoPrazos);

        // Forms of payment share the payment-term button and are started and cancelled along with
        // prazos.
        barraProgressoFormasPagamentos = (ProgressBar) v.findViewById(R.id.progressBarFormasPagamentos);
        textoProgressoFormasPagamentos = (TextView) v.findViewById(R.id.importacao_andamento_formas_pagamentos);
        importacaoFormaPagamento = new ImportacaoFormaPagamento(getActivity(), barraProgressoFormasPagamentos, textoProgressoFormasPagamentos);

        // inicializar variaveis da imagem Endereco
        botaoImportaEnderecos = (ImageButton) v
                .findViewById(R.id.importacao_btnImportaEndereco);
        textoBotaoImportaEnderecos = (TextView)v
                .findViewById(R.id.importacao_texto_botao_importacao_endereco);
        imagemEnderecos = (ImageView) v
                .findViewById(R.id.importacao_imagem_enderecos);
        textoDataUltimaSincronizacaoEndereco =
                (TextView)v.findViewById(R.id.data_ultima_sincronizacao_endereco);
        barraProgressoCEPs = (ProgressBar) v
                .findViewById(R.id.progressBarCEPs);
        textoProgressoCEPs = (TextView) v
                .findViewById(R.id.importacao_andamento_ceps);
        importacaoCEP = new ImportacaoCEP(getActivity(), barraProgressoCEPs,
                textoProgressoCEPs);

        // Contact types share the address button and run in the same task as CEPs.
        barraProgressoTiposContatos = (ProgressBar) v.findViewById(R.id.progressBarTiposContatos);
        textoProgressoTiposContatos = (TextView) v.findViewById(R.id.importacao_andamento_tipos_contatos);
        importacaoTipoContato = new ImportacaoTipoContato(getActivity(), barraProgressoTiposContatos, textoProgressoTiposContatos);

        // Botoes sincronizar todos e cancelar
        botaoSincronizaTodos = (Button) v
                .findViewById(R.id.sincronizacao_importar_todos);
        // Cancel-all opens a confirmation dialog before anything is stopped.
        botaoCancela = (Button) v.findViewById(R.id.sincronizacao_cancelar);

        // Exportar Pedido
        botaoExportaPedidos = (ImageButton) v
                .findViewById(R.id.sincronizacao_botao_pedido);
        textoBotaoExportaPedido = (TextView) v
                .findViewById(R.id.sincronizacao_texto_botao_pedido);
        imagemPedidos = (ImageView) v
                .findViewById(R.id.sincronizacao_imagem_pedidos);
        barraProgressoPedidos = (ProgressBar) v
                .findViewById(R.id.progressBarPedidos);
        textoProgressoPedidos = (TextView) v
                .findViewById(R.id.sincronizacao_texto_andamento_pedidos);
        // Order export helper. importarX methods never check it, and cancelarTodos does not cancel
        // it.
        exportacaoPedido = new ExportacaoPedido(getActivity(),
                barraProgressoPedidos, textoProgressoPedidos);
        textoDataUltimaSincronizacaoPedido =
                (TextView)v.findViewById(R.id.data_ultima_sincronizacao_pedido);

        // Read only when a product import starts, so ticking it mid-run has no effect on that run.
        checkImportaImagensProdutos = (CheckBox) v.findViewById(R.id.check_importar_imagens_produtos);
        // Created here so iniciarAsyncTaskGeral finds it PENDING on first use. mCallback is
        // already set because onAttach precedes onCreateView.
        asyncTaskSincronizacaoGeral = new AsyncTaskSincronizacaoGeral(mCallback);
    }

    /**
     * All seven sync listeners share the same pattern: when Utils.isOnline is true, they run the
     * version task, wait briefly, then call the section method. Otherwise they show the
     * no-internet warning and start nothing. Cancel-all instead asks for confirmation.
     */
    private void configurarEventos()
    {
        // Bound to both the button and its label, so tapping either one starts or cancels the
        // company import.
        OnClickListener importaEmpresaListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The online check comes first, so no version task and no section start happen
                // while offline.
                if(Utils.isOnline()) {
                    try {
                        // A new instance per click, because an AsyncTask can be executed only
                        // once.
                        AsyncTaskImportacaoVersaoBanco asyncTaskVersao =
                                new AsyncTaskImportacaoVersaoBanco(getActivity());
                        asyncTaskVersao.execute();
                        // Blocks the UI thread for at most 1000 ms waiting for the version task. A
                        // timeout, an interruption or a failure inside the task is caught here,
                        // printed, and does not stop the import below.
                        asyncTaskVersao.get(1000L, TimeUnit.MILLISECONDS);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Runs even when the version wait failed. Whether it actually starts is then
                    // decided by bloquearSincronizacoes inside importarEmpresas.
                    importarEmpresas();
                }
                else{
                    // Offline: only a warning is shown, and neither the version task nor the
                    // import runs.
                    Mensagem.exibirAviso(getActivity(), getString(R.string.alerta_sincronizacao_sem_internet));
                }
            }

        };
        // Registered on both views, so the label acts as part of the button.
        botaoImportaEmpresas.setOnClickListener(importaEmpresaListener);
        textoBotaoImportaEmpresas.setOnClickListener(importaEmpresaListener);

        // The next five listeners repeat the company listener and differ only in the section
        // method they call.
        OnClickListener importaClientesListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isOnline()) {
                    try {
                        AsyncTaskImportacaoVersaoBanco asyncTaskVersao =
                                new AsyncTaskImportacaoVersaoBanco(getActivity());
                        asyncTaskVersao.execute();
                        asyncTaskVersao.get(1000L, TimeUnit.MILLISECONDS);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    importarClientes();
                }
                else{
                    Mensagem.exibirAviso(getActivity(), getString(R.string.alerta_sincronizacao_sem_internet));
                }
            }
        };
        botaoImportaClientes.setOnClickListener(importaClientesListener);
        textoBotaoImportaClientes.setOnClickListener(importaClientesListener);

        OnClickListener importaProdutosListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isOnline()) {
                    try {
                        AsyncTaskImportacaoVersaoBanco asyncTaskVersao =
                                new AsyncTaskImportacaoVersaoBanco(getActivity());
                        asyncTaskVersao.execute();
                        asyncTaskVersao.get(1000L,TimeUnit.MILLISECONDS);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    importarProdutos();
                }
                else{
                    Mensagem.exibirAviso(getActivity(), getString(R.string.alerta_sincronizacao_sem_internet));
                }
            }
        };
        botaoImportaProdutos.setOnClickListener(importaProdutosListener);
        textoBotaoImportaProdutos.setOnClickListener(importaProdutosListener);

        OnClickListener importaPrazosListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isOnline()) {
                    try {
                        AsyncTaskImportacaoVersaoBanco asyncTaskVersao =
                                new AsyncTaskImportacaoVersaoBanco(getActivity());
                        asyncTaskVersao.execute();
                        asyncTaskVersao.get(1000L,TimeUnit.MILLISECONDS);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    importarPrazos();
                }
                else{
                    Mensagem.exibirAviso(getActivity(), getString(R.string.alerta_sincronizacao_sem_internet));
                }
            }
        };
        botaoImportaPrazos.setOnClickListener(importaPrazosListener);
        textoBotaoImportaPrazos.setOnClickListener(importaPrazosListener);

        OnClickListener importaEnderecosListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isOnline()) {
                    try {
                        AsyncTaskImportacaoVersaoBanco asyncTaskVersao =
                                new AsyncTaskImportacaoVersaoBanco(getActivity());
                        asyncTaskVersao.execute();
                        asyncTaskVersao.get(1000L,TimeUnit.MILLISECONDS);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    importarEnderecos();
                }
                else{
                    Mensagem.exibirAviso(getActivity(), getString(R.string.alerta_sincronizacao_sem_internet));
                }
            }
        };
        botaoImportaEnderecos.setOnClickListener(importaEnderecosListener);
        textoBotaoImportaEnderecos.setOnClickListener(importaEnderecosListener);

        OnClickListener exportaPedidosListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isOnline()) {
                    try {
                        AsyncTaskImportacaoVersaoBanco asyncTaskVersao =
                                new AsyncTaskImportacaoVersaoBanco(getActivity());
                        asyncTaskVersao.execute();
                        asyncTaskVersao.get(1000L,TimeUnit.MILLISECONDS);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    exportarPedidos();
                }
                else{
                    Mensagem.exibirAviso(getActivity(), getString(R.string.alerta_sincronizacao_sem_internet));
                }
            }
        };
        botaoExportaPedidos.setOnClickListener(exportaPedidosListener);
        textoBotaoExportaPedido.setOnClickListener(exportaPedidosListener);

        // Start-all clears every bar and status text before executarImportacaoGeral, so old
        // results do not mix with the new run.
        OnClickListener importaTodosListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(Utils.isOnline()) {
                    try {
                        AsyncTaskImportacaoVersaoBanco asyncTaskVersao =
                                new AsyncTaskImportacaoVersaoBanco(getActivity());
                        asyncTaskVersao.execute();
                        asyncTaskVersao.get(1000L,TimeUnit.MILLISECONDS);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Reset happens before the block check, so progress is cleared even when a v2
                    // version then stops the run.
                    limparDados();

                    executarImportacaoGeral();
                }
                else{
                    Mensagem.exibirAviso(getActivity(), getString(R.string.alerta_sincronizacao_sem_internet));
                }
            }
        };
        botaoSincronizaTodos.setOnClickListener(importaTodosListener);

        // Builds a yes/no dialog each time. Only the positive button calls cancelarTodos, and both
        // buttons dismiss it with cancel.
        OnClickListener cancelaImportacaoListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();

                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.descricao_nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                // The dialog is dismissed before cancelling, so the cancelled labels show on the
                // screen rather than under the dialog.
                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.descricao_sim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        cancelarTodos();
                    }
                });

                alert.setTitle(getString(R.string.descricao_sincronizacao_em_andamento));
                alert.setMessage(getString(R.string.alerta_cancelamento_todas_sincronizacoes));

                // No message is sent when the dialog is cancelled by back or an outside touch, so
                // that path does nothing beyond closing it.
                alert.setCancelMessage(null);
                alert.show();
            }
        };
        // Start-all has no label view, so only the button gets the listener.
        botaoCancela.setOnClickListener(cancelaImportacaoListener);
    }

    /**
     * Toggles the address section, which covers the CEP and contact-type rows. If either row is
     * running, the tap cancels. Otherwise, unless bloquearSincronizacoes returns true, it switches
     * the button to the cancel look, resets both bars and starts one task for both helpers.
     */
    private void importarEnderecos()
    {
        // Either row running counts as running, so a tap during the contact-type stage still
        // cancels instead of starting a second task.
        if (importacaoCEP.emExecucao() || importacaoTipoContato.emExecucao())
        {
            cancelarImportacaoEndereco();
        }
        else if (!bloquearSincronizacoes())
        {
            // The host is told a sync has begun before any task starts. Every start path does
            // this, including each section reached from start-all.
            mCallback.informarSincronizacaoIniciada();
            // Clears any earlier cancel-all flag in the queue controller, so a new run is not
            // stopped at once by a previous cancel.
            ControleFilaSincronizacao.removerCancelamentoSincronizacoes();

            // Start-all is disabled while any single section runs. It is re-enabled by
            // habilitarSincronizacao, not by the section finishing.
            botaoSincronizaTodos.setEnabled(false);
            textoProgressoCEPs.setText(getString(R.string.descricao_aguardando));
            textoProgressoTiposContatos.setText("");
            // Button label becomes the lower-cased cancel text in red, showing that the next tap
            // cancels.
            textoBotaoImportaEnderecos.setText(getString(R.string.label_cancelar).toLowerCase());
            textoBotaoImportaEnderecos.setTextColor(getResources().getColor(R.color.vermelho));
            SVGUtils.setDrawable(botaoImportaEnderecos, imagemCancelaImportacao);

            // Both bars of the section restart at zero, because one task drives both rows.
            barraProgressoCEPs.setProgress(0);
            barraProgressoTiposContatos.setProgress(0);

            // Started before the section task, and a no-op if the shared task is already running.
            iniciarAsyncTaskGeral();
            AsyncTaskImportacaoEndereco asyncEndereco = new
                    AsyncTaskImportacaoEndereco(importacaoCEP, importacaoTipoContato, botaoImportaEnderecos,
                    imagemExecutaImportacao, textoBotaoImportaEnderecos, textoDataUltimaSincronizacaoEndereco);
            // Runs on the thread pool rather than the default serial executor, so several sections
            // can progress at the same time.
            asyncEndereco.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Toggles the order export. Unlike the import sections it never calls bloquearSincronizacoes,
     * so orders can still be sent when the saved version is v2.
     */
    private void exportarPedidos()
    {
        // Only the single export helper is checked, because orders have one row.
        if (exportacaoPedido.emExecucao())
        {
            cancelarExportacaoPedido();
        }
        else
        {
            // Same start sequence as the imports: notify the host, clear the cancel flag, disable
            // start-all, switch the button to red cancel, zero the bar.
            mCallback.informarSincronizacaoIniciada();
            ControleFilaSincronizacao.removerCancelamentoSincronizacoes();

            botaoSincronizaTodos.setEnabled(false);
            textoProgressoPedidos.setText(getString(R.string.descricao_aguardando));
            textoBotaoExportaPedido.setText(getString(R.string.label_cancelar).toLowerCase());
            textoBotaoExportaPedido.setTextColor(getResources()
                    .getColor(R.color.vermelho));
            SVGUtils.setDrawable(botaoExportaPedidos, imagemCancelaImportacao);

            barraProgressoPedidos.setProgress(0);

            // Shared task is ensured first, then the export task runs on the thread pool next to
            // any running imports.
            iniciarAsyncTaskGeral();
            AsyncTaskExportacaoPedido asyncPedido = new AsyncTaskExportacaoPedido(exportacaoPedido, botaoExportaPedidos,
                    imagemExecutaImportacao, textoBotaoExportaPedido, textoDataUltimaSincronizacaoPedido);
            asyncPedido.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Toggles the payment-term section, which covers the prazo and form-of-payment rows driven by
     * one task and one button.
     */
    private void importarPrazos()
    {
        // If either row reports running, the tap cancels both through cancelarImportacaoPrazo.
        if (importacaoPrazo.emExecucao() || importacaoFormaPagamento.emExecucao())
        {
            cancelarImportacaoPrazo();
        }
        else if (!bloquearSincronizacoes())
        {
            // Only the form-of-payment row shows the waiting label, and the prazo text is cleared.
            // Both bars are then reset.
            mCallback.informarSincronizacaoIniciada();
            ControleFilaSincronizacao.removerCancelamentoSincronizacoes();

            textoProgressoFormasPagamentos.setText(getString(R.string.descricao_aguardando));
            textoProgressoPrazos.setText("");
            botaoSincronizaTodos.setEnabled(false);
            textoBotaoImportaPrazos.setText(getString(R.string.label_cancelar).toLowerCase());
            textoBotaoImportaPrazos.setTextColor(getResources().getColor(R.color.vermelho));
            SVGUtils.setDrawable(botaoImportaPrazos, imagemCancelaImportacao);

            barraProgressoPrazos.setProgress(0);
            barraProgressoFormasPagamentos.setProgress(0);

            iniciarAsyncTaskGeral();
            // One task gets both helpers plus the button, idle icon, label and the PAGAMENTO date
            // view, which was found in the product block.
            AsyncTaskImportacaoPagamento asyncPrazos = new AsyncTaskImportacaoPagamento(importacaoPrazo, importacaoFormaPagamento, botaoImportaPrazos,
                                                    imagemExecutaImportacao, textoBotaoImportaPrazos, textoDataUltimaSincronizacaoPagamento);
            asyncPrazos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Toggles products, covering the product, price and, optionally, image rows. The checkbox
     * decides which helpers the task receives.
     */
    private void importarProdutos()
    {
        // Any of the three rows running turns the tap into a cancel of all three.
        if (importacaoProduto.emExecucao() || importacaoPreco.emExecucao() ||
                importacaoImagemProduto.emExecucao())
        {
            cancelarImportacaoProduto();
        }
        else if (!bloquearSincronizacoes())
        {
            mCallback.informarSincronizacaoIniciada();
            ControleFilaSincronizacao.removerCancelamentoSincronizacoes();

            // The price row gets the waiting label and the product and image texts are cleared.
            // Only the product bar is reset here.
            textoProgressoPrecos.setText(getString(R.string.descricao_aguardando));
            textoProgressoProdutos.setText("");
            textoProgressoImagensProdutos.setText("");
            botaoSincronizaTodos.setEnabled(false);
            SVGUtils.setDrawable(botaoImportaProdutos, imagemCancelaImportacao);
            textoBotaoImportaProdutos.setText(getString(R.string.label_cancelar).toLowerCase());
            textoBotaoImportaProdutos.setTextColor(getResources().getColor(R.color.vermelho));

            // Price and image bars keep their earlier values at this point. limparDados on
            // start-all and onStart resets the price bar, but not the image bar.
            barraProgressoProdutos.setProgress(0);

            iniciarAsyncTaskGeral();

            AsyncTaskImportacaoProduto asyncProdutos;

            // Ticked: the task gets the image helper too. Unticked: the shorter constructor leaves
            // images out, so the image row is not run.
            if(checkImportaImagensProdutos.isChecked())
            {
                asyncProdutos = new AsyncTaskImportacaoProduto(importacaoProduto, importacaoPreco, importacaoImagemProduto,botaoImportaProdutos,
                        imagemExecutaImportacao, textoBotaoImportaProdutos, textoDataUltimaSincronizacaoProduto);
            } else {
                // Constructor without the image helper, used when the checkbox is not ticked.
                asyncProdutos = new AsyncTaskImportacaoProduto(importacaoProduto, importacaoPreco,botaoImportaProdutos,
                        imagemExecutaImportacao, textoBotaoImportaProdutos,textoDataUltimaSincronizacaoProduto);
            }

            // Thread-pool executor, so products can run next to the other sections.
            asyncProdutos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Toggles the company import. It cancels when running, or starts when not blocked by
     * bloquearSincronizacoes.
     */
    private void importarEmpresas()
    {
        // Company has a single helper, so this is the only running check.
        if (importacaoEmpresa.emExecucao())
        {
            cancelarImportacaoEmpresa();
        }
        else if (!bloquearSincronizacoes())
        {
            // Standard start sequence: notify the host, clear cancel-all, waiting text, disable
            // start-all, red cancel button, zero bar, shared task, section task.
            mCallback.informarSincronizacaoIniciada();
            ControleFilaSincronizacao.removerCancelamentoSincronizacoes();

            textoProgressoEmpresas.setText(getString(R.string.descricao_aguardando));

            botaoSincronizaTodos.setEnabled(false);
            SVGUtils.setDrawable(botaoImportaEmpresas, imagemCancelaImportacao);
            textoBotaoImportaEmpresas.setText(getString(R.string.label_cancelar).toLowerCase());
            textoBotaoImportaEmpresas.setTextColor(getResources().getColor(R.color.vermelho));

            barraProgressoEmpresas.setProgress(0);

            iniciarAsyncTaskGeral();
            AsyncTaskImportacaoEmpresa asyncEmpresas = new AsyncTaskImportacaoEmpresa(importacaoEmpresa, botaoImportaEmpresas,
                    imagemExecutaImportacao, textoBotaoImportaEmpresas, textoDataUltimaSincronizacaoEmpresa);
            asyncEmpresas.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Starts all sections at once. After one version check it enables cancel-all, disables
     * start-all, clears the cancel flag and then calls each section method in turn.
     */
    private void executarImportacaoGeral()
    {
        // With v2 saved this returns true and nothing starts. The inner calls would each repeat
        // the check, so it is done once here.
        if (!bloquearSincronizacoes())
        {
            mCallback.informarSincronizacaoIniciada();
            // The only place that enables cancel-all. Single-section starts leave it as it was.
            botaoCancela.setEnabled(true);
            botaoSincronizaTodos.setEnabled(false);
            ControleFilaSincronizacao.removerCancelamentoSincronizacoes();
            // Queued to the UI thread. When called from a click, which already runs on the UI
            // thread, runOnUiThread runs the body immediately.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Each call is a toggle: a section that is already running when start-all is
                    // tapped is cancelled instead of restarted, and the others start.
                    importarClientes();
                    importarEmpresas();
                    importarEnderecos();
                    importarPrazos();
                    importarProdutos();
                    exportarPedidos();
                    // Already started by the first section call, so this only matters if none of
                    // the calls above reached their start branch.
                    iniciarAsyncTaskGeral();
                }
            });
        }
    }

    /**
     * Toggles the client import. It cancels inline with the stopping label when running, or runs
     * the standard start sequence when not blocked.
     */
    private void importarClientes()
    {
        // Client cancel is done inline here rather than through a cancelar helper, and only when
        // its helper reports running.
        if (importacaoCliente.emExecucao())
        {
            textoProgressoClientes
                    .setText(getString(R.string.descricao_parando));
            importacaoCliente.cancelar();
        }
        else if (!bloquearSincronizacoes())
        {
            // Start branch is reached only when bloquearSincronizacoes returns false, which means
            // any saved version other than v2.
            mCallback.informarSincronizacaoIniciada();
            ControleFilaSincronizacao.removerCancelamentoSincronizacoes();

            textoProgressoClientes.setText(getString(R.string.descricao_aguardando));
            botaoSincronizaTodos.setEnabled(false);

            SVGUtils.setDrawable(botaoImportaClientes, imagemCancelaImportacao);
            textoBotaoImportaClientes.setText(getString(R.string.label_cancelar).toLowerCase());
            textoBotaoImportaClientes.setTextColor(getResources().getColor(R.color.vermelho));

            barraProgressoClientes.setProgress(0);

            iniciarAsyncTaskGeral();
            AsyncTaskImportacaoCliente asyncClientes = new AsyncTaskImportacaoCliente(importacaoCliente, botaoImportaClientes,
                    imagemExecutaImportacao, textoBotaoImportaClientes, textoDataUltimaSincronizacaoCliente);
            asyncClientes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Cancels the company helper only while it runs, showing the stopping label first so feedback
     * appears before cancelar returns.
     */
    private void cancelarImportacaoEmpresa()
    {
        if (importacaoEmpresa.emExecucao())
        {
            textoProgressoEmpresas.setText(getString(R.string.descricao_parando));
            importacaoEmpresa.cancelar();
        }
    }

    /**
     * Same guarded cancel for the order export row.
     */
    private void cancelarExportacaoPedido()
    {
        if (exportacaoPedido.emExecucao())
        {
            textoProgressoPedidos.setText(getString(R.string.descricao_parando));
            exportacaoPedido.cancelar();
        }
    }

    /**
     * Checks each of the two payment-term rows separately, so only rows still running get the
     * stopping label.
     */
    private void cancelarImportacaoPrazo()
    {
        if (importacaoPrazo.emExecucao())
        {
            textoProgressoPrazos.setText(getString(R.string.descricao_parando));
            importacaoPrazo.cancelar();
        }

        // The form-of-payment row is checked on its own, so it is stopped even when prazos already
        // finished.
        if (importacaoFormaPagamento.emExecucao()){
            textoProgressoFormasPagamentos.setText(getString(R.string.descricao_parando));
            importacaoFormaPagamento.cancelar();
        }
    }

    /**
     * Cancels the address section. The contact-type helper is cancelled whether or not it is
     * running, while CEP is cancelled and labelled only when running.
     */
    private void cancelarImportacaoEndereco()
    {
        // Unconditional, so a contact-type stage that has not begun yet is cancelled too. Its
        // status text is not set to stopping.
        importacaoTipoContato.cancelar();
        if (importacaoCEP.emExecucao())
        {
            textoProgressoCEPs.setText(getString(R.string.descricao_parando));
            importacaoCEP.cancelar();
        }
    }

    /**
     * Each of the three product rows is checked and cancelled on its own, and only the running
     * ones show the stopping label.
     */
    private void cancelarImportacaoProduto()
    {
        if (importacaoPreco.emExecucao()){
            textoProgressoPrecos.setText(getString(R.string.descricao_parando));
            importacaoPreco.cancelar();
        }
        if (importacaoProduto.emExecucao())
        {
            textoProgressoProdutos.setText(getString(R.string.descricao_parando));
            importacaoProduto.cancelar();
        }

        if (importacaoImagemProduto.emExecucao())
        {
            textoProgressoImagensProdutos.setText(getString(R.string.descricao_parando));
            importacaoImagemProduto.cancelar();
        }
    }

    /**
     * Reads the saved database version and returns true only when the value is v2, which blocks
     * imports. For v2 it disables every import button, its label, start-all and cancel-all, then
     * shows an update dialog. Any other value, including the empty default when nothing is saved,
     * returns false and changes nothing. Example: "v2" gives true and importarClientes skips its
     * start branch, while "v1" gives false.
     */
    private boolean bloquearSincronizacoes()
    {
        //Carrega versao salva
        String versao = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("VERSAO_BANCO_DE_DADOS","");

        // A switch on a String compares with equals, so the stored text must match exactly,
        // including case.
        switch(versao){
            // The order export button and its label are not in this list, so orders remain usable.
            case "v2":
                botaoImportaClientes.setEnabled(false);
                textoBotaoImportaClientes.setEnabled(false);

                botaoImportaEmpresas.setEnabled(false);
                textoBotaoImportaEmpresas.setEnabled(false);

                botaoImportaEnderecos.setEnabled(false);
                textoBotaoImportaEnderecos.setEnabled(false);

                botaoImportaPrazos.setEnabled(false);
                textoBotaoImportaPrazos.setEnabled(false);

                botaoImportaProdutos.setEnabled(false);
                textoBotaoImportaProdutos.setEnabled(false);

                // Start-all and cancel-all are disabled as well, so a later habilitarSincronizacao
                // call would enable start-all again.
                botaoSincronizaTodos.setEnabled(false);

                botaoCancela.setEnabled(false);

                // A fresh dialog is built on every call, so each blocked tap, as well as screen
                // creation, shows it again.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // Tries the store app's market scheme first.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.example.vendasapp")));
                        } catch (ActivityNotFoundException anfe) {
                            // When no activity handles the market scheme, the same listing opens
                            // as a web page instead.
                            startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.vendasapp"))
                            );
                        }
                    }
                });
                // Cancelar only closes the dialog, and the buttons stay disabled.
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.setTitle(getActivity().getResources().getString(R.string.aviso));
                // Message text is fixed in code rather than taken from resources, unlike the
                // title.
                alert.setMessage("Sua versão do FourKeep está obsoleta. Somente será permitido sincronizar pedidos. " +
                                "Toque em Ok para baixar a versão mais nova do aplicativo.");
                // Dismissing by back or an outside touch sends nothing, so it behaves like
                // Cancelar.
                alert.setCancelMessage(null);
                alert.show();

                // Returning true makes every importarX skip its start branch, so the dialog and
                // disabled buttons are the only result.
                return true;
            // v1 and unknown values fall through to the same result, so only v2 blocks.
            case "v1":
                //Nao faz nada
                return false;

            default:
                return false;
        }
    }

    /**
     * Stops everything from cancel-all or onStop. It first marks the queue controller as
     * cancelled, then calls cancelar on all nine import helpers whether or not they run, then
     * writes the cancelled label into all ten status texts and restores the buttons. The export
     * helper is not cancelled here, though its status text is overwritten.
     */
    private void cancelarTodos()
    {
        // The queue controller is marked first, so queued work sees the cancel before the
        // individual helpers are stopped.
        ControleFilaSincronizacao.cancelarTodos();
        importacaoCliente.cancelar();
        importacaoProduto.cancelar();
        importacaoPreco.cancelar();
        importacaoImagemProduto.cancelar();
        importacaoEmpresa.cancelar();
        importacaoFormaPagamento.cancelar();
        importacaoPrazo.cancelar();
        importacaoCEP.cancelar();
        importacaoTipoContato.cancelar();

        // All ten status texts, including orders and product images, show cancelled.
        informarTextosProgresso(getString(R.string.descricao_cancelado));
        // Re-enables start-all and disables cancel-all, even if a section task is still finishing.
        habilitarSincronizacao();
    }

    /**
     * Starts the shared task only when it is not already running. PENDING means it was never
     * executed and runs as is. FINISHED means it is replaced by a new instance built with
     * mCallback and then run. RUNNING does nothing, so at most one shared task from this fragment
     * runs at a time.
     */
    private void iniciarAsyncTaskGeral()
    {
        if (asyncTaskSincronizacaoGeral.getStatus().equals(AsyncTask.Status.PENDING))
        {
            asyncTaskSincronizacaoGeral.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else if (asyncTaskSincronizacaoGeral.getStatus().equals(AsyncTask.Status.FINISHED))
        {
            // A finished AsyncTask cannot be executed again, hence the new instance.
            asyncTaskSincronizacaoGeral = new AsyncTaskSincronizacaoGeral(mCallback);
            asyncTaskSincronizacaoGeral.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Clears progress before a run or when the screen starts: bars go to zero, then all status
     * texts are emptied.
     */
    private void limparDados()
    {
        resetarBarrasProgressos();
        informarTextosProgresso("");
    }

    /**
     * Resets eight of the ten bars. The order and product-image bars are not included and keep
     * their values.
     */
    private void resetarBarrasProgressos()
    {
        barraProgressoCEPs.setProgress(0);
        barraProgressoClientes.setProgress(0);
        barraProgressoEmpresas.setProgress(0);
        barraProgressoFormasPagamentos.setProgress(0);
        barraProgressoPrazos.setProgress(0);
        barraProgressoProdutos.setProgress(0);
        barraProgressoTiposContatos.setProgress(0);
        barraProgressoPrecos.setProgress(0);
    }

    /**
     * Writes the same text into all ten status lines. An empty string clears them, and the
     * cancelled label is used by cancelarTodos.
     */
    private void informarTextosProgresso(String valor)
    {
        textoProgressoCEPs.setText(valor);
        textoProgressoClientes.setText(valor);
        textoProgressoEmpresas.setText(valor);
        textoProgressoFormasPagamentos.setText(valor);
        textoProgressoPrazos.setText(valor);
        textoProgressoPrecos.setText(valor);
        textoProgressoProdutos.setText(valor);
        textoProgressoImagensProdutos.setText(valor);
        textoProgressoTiposContatos.setText(valor);
        textoProgressoPedidos.setText(valor);
    }

    /**
     * Keeps the host as the callback. An activity that does not implement ICallbackPrincipal
     * causes a ClassCastException whose message names that activity, so the fragment fails on
     * attach rather than at the first sync.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // The cast is the only check, and it runs before onCreateView uses mCallback.
            mCallback = (ICallbackPrincipal) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " precisa implementar ICallbackPrincipal");
        }
    }

    /**
     * On every start the soft keyboard is hidden and all progress is cleared, so a screen coming
     * back after onStop shows empty rows.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment view's window token, which exists because onCreateView returned a view
        // before onStart.
        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Runs after onStop's cancelarTodos set the cancelled labels, replacing them with empty
        // text.
        limparDados();
    }

    /**
     * Leaving the screen cancels all helpers and the queue. The export helper is not among them.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        // Called after super.onStop, while the views still exist, so the label updates in
        // cancelarTodos do not fail.
        cancelarTodos();
    }

    /**
     * Public, so the buttons can be restored from outside this class: cancel-all off, start-all
     * on. The section buttons are left as they are.
     */
    public void habilitarSincronizacao()
    {
        botaoCancela.setEnabled(false);
        botaoSincronizaTodos.setEnabled(true);
    }

    /**
     * Gets the sync-data service from the Factory singleton and fills each of the six date labels
     * with the fixed prefix plus the value returned for its TipoSincronizacao.
     */
    private void PreencherDataUltimaSincronizacao()
    {
        // The service is looked up on each call rather than stored, so the result depends on what
        // the Factory holds at that moment.
        IDadosSincronizacaoService servico = Factory.getInstance()
                .getInstanceFor(IDadosSincronizacaoService.class);


        // The prefix and value are joined with +, so a null date shows as the text null after the
        // prefix.
        textoDataUltimaSincronizacaoCliente.setText(getString(R.string.label_data_ultima_sincronizacao)
                + servico.retornarDataUltimaIntegracao(TipoSincronizacao.CLIENTE));

        textoDataUltimaSincronizacaoEmpresa.setText(getString(R.string.label_data_ultima_sincronizacao)
                + servico.retornarDataUltimaIntegracao(TipoSincronizacao.EMPRESA));

        textoDataUltimaSincronizacaoEndereco.setText(getString(R.string.label_data_ultima_sincronizacao)
                + servico.retornarDataUltimaIntegracao(TipoSincronizacao.ENDERECO));

        textoDataUltimaSincronizacaoPagamento.setText(getString(R.string.label_data_ultima_sincronizacao)
                + servico.retornarDataUltimaIntegracao(TipoSincronizacao.PAGAMENTO));

        textoDataUltimaSincronizacaoPedido.setText(getString(R.string.label_data_ultima_sincronizacao)
                + servico.retornarDataUltimaIntegracao(TipoSincronizacao.PEDIDO));

        textoDataUltimaSincronizacaoProduto.setText(getString(R.string.label_data_ultima_sincronizacao)
                + servico.retornarDataUltimaIntegracao(TipoSincronizacao.PRODUTO));

    }
}
