/*
 * Drives an order-entry screen: it hosts separate child fragments for client, company, payment
 * term and two payment methods, keeps the order's item list, and computes the total from items,
 * surcharge and discount. onStart rebuilds the child fragments each time and carries their current
 * choices into the new instances, then applies read-only rules and, once per view, the stored
 * order picked for editing. Completing the order copies the screen into a new Pedido, validates
 * it, saves it through IPedidoService, remembers the company used and clears the screen. The host
 * activity must implement ICallbackPrincipal, which is used to change the tab title and icon and
 * to switch to the query tab.
 */
package br.com.brarirex.forcadevenda.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.CadastroPedidoItemActivity;
import br.com.brarirex.forcadevenda.activities.Mensagem;
import br.com.brarirex.forcadevenda.activities.interfaces.ICallbackPrincipal;
import br.com.brarirex.forcadevenda.activities.manipuladores.Componentes;
import br.com.brarirex.forcadevenda.activities.manipuladores.FormataDados;
import br.com.brarirex.forcadevenda.adapters.ListaPedidoItemAdapter;
import br.com.brarirex.forcadevenda.domain.models.CacheGeral;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.domain.models.PedidoItem;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.enumerador.TipoPagamento;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICacheGeralService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPedidoService;
import br.com.brarirex.framework.utility.ConexusValidador;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jboss.aerogear.android.Callback;

/**
 * Screen state lives in the fields below and in the child fragments; the item list held here is
 * what the total and the company lock are based on.
 */
public class PedidoFragment extends Fragment {

    /**
     * Built fresh from the screen by atribuirDadosPedido each time the order is concluded; it is
     * what gets validated and saved.
     */
    private Pedido pedido;
    /**
     * Order loaded by carregarPedidoParaEdicao; when set, its id is reused on save and onStart
     * fills the screen from it.
     */
    private Pedido pedidoParaEdicao;
    private List<PedidoItem> pedidoItens;
    private Button botaoConcluir;
    private ListView listViewItens;
    private PrazoFragment prazoFragment;
    private ClienteFragment clienteFragment;
    private FormaPagamentoFragment formaPagamentoFragmentEntrada, formaPagamentoFragmentParcelas;
    private ImageButton botaoNovoItem;
    private Button botaoLimparDados;
    private EditText observacao, valorTotal, valorDesconto, valorAcrescimo;
    private EmpresaFragment empresaFragment;
    private boolean edicao;
    /**
     * Guards carregarDados so a stored order is applied to the screen only once per created view,
     * not on every onStart.
     */
    private boolean pedidoJaCarregado;
    /**
     * Set on long press so the context menu handlers know which item to edit or remove.
     */
    private PedidoItem pedidoItemSelecionado;
    private ICallbackPrincipal mCallback;
    /**
     * True when the loaded order is already synchronized; blocks editing of fields, items and the
     * context menu actions.
     */
    private boolean somenteLeitura;

    /**
     * Casts the host to ICallbackPrincipal; a host that does not implement it fails here with a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (ICallbackPrincipal) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " precisa implementar ICallbackPrincipal");
        }
    }

    public boolean somenteLeitura() {
        return this.somenteLeitura;
    }

    public boolean edicao() {
        return this.edicao;
    }

    /**
     * Order matters only in that all five child fragments must exist before onStart calls
     * habilitarEdicao and carregarDados on them.
     */
    public void carregarFragments() {
        carregarFragmentCliente();
        carregarFragmentEmpresa();
        carregarFragmentsPagamentos();
    }

    /**
     * Reads the current term from the old PrazoFragment before replacing it, so the choice
     * survives the rebuild and can also be handed to both payment-method fragments.
     */
    private void carregarFragmentsPagamentos() {
        Prazo prazo = null;
        if (prazoFragment != null)
            prazo = prazoFragment.retornarPrazo();

        prazoFragment = new PrazoFragment();
        FragmentTransaction transactionPrazo = getFragmentManager().beginTransaction();
        // commit only schedules the transaction, so the values below are pushed into the new
        // fragment object before its view is built.
        transactionPrazo.replace(R.id.pedido_fragment_prazo, prazoFragment).commit();
        prazoFragment.preencherPrazo(prazo);


        FormaPagamento formaPagamentoEntrada = null;

        if (formaPagamentoFragmentEntrada != null)
            formaPagamentoEntrada = formaPagamentoFragmentEntrada.retornarFormaPagamento();

        // The entry fragment is fixed to TipoPagamento.AVISTA and the instalments fragment below
        // to PARCELADO; each receives the term first, then its previous payment method.
        formaPagamentoFragmentEntrada = new FormaPagamentoFragment();
        formaPagamentoFragmentEntrada.preencherTipoPagamento(TipoPagamento.AVISTA);

        FragmentTransaction transactionFormaPagamentoEntrada =
                getFragmentManager().beginTransaction();
        transactionFormaPagamentoEntrada.
                replace(R.id.pedido_fragment_forma_pagamento_entrada,
                        formaPagamentoFragmentEntrada).commit();
        formaPagamentoFragmentEntrada.preencherPrazo(prazo);
        formaPagamentoFragmentEntrada.preencherFormaPagamento(formaPagamentoEntrada);

        FormaPagamento formaPagamentoParcelas = null;

        if (formaPagamentoFragmentParcelas != null)
            formaPagamentoParcelas = formaPagamentoFragmentParcelas.retornarFormaPagamento();

        formaPagamentoFragmentParcelas = new FormaPagamentoFragment();
        formaPagamentoFragmentParcelas.preencherTipoPagamento(TipoPagamento.PARCELADO);

        FragmentTransaction transactionFormaPagamentoParcelas =
                getFragmentManager().beginTransaction();
        transactionFormaPagamentoParcelas.
                replace(R.id.pedido_fragment_forma_pagamento_parcelas,
                        formaPagamentoFragmentParcelas).commit();
        formaPagamentoFragmentParcelas.preencherPrazo(prazo);
        formaPagamentoFragmentParcelas.preencherFormaPagamento(formaPagamentoParcelas);
    }

    /**
     * Same rebuild pattern as the other child fragments: take the previous company, replace the
     * fragment, push the company into the new instance.
     */
    private void carregarFragmentEmpresa() {
        Empresa empresa = null;

        if (empresaFragment != null)
            empresa = empresaFragment.retornarEmpresa();

        empresaFragment = new EmpresaFragment();
        FragmentTransaction transactionEmpresa = getFragmentManager().beginTransaction();
        transactionEmpresa.replace(R.id.pedido_fragment_empresa, empresaFragment).commit();
        empresaFragment.preencherEmpresa(empresa);
    }

    /**
     * Rebuilds the client fragment while keeping the client already chosen, or null if none.
     */
    private void carregarFragmentCliente() {
        Cliente cliente = null;

        if (clienteFragment != null)
            cliente = clienteFragment.retornarCliente();

        clienteFragment = new ClienteFragment();
        FragmentTransaction transactionCliente =
                getFragmentManager().beginTransaction();
        transactionCliente.
                replace(R.id.pedido_fragment_cliente, clienteFragment).commit();
        clienteFragment.preencherCliente(cliente);
    }

    /**
     * Copies every part of the stored order onto the screen, then enables or disables the fields;
     * the item list is copied into a new ArrayList so edits on screen do not change the loaded
     * order's list.
     */
    private void carregarDados(boolean somenteLeitura) {
        clienteFragment.preencherCliente(pedidoParaEdicao.getCliente());
        empresaFragment.preencherEmpresa(pedidoParaEdicao.getEmpresa());
        prazoFragment.preencherPrazo(pedidoParaEdicao.getPrazo());
        formaPagamentoFragmentEntrada.preencherFormaPagamento(pedidoParaEdicao.getFormaPagamentoEntrada());
        formaPagamentoFragmentParcelas.preencherFormaPagamento(pedidoParaEdicao.getFormaPagamentoParcelas());

        // Filling the list also recalculates the total from the items, but the stored total is
        // written right after and is what the field shows.
        pedidoItens = new ArrayList<>(pedidoParaEdicao.getItens());
        preencherListaPedidoItens(pedidoItens);
        valorAcrescimo.setText(FormataDados.floatParaString(pedidoParaEdicao.getValorAcrescimo()));
        valorDesconto.setText(FormataDados.floatParaString(pedidoParaEdicao.getValorDesconto()));
        valorTotal.setText(FormataDados.floatParaString(pedidoParaEdicao.getValor().floatValue()));
        observacao.setText(pedidoParaEdicao.getObservacao());

        formaPagamentoFragmentEntrada.preencherFormaPagamento(pedidoParaEdicao.getFormaPagamentoEntrada());
        formaPagamentoFragmentParcelas.preencherFormaPagamento(pedidoParaEdicao.getFormaPagamentoParcelas());

        habilitarEdicao(!somenteLeitura);
    }

    /**
     * Applies one enable flag to buttons, list, fields and most child fragments; the company field
     * instead follows the item list, enabled only while there are no items, since items are chosen
     * for one company.
     */
    private void habilitarEdicao(boolean habilita) {
        botaoNovoItem.setEnabled(habilita);
        botaoConcluir.setEnabled(habilita);
        listViewItens.setEnabled(habilita);

        clienteFragment.habilitarCampos(habilita);
        if (pedidoItens == null || pedidoItens.size() == 0)
            empresaFragment.habilitarCampos(true);
        else
            empresaFragment.habilitarCampos(false);

        prazoFragment.habilitarCampos(habilita);

        valorTotal.setEnabled(habilita);
        valorDesconto.setEnabled(habilita);
        valorAcrescimo.setEnabled(habilita);
        observacao.setEnabled(habilita);

        // Payment-method fields have their own rule based on the term and read-only state, so they
        // are not set from habilita directly.
        habilitarCamposFormaPagamento();
    }

    /**
     * Binds the layout views to fields and starts with an empty item list; the add-item button's
     * icon is drawn from an SVG raw resource.
     */
    private void atribuirComponentesInterface(View view) {
        listViewItens = (ListView) view.findViewById(R.id.pedido_lista_itens);
        listViewItens.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        registerForContextMenu(listViewItens);

        botaoNovoItem = (ImageButton) view.findViewById(R.id.pedido_item_adicionar);
        botaoLimparDados = (Button) view.findViewById(R.id.pedido_limpar_dados);
        pedidoItens = new ArrayList<>();
        valorTotal = (EditText) view.findViewById(R.id.pedido_valor_total);
        valorDesconto = (EditText) view.findViewById(R.id.pedido_valor_desconto);
        valorAcrescimo = (EditText) view.findViewById(R.id.pedido_valor_acrescimo);

        botaoConcluir = (Button) view.findViewById(R.id.pedido_concluir);
        observacao = (EditText) view.findViewById(R.id.pedido_observacao);
        Drawable adicionarItemPedidoMono = SVGUtils.getBitmapDrawable(getActivity(),
                R.raw.icone_adicionar_item_pedido_mono);
        SVGUtils.setDrawable(botaoNovoItem, adicionarItemPedidoMono);
    }

    /**
     * Saves the order built by atribuirDadosPedido; on success the temporary id is shown, the
     * company is cached, the screen is cleared and the query tab is selected, and on SQLException
     * only a toast is shown and the screen keeps its data.
     */
    private void gravarPedido() {
        IPedidoService pedidoService = Factory.getInstance().getInstanceFor(IPedidoService.class);
        try {
            pedidoService.gravar(pedido);
            Toast.makeText(getActivity(), "Pedido armazenado com sucesso. Número temporário " +
                    String.valueOf(pedido.getId()), Toast.LENGTH_LONG).show();
            // Must run before limparDados, which empties the company fragment that this method
            // reads the code from.
            gravarCodigoUltimaEmpresaUtilizada();
            limparDados();
            mCallback.selecionarAbaConsulta();
        } catch (SQLException e) {
            Toast.makeText(getActivity(), "Pedido não armazenado: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty text fields are skipped, so those Pedido properties keep whatever the new object
     * starts with; the item list, client, company, term and payment methods are always copied.
     */
    private void atribuirDadosPedido() {
        pedido = new Pedido();
        if (pedidoParaEdicao != null) {
            // Keeping the loaded order's id makes the saved record carry the edited order's
            // identifier instead of a new one.
            pedido.setId(pedidoParaEdicao.getId());
        }
        pedido.adicionarItens(pedidoItens);

        if (valorTotal.getText() != null && !valorTotal.getText().toString().isEmpty())
            pedido.setValor(FormataDados.stringParaFloat(valorTotal.getText().toString()));

        if (observacao.getText() != null && !observacao.getText().toString().isEmpty())
            pedido.setObservacao(observacao.getText().toString());

        if (valorAcrescimo.getText() != null && !valorAcrescimo.getText().toString().isEmpty())
            pedido.setValorAcrescimo(FormataDados.stringParaFloat(valorAcrescimo.getText().toString()));

        if (valorDesconto.getText() != null && !valorDesconto.getText().toString().isEmpty())
            pedido.setValorDesconto(FormataDados.stringParaFloat(valorDesconto.getText().toString()));

        pedido.setCliente(clienteFragment.retornarCliente());
        pedido.setEmpresa(empresaFragment.retornarEmpresa());
        pedido.setPrazo(prazoFragment.retornarPrazo());
        pedido.setFormaPagamentoEntrada(formaPagamentoFragmentEntrada.retornarFormaPagamento());
        pedido.setFormaPagamentoParcelas(formaPagamentoFragmentParcelas.retornarFormaPagamento());
        // Every save, including of an edited order, marks it as not exported and stamps the
        // registration date with the current time.
        pedido.setExportado(false);
        pedido.setDataCadastro(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns the screen to a new, empty order: drops both order objects, empties every child
     * fragment and field, disables payment methods and resets the edit and read-only flags.
     */
    private void limparDados() {
        this.pedido = null;
        this.pedidoParaEdicao = null;
        clienteFragment.preencherCliente(null);
        empresaFragment.preencherEmpresa(null);
        prazoFragment.preencherPrazo(null);
        formaPagamentoFragmentParcelas.preencherFormaPagamento(null);
        formaPagamentoFragmentEntrada.preencherFormaPagamento(null);
        pedidoItens = new ArrayList<>();
        preencherListaPedidoItens(pedidoItens);
        valorAcrescimo.setText("");
        valorDesconto.setText("");
        valorTotal.setText("");
        observacao.setText("");
        formaPagamentoFragmentParcelas.habilitarCampos(false);
        formaPagamentoFragmentEntrada.habilitarCampos(false);

        edicao = false;
        somenteLeitura = false;
        // Runs after the flags are reset so the tab shows the new-order title and icon.
        configurarTituloAbaPedido();

        // A freshly created validator has run no checks, so passing it to validarFormulario
        // refreshes the error markers from an empty validator.
        ConexusValidador validador = new ConexusValidador(getActivity());
        validarFormulario(validador);

    }

    /**
     * Chooses the adapter and company lock from whether the list is empty: with items the company
     * field is locked, with none it is unlocked and the adapter gets a new empty list.
     */
    private void preencherListaPedidoItens(List<PedidoItem> pedidoItens) {
        ListaPedidoItemAdapter listaPedidoItemAdapter;
        if (!pedidoItens.isEmpty()) {
            empresaFragment.habilitarCampos(false);
            listaPedidoItemAdapter = new ListaPedidoItemAdapter(getActivity(), pedidoItens);
        } else {
            empresaFragment.habilitarCampos(true);
            listaPedidoItemAdapter = new ListaPedidoItemAdapter(getActivity(), new ArrayList<PedidoItem>());
        }
        listViewItens.setAdapter(listaPedidoItemAdapter);
        // Resizes the list view to fit its rows, adding the configured extra height per item.
        Componentes.ajustarAlturaLayoutLista(listViewItens,
                getResources().getInteger(R.integer.altura_somar_lista_item_pedido), getActivity());
        // Each change to the items ends here, so the total field always reflects the current list.
        calcularValorTotal();
    }

    /**
     * Total is the sum of item values plus surcharge minus discount; items of 10.0 and 5.5 with
     * surcharge 2 and discount 1 give 16.5. The local variable shadows the field, hence
     * this.valorTotal when writing.
     */
    private void calcularValorTotal() {
        float valorTotal = 0;
        for (PedidoItem pedidoItem : pedidoItens) {
            valorTotal += pedidoItem.getValor();
        }

        if (valorAcrescimo.getText() != null && !valorAcrescimo.getText().toString().isEmpty())
            valorTotal += FormataDados.stringParaFloat(valorAcrescimo.getText().toString());
        if (valorDesconto.getText() != null && !valorDesconto.getText().toString().isEmpty())
            valorTotal -= FormataDados.stringParaFloat(valorDesconto.getText().toString());

        FormataDados.atribuirValorFloat(this.valorTotal, valorTotal, false);
    }

    /**
     * Each payment-method fragment is enabled when a term is chosen and the order is editable, and
     * the term offers at least one option for it or one is already selected; a term with no entry
     * options and no entry method chosen leaves entry disabled.
     */
    private void habilitarCamposFormaPagamento() {
        if (prazoFragment.retornarPrazo() != null && !somenteLeitura) {
            if (prazoFragment.retornarPrazo().getFormasPagamentosEntrada().size() < 1 &&
                    formaPagamentoFragmentEntrada.retornarFormaPagamento() == null)
                formaPagamentoFragmentEntrada.habilitarCampos(false);
            else
                formaPagamentoFragmentEntrada.habilitarCampos(true);

            if (prazoFragment.retornarPrazo().getFormasPagamentosParcelas().size() < 1 &&
                    formaPagamentoFragmentParcelas.retornarFormaPagamento() == null)
                formaPagamentoFragmentParcelas.habilitarCampos(false);
            else
                formaPagamentoFragmentParcelas.habilitarCampos(true);
        } else {
            formaPagamentoFragmentEntrada.habilitarCampos(false);
            formaPagamentoFragmentParcelas.habilitarCampos(false);
        }
    }

    private void ConfigurarComportamentos() {
        // Items depend on the company, so adding one without a company only marks the company
        // field and shows a warning; otherwise the item screen opens with the company and request
        // code 997, the same code checked in onActivityResult.
        botaoNovoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (empresaFragment.retornarEmpresa() == null) {
                    empresaFragment.requisitarFocoCodigoEmpresa();
                    empresaFragment.atribuirErroNoNomeEmpresa(
                            getString(R.string.erro_empresa_deve_ser_informada_antes_dos_itens));
                    Mensagem.exibirAviso(getActivity(),
                            "Deve ser informada a empresa antes da inclusão dos itens.");
                } else {
                    Intent intent = new Intent(getActivity(), CadastroPedidoItemActivity.class);
                    intent.putExtra("empresa", empresaFragment.retornarEmpresa());
                    startActivityForResult(intent, 997);
                }
            }
        });

        botaoConcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The total is recalculated and the order rebuilt from the screen before
                // validating, so validation and the save see the current values.
                calcularValorTotal();
                atribuirDadosPedido();
                final ConexusValidador validador = pedido.validar(getActivity().getApplicationContext());

                if (!validador.existeAlgumErro()) {
                    gravarPedido();
                } else
                    Mensagem.exibirAviso(getActivity(),
                            validador.obterTodasAsMensagensDeErro(R.string.erro_nao_foi_possivel_gravar_o_pedido) + "\n");

                // Runs in both branches: after a successful save the validator has no errors, so
                // markers are cleared; after a failure they point at the offending fields.
                validarFormulario(validador);
            }
        });

        // When viewing or editing a stored order, clearing drops it at once and returns to the
        // query tab; for a new order a yes/no dialog is shown first and only yes clears.
        botaoLimparDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (somenteLeitura || edicao) {
                    limparDados();
                    mCallback.selecionarAbaConsulta();
                } else {
                    final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.descricao_nao), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.descricao_sim), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            limparDados();
                        }
                    });
                    alert.setTitle(getString(R.string.descricao_cancelamento_pedido));
                    alert.setMessage(getString(R.string.alerta_dados_pedido));
                    alert.setCancelMessage(null);
                    alert.show();
                }
            }
        });

        // When the discount field loses focus its text is reformatted as a number and the total
        // recomputed; the surcharge field below works the same way.
        valorDesconto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean estaComFoco) {
                if (!estaComFoco) {
                    FormataDados.converterParaFloat(valorDesconto, true);
                    calcularValorTotal();
                }
            }
        });

        valorAcrescimo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean estaComFoco) {
                if (!estaComFoco) {
                    FormataDados.converterParaFloat(valorAcrescimo, true);
                    calcularValorTotal();
                }
            }
        });

        // Returning false leaves the long press unconsumed, so the registered context menu still
        // opens for the item stored here.
        listViewItens.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                pedidoItemSelecionado = (PedidoItem) adapterView.getItemAtPosition(position);
                return false;
            }
        });

        // Clears the total's error marker as soon as its text parses to a value above zero,
        // including when calcularValorTotal writes it.
        valorTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (FormataDados.stringParaFloat(editable.toString()) > 0)
                    valorTotal.setError(null);
            }
        });
    }

    /**
     * Maps each validator message to the field it concerns: company, client, total, term and entry
     * payment method.
     */
    private void validarFormulario(ConexusValidador validador) {
        empresaFragment.atribuirErroNoNomeEmpresa(
                validador.obterMensagemDeErroCasoExista(R.string.erro_empresa_nao_foi_informada));
        clienteFragment.atribuirErroNoNomeCliente(
                validador.obterMensagemDeErroCasoExista(R.string.erro_cliente_nao_foi_informado));
        valorTotal.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_valor_total_menor_ou_igual_a_zero));
        prazoFragment.atribuirErroNaDescricacaoPrazo(
                validador.obterMensagemDeErroCasoExista(R.string.erro_sem_prazo_informado));
        formaPagamentoFragmentEntrada.atribuirErroNoNomeFormaPagamento(
                validador.obterMensagemDeErroCasoExista(R.string.erro_sem_forma_de_pagamento_de_entrada_informada));
    }

    /**
     * Resetting pedidoJaCarregado makes a newly created view load the order chosen for editing
     * again in onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedido, container, false);
        pedidoJaCarregado = false;
        atribuirComponentesInterface(view);
        registerForContextMenu(listViewItens);
        ConfigurarComportamentos();
        return view;
    }

    /**
     * Child fragments are rebuilt on every start; payment methods start disabled and
     * habilitarEdicao then re-enables them according to the term.
     */
    @Override
    public void onStart() {
        super.onStart();
        carregarFragments();
        formaPagamentoFragmentEntrada.habilitarCampos(false);
        formaPagamentoFragmentParcelas.habilitarCampos(false);

        // Only a new order with no company yet gets a suggested company, so an edited order or a
        // choice already made is not overwritten.
        if (pedidoParaEdicao == null && empresaFragment.retornarEmpresa() == null) {
            empresaFragment.sugerirEmpresa();
        }

        habilitarEdicao(!somenteLeitura);

        // Also applies an order that carregarPedidoParaEdicao delivered while the fragment was
        // already showing, once the next onStart runs.
        if (pedidoParaEdicao != null && !pedidoJaCarregado) {
            carregarDados(somenteLeitura);
            pedidoJaCarregado = true;
        }

        // Hides the soft keyboard, since rebuilding the child fragments may leave a field focused.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * In read-only mode the edit and remove entries stay visible but disabled;
     * onContextItemSelected still checks the flag itself.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.pedido_itens_menu_contexto, menu);
        if (somenteLeitura) {
            menu.findItem(R.id.pedido_itens_menu_contexto_editar).setEnabled(false);
            menu.findItem(R.id.pedido_itens_menu_contexto_remover).setEnabled(false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu info is null when the menu did not come from an adapter view, in which case
        // nothing is done.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        if (adapterContextMenuInfo != null) {
            switch (item.getItemId()) {
                case R.id.pedido_itens_menu_contexto_editar:
                    if (somenteLeitura) {
                        Mensagem.exibirAviso(getActivity(), getString(R.string.alerta_permissao_alteracao_pedido_modo_visualizacao));
                        break;
                    }
                    Intent intent = new Intent(getActivity(), CadastroPedidoItemActivity.class);
                    // Sends the long-pressed item, the company and the item's list position; the
                    // item screen is expected to return the position so the old entry can be
                    // replaced.
                    intent.putExtra("pedidoItem", pedidoItemSelecionado);
                    intent.putExtra("empresa", empresaFragment.retornarEmpresa());
                    intent.putExtra("indiceItemLista", adapterContextMenuInfo.position);
                    startActivityForResult(intent, 997);
                    break;
                case R.id.pedido_itens_menu_contexto_remover:
                    if (somenteLeitura) {
                        Mensagem.exibirAviso(getActivity(), getString(R.string.alerta_permissao_remocao_pedido_modo_visualizacao));
                        break;
                    }
                    // Removes by object, using the item stored on long press, then refreshes the
                    // list, the company lock and the total.
                    pedidoItens.remove(pedidoItemSelecionado);
                    preencherListaPedidoItens(pedidoItens);
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Gives both payment-method fragments the current term; when the term offers exactly one
     * option it is selected, with more the choice is cleared, and with none it is cleared and that
     * fragment disabled. Example: 1 entry option and 3 instalment options select the entry method
     * and leave instalments empty but enabled.
     */
    public void preencherDadosPendentesPrazo() {
        formaPagamentoFragmentEntrada.preencherPrazo(prazoFragment.retornarPrazo());
        formaPagamentoFragmentParcelas.preencherPrazo(prazoFragment.retornarPrazo());
        if (prazoFragment.retornarPrazo() != null) {
            if (prazoFragment.retornarPrazo().getFormasPagamentosEntrada().size() == 1)
                formaPagamentoFragmentEntrada.preencherFormaPagamento(prazoFragment.retornarPrazo().getFormasPagamentosEntrada().get(0));
            else {
                formaPagamentoFragmentEntrada.preencherFormaPagamento(null);
                if (prazoFragment.retornarPrazo().getFormasPagamentosEntrada().size() == 0)
                    formaPagamentoFragmentEntrada.habilitarCampos(false);
            }

            if (prazoFragment.retornarPrazo().getFormasPagamentosParcelas().size() == 1)
                formaPagamentoFragmentParcelas.preencherFormaPagamento(prazoFragment.retornarPrazo().getFormasPagamentosParcelas().get(0));
            else {
                formaPagamentoFragmentParcelas.preencherFormaPagamento(null);
                if (prazoFragment.retornarPrazo().getFormasPagamentosParcelas().size() == 0)
                    formaPagamentoFragmentParcelas.habilitarCampos(false);
            }
        } else {
            formaPagamentoFragmentParcelas.preencherFormaPagamento(null);
            formaPagamentoFragmentEntrada.preencherFormaPagamento(null);
        }
    }

    /**
     * Only request 997 with RESULT_OK and an item is handled. In edit mode the old entry is
     * removed by index and the new one appended, so editing B in [A, B, C] at index 1 gives [A, C,
     * B'].
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 997) {
            if (resultCode == Activity.RESULT_OK) {
                PedidoItem pedidoItem = (PedidoItem) data.getSerializableExtra("pedidoItem");
                // The index defaults to 0 and edit mode to false when the extras are absent.
                int indiceItemLista = data.getIntExtra("indiceItemLista", 0);
                boolean modoEdicao = data.getBooleanExtra("modoEdicao", false);
                if (pedidoItem != null) {
                    if (modoEdicao)
                        pedidoItens.remove(indiceItemLista);
                    pedidoItens.add(pedidoItem);
                    preencherListaPedidoItens(pedidoItens);
                }
            }
        }
    }

    /**
     * Loads the order asynchronously and only stores it with the edit flags; the screen is filled
     * later in onStart. A synchronized order is opened read-only.
     */
    public void carregarPedidoParaEdicao(int identificador) {

        IPedidoService pedidoService = Factory.getInstance().
                getInstanceFor(IPedidoService.class);

        pedidoService.consultarPorIdentificador(identificador).then(new Callback<Pedido>() {
            @Override
            public void onSuccess(Pedido data) {
                if (data != null) {
                    pedidoParaEdicao = data;
                    edicao = true;
                    somenteLeitura = pedidoParaEdicao.isSincronizado();
                    configurarTituloAbaPedido();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Mensagem.exibirAviso(getActivity(),
                        getString(R.string.descricao_problema_recuperacao_pedido) + e.getMessage());
            }
        });

    }

    /**
     * Reuses the cached entry named codigoUltimaEmpresa if present, otherwise creates it, then
     * stores the current company's code as text; an SQLException is only printed, and the order
     * saved before this stays saved.
     */
    private void gravarCodigoUltimaEmpresaUtilizada() {
        ICacheGeralService cacheGeralService = Factory.getInstance().getInstanceFor(ICacheGeralService.class);

        CacheGeral cacheGeralCodigoUltimaEmpresa = new CacheGeral();

        try {
            if (cacheGeralService.obterPorNome("codigoUltimaEmpresa") == null)
                cacheGeralCodigoUltimaEmpresa.setNome("codigoUltimaEmpresa");
            else
                cacheGeralCodigoUltimaEmpresa = cacheGeralService.obterPorNome("codigoUltimaEmpresa");

            cacheGeralCodigoUltimaEmpresa.setValor(Integer.toString(
                    empresaFragment.retornarEmpresa().getCodigo()));

            cacheGeralService.gravar(cacheGeralCodigoUltimaEmpresa);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-only takes precedence over edit, and either sets the edit icon; the new-order title and
     * icon are the defaults. Tab 1 is the tab this fragment occupies in the host.
     */
    public void configurarTituloAbaPedido() {
        String textoAba = getString(R.string.titulo_aba_novo_pedido);
        int rawIdImagemAba = R.raw.icone_pedido_novo_selecionado;

        if (somenteLeitura) {
            textoAba = getString(R.string.titulo_aba_visualizacao_pedido);
            rawIdImagemAba = R.raw.icone_pedido_edicao_selecionado;
        } else if (edicao) {
            textoAba = getString(R.string.titulo_aba_edicao_pedido);
            rawIdImagemAba = R.raw.icone_pedido_edicao_selecionado;
        }

        mCallback.alterarTextoAba(1, textoAba);
        mCallback.alterarImagemAba(1, rawIdImagemAba);
    }

    public Empresa retornarEmpresaSelecionada() {
        return empresaFragment.retornarEmpresa();
    }

    /**
     * Removes the term and both payment methods, then recomputes enablement, which with no term
     * disables both payment-method fragments.
     */
    public void limparPrazo() {
        prazoFragment.removerPrazo();
        formaPagamentoFragmentEntrada.removerFormaPagamento();
        formaPagamentoFragmentParcelas.removerFormaPagamento();
        habilitarCamposFormaPagamento();
    }
}
