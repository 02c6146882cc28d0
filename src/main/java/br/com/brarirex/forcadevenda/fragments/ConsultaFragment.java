/*
 * Shows the current user's orders in a list and narrows them in two ways: a filter panel whose
 * values are saved per user, and a live text search. A long press on an order opens a context menu
 * to edit, view or remove it. onCreateView loads the saved filter, binds the views, wires the
 * listeners, fetches the orders and fills the adapter. The orders come from the order service: all
 * orders when no filter is stored, otherwise those matching the filter. The fields filtro and
 * pedidos are shared state: service callbacks assign them, and the list, search, panel and menu
 * code read them. A nested client fragment, rebuilt in onStart, supplies the client part of the
 * filter.
 */
package br.com.brarirex.forcadevenda.fragments;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.Mensagem;
import br.com.brarirex.forcadevenda.activities.interfaces.ICallbackPrincipal;
import br.com.brarirex.forcadevenda.activities.manipuladores.Componentes;
import br.com.brarirex.forcadevenda.activities.manipuladores.FormataDados;
import br.com.brarirex.forcadevenda.adapters.ListaPedidoAdapter;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.domain.models.enumerador.StatusPedido;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IFiltroConsultaPedidoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPedidoService;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;
import br.com.brarirex.forcadevenda.utilities.listeners.CustomGestureListener;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class ConsultaFragment extends Fragment
{

    /**
     * Host activity, cast in onAttach; requests to view or edit an order are passed to it by the
     * order's id.
     */
    private ICallbackPrincipal mCallback;

    /**
     * Order last long-pressed in the list; the context menu and its actions read it, and a
     * successful removal clears it.
     */
    private Pedido pedidoSelecionado;

    /**
     * Result of the last order query; the search box filters copies of it and never changes this
     * list itself.
     */
    private List<Pedido> pedidos;

    /**
     * Filter stored for the current user, or null when none is held; retornarPedidos uses it to
     * choose between listing all orders and querying by filter.
     */
    private FiltroConsultaPedido filtro;

    /**
     * Gesture listener whose scroll-up and scroll-down events change the list adapter's animation.
     */
    private CustomGestureListener gestureListener;

    /**
     * Nested fragment that shows and edits the client chosen for the filter; onStart replaces it
     * on every start.
     */
    private ClienteFragment clienteFragment;

    private ListView listViewPedidos;

    private EditText pesquisa;

    private Button botaoCancelarFiltro;
    private Button botaoGravarFiltro;
    private Button botaoLimparFiltro;

    private EditText dataInicial;
    private EditText dataFinal;

    private RadioButton radioAmbos;
    private RadioButton radioNaoSincronizado;
    private RadioButton radioSincronizado;

    /**
     * Panel holding the filter fields; it and the order list swap visibility so only one of them
     * is shown at a time.
     */
    private LinearLayout layoutFiltro;

    private ImageButton botaoExibirFiltro;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // The cast runs as soon as the fragment attaches, so a host without ICallbackPrincipal
            // fails here and not later at a menu action; the rethrown exception names the
            // activity.
            mCallback = (ICallbackPrincipal) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " precisa implementar ICallbackPrincipal");
        }

    }

    /**
     * Builder-style setter that returns this so it can be chained; onCreateView still assigns a
     * new listener of its own.
     */
    public ConsultaFragment withGestureListener()
    {
        gestureListener = Componentes.retornarCustomGestureListener();
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_consulta, container, false);

        // The listener must exist before configurarComportamentos registers the scroll events on
        // it.
        gestureListener = Componentes.retornarCustomGestureListener();

        // Runs before retornarPedidos, which reads filtro to decide how to query the orders.
        consultarFiltro();

        atribuirComponentesInterface(view);

        // Registering the list lets a long press on a row open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(listViewPedidos);

        configurarComportamentos();

        retornarPedidos();

        // Fills the list from whatever pedidos holds once retornarPedidos returns; a null list
        // leaves the ListView without an adapter.
        preencherListaPedido(pedidos);

        // Runs last, so the initial search pass works on the list just filled.
        habilitarPesquisaDinamica();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Cliente cliente = null;

        // Takes the client from the previous nested fragment, so coming back to this screen keeps
        // the client already chosen.
        if(clienteFragment != null)
        {
            cliente = clienteFragment.retornarCliente();
        }

        // A fresh client fragment is made on each start and replaces whatever occupies the
        // container.
        clienteFragment = new ClienteFragment();
        clienteFragment.habilitarCampos(true);
        clienteFragment.preencherCliente(cliente);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(R.id.consulta_fragment_cliente, clienteFragment).commit();

        // If no client was carried over and a filter is stored, the nested fragment shows the
        // filter's client instead.
        if(filtro != null && clienteFragment.retornarCliente() == null)
        {
            clienteFragment.preencherCliente(filtro.getCliente());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Hides the soft keyboard each time the fragment resumes.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Copies the stored filter into the panel fields just before the panel is shown, with dates in
     * dd/MM/yyyy form. A null filter leaves the fields as they are, and an absent date leaves its
     * field unchanged.
     */
    private void carregarUltimoFiltro()
    {
        if(filtro != null)
        {
            clienteFragment.preencherCliente(filtro.getCliente());

            if(filtro.getDataFinal() != null)
            {
                dataFinal.setText(new SimpleDateFormat("dd/MM/yyyy").format(filtro.getDataFinal()));
            }

            if(filtro.getDataInicial() != null)
            {
                dataInicial.setText(new SimpleDateFormat("dd/MM/yyyy").format(filtro.getDataInicial()));
            }

            // The status must be non-null here. Any value other than NAO_SINCRONIZADO or AMBOS
            // checks the synchronized option.
            if(filtro.getStatusPedido().equals(StatusPedido.NAO_SINCRONIZADO))
            {
                radioNaoSincronizado.setChecked(true);
            }
            else if(filtro.getStatusPedido().equals(StatusPedido.AMBOS))
            {
                radioAmbos.setChecked(true);
            }
            else
            {
                radioSincronizado.setChecked(true);
            }
        }
    }

    /**
     * Looks up each view by id; this must run before any code that touches these fields.
     */
    private void atribuirComponentesInterface(View view)
    {
        listViewPedidos = (ListView) view.findViewById(R.id.consulta_lista_pedidos);
        pesquisa = (EditText) view.findViewById(R.id.consulta_pesquisa);

        botaoCancelarFiltro = (Button) view.findViewById(R.id.consulta_filtro_cancelar);
        botaoGravarFiltro = (Button) view.findViewById(R.id.consulta_filtro_gravar);
        botaoLimparFiltro = (Button) view.findViewById(R.id.consulta_filtro_limpar);

        radioAmbos = (RadioButton) view.findViewById(R.id.consulta_filtro_radio_ambos);
        radioNaoSincronizado = (RadioButton) view.findViewById(R.id.consulta_filtro_radio_nao_sincronizado);
        radioSincronizado = (RadioButton) view.findViewById(R.id.consulta_filtro_radio_sincronizado);

        dataInicial = (EditText) view.findViewById(R.id.consulta_filtro_data_inicial);
        dataFinal = (EditText) view.findViewById(R.id.consulta_filtro_data_final);

        botaoExibirFiltro = (ImageButton) view.findViewById(R.id.consulta_filtro);

        layoutFiltro = (LinearLayout) view.findViewById(R.id.consulta_filtro_layout);

        ImageView pesquisaIcone = (ImageView) view.findViewById(R.id.consulta_pesquisa_icone);
        SVGUtils.setDrawable(pesquisaIcone, SVGUtils.getDrawable(getActivity(), R.raw.icone_consulta));

        // The icon depends on filtro, so it reflects the filter loaded by consultarFiltro.
        atualizarImagemBotaoFiltro();
    }

    private void habilitarPesquisaDinamica()
    {
        pesquisa.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Blank or whitespace-only text shows the full list without filtering.
                if(s.toString().trim().isEmpty())
                {
                    preencherListaPedido(pedidos);
                }
                else
                {
                    filtrarPedidosPorTrecho(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // Applies the text already in the box once. An empty string matches every order, so an
        // empty box shows the full list.
        filtrarPedidosPorTrecho(pesquisa.getText().toString());
    }

    private void configurarComportamentos()
    {
        botaoExibirFiltro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opening the panel first refreshes its fields from the stored filter, then hides
                // the list behind it.
                carregarUltimoFiltro();
                layoutFiltro.setVisibility(View.VISIBLE);
                listViewPedidos.setVisibility(View.INVISIBLE);
            }
        });

        botaoCancelarFiltro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancelling only swaps visibility: edits in the fields stay on screen and are not
                // saved.
                layoutFiltro.setVisibility(View.INVISIBLE);
                listViewPedidos.setVisibility(View.VISIBLE);
            }
        });

        botaoLimparFiltro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only clears the fields; the stored filter changes only when the user saves.
                limparDadosFiltro();
            }
        });

        botaoGravarFiltro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Runnable submit = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Taking focus makes a date field that is still focused lose it. That
                        // field's focus listener then masks, warns about or clears its text before
                        // filtrar reads the fields.
                        botaoGravarFiltro.requestFocusFromTouch();
                        filtrar();
                        // The icon is refreshed after saving, since the filter may now hold data
                        // or none.
                        atualizarImagemBotaoFiltro();
                    }
                };
                //move o foco para o botão antes de filtrar

                dataInicial.post(submit);

            }
        });

        // When the initial date loses focus, valid non-empty text is masked. Invalid non-empty
        // text while the panel is visible shows a warning and takes focus back. Otherwise the
        // field is cleared, which covers empty text and invalid text while the panel is hidden.
        dataInicial.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (!dataInicial.getText().toString().isEmpty() && FormataDados.validarData(dataInicial.getText().toString()))
                    {
                        FormataDados.adicionarMascaraData(dataInicial);
                    }
                    else
                        if (!dataInicial.getText().toString().isEmpty() && layoutFiltro.getVisibility() == View.VISIBLE)
                        {
                            Mensagem.exibirAviso(getActivity(), "A data inicial informada é inválida.");
                            final Runnable submit = new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    dataInicial.requestFocusFromTouch();
                                }
                            };
                            // Focus is requested through post, so it happens after the current
                            // focus change has finished.
                            dataInicial.post(submit);
                        }
                        else
                        {
                            dataInicial.setText("");
                        }
                }
            }
        });

        // Same rules as the initial date: mask valid text, warn and refocus on invalid text while
        // the panel is visible, otherwise clear.
        dataFinal.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (!dataFinal.getText().toString().isEmpty() && FormataDados.validarData(dataFinal.getText().toString()))
                    {
                        FormataDados.adicionarMascaraData(dataFinal);
                    }
                    else
                        if (!dataFinal.getText().toString().isEmpty() && layoutFiltro.getVisibility() == View.VISIBLE)
                        {
                            Mensagem.exibirAviso(getActivity(), "A data final informada é inválida.");
                            final Runnable submit = new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    dataFinal.requestFocusFromTouch();
                                }
                            };
                            dataFinal.post(submit);
                        }
                        else
                        {
                            dataFinal.setText("");
                        }
                }
            }
        });

        listViewPedidos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listViewPedidos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Records the pressed order before the context menu is built, since
                // onCreateContextMenu reads pedidoSelecionado.
                pedidoSelecionado = (Pedido) parent.getItemAtPosition(position);

                // Returning false leaves the long press unconsumed, so the context menu registered
                // for the list still opens.
                return false;
            }
        });

        // Scrolling up applies slide_to_top to the list adapter and scrolling down applies
        // slide_to_bottom.
        gestureListener.addScrollEvent(new CustomGestureListener.IScrollEvent()
        {
            @Override
            public void onScrollUp()
            {
                setScrollAnimationToList(R.anim.slide_to_top);
            }

            @Override
            public void onScrollDown()
            {
                setScrollAnimationToList(R.anim.slide_to_bottom);
            }
        });
    }

    /**
     * Saves the panel values as the user's filter. The stored filter is reloaded, overwritten with
     * the fields, then validated, where an empty message means valid. The panel closes and the
     * list reloads only after the filter is stored. On an SQLException the panel stays open with a
     * warning, and a validation message is shown under a fixed heading.
     */
    private void filtrar()
    {
        // Reloading first lets the panel values be written onto the stored filter; when none is
        // held, preencherDadosFiltro creates a new one.
        consultarFiltro();
        preencherDadosFiltro();

        String mensagemValidacao = filtro.validar();

        if(mensagemValidacao.isEmpty())
        {
            IFiltroConsultaPedidoService filtroConsultaPedidoService = Factory.getInstance().getInstanceFor(IFiltroConsultaPedidoService.class);

            try
            {
                filtroConsultaPedidoService.gravar(filtro);

                layoutFiltro.setVisibility(View.INVISIBLE);
                listViewPedidos.setVisibility(View.VISIBLE);

                retornarPedidos();
                preencherListaPedido(pedidos);
            }
            catch (SQLException e)
            {
                Mensagem.exibirAviso(getActivity(), "Ocorreu um problema ao armazenar os dados do filtro: " + e.getMessage());
            }
        }
        else
        {
            Mensagem.exibirAviso(getActivity(), "Não é possível gravar o filtro. Motivo(s):\n" + mensagemValidacao);
        }
    }

    /**
     * Writes the current user, the nested fragment's client, both dates and the status into
     * filtro, creating it when null.
     */
    private void preencherDadosFiltro()
    {
        if(filtro == null)
        {
            filtro = new FiltroConsultaPedido();
        }

        IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

        filtro.setUsuario(application.getUsuario());
        filtro.setCliente(clienteFragment.retornarCliente());

        if(!dataInicial.getText().toString().isEmpty())
        {
            try
            {
                // If the text does not parse as dd/MM/yyyy, the stack trace is printed and the
                // filter keeps its previous initial date. An empty field sets the date to null.
                filtro.setDataInicial(new SimpleDateFormat("dd/MM/yyyy").parse(dataInicial.getText().toString()));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            filtro.setDataInicial(null);
        }

        if(!dataFinal.getText().toString().isEmpty())
        {
            try
            {
                // Same as the initial date: text that fails to parse keeps the previous final
                // date, and an empty field clears it.
                filtro.setDataFinal(new SimpleDateFormat("dd/MM/yyyy").parse(dataFinal.getText().toString()));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            filtro.setDataFinal(null);
        }

        // The status follows the checked option; when neither both nor unsynchronized is checked,
        // it is saved as synchronized.
        if(radioAmbos.isChecked())
        {
            filtro.setStatusPedido(StatusPedido.AMBOS);
        }
        else
            if(radioNaoSincronizado.isChecked())
            {
                filtro.setStatusPedido(StatusPedido.NAO_SINCRONIZADO);
            }
            else
            {
                filtro.setStatusPedido(StatusPedido.SINCRONIZADO);
            }
    }

    /**
     * Resets the client, both dates and the status to both. The stored filter and the list are
     * untouched until the filter is saved.
     */
    private void limparDadosFiltro()
    {
        clienteFragment.preencherCliente(null);
        dataFinal.setText("");
        dataInicial.setText("");

        radioAmbos.setChecked(true);
    }

    private void atualizarImagemBotaoFiltro()
    {
        // The coloured icon signals a filter holding data; the mono icon is used when filtro is
        // null or empty.
        if(filtro != null && filtro.possuiDados())
        {
            SVGUtils.setDrawable(botaoExibirFiltro, SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_filtrar));
        }
        else
        {
            SVGUtils.setDrawable(botaoExibirFiltro, SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_filtrar_mono));
        }
    }

    private void consultarFiltro()
    {
        IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

        IFiltroConsultaPedidoService filtroConsultaPedidoService = Factory.getInstance().getInstanceFor(IFiltroConsultaPedidoService.class);

        // On success filtro is replaced by whatever the service returns for the current user. On
        // failure filtro keeps its previous value and a warning is shown.
        filtroConsultaPedidoService.consultarPorUsuario(application.getUsuario())
                .then(new Callback<FiltroConsultaPedido>()
                {
                    @Override
                    public void onSuccess(FiltroConsultaPedido filtroConsultaPedido)
                    {
                        filtro = filtroConsultaPedido;
                    }

                    @Override
                    public void onFailure(Exception e)
                    {
                        Mensagem.exibirAviso(getActivity(), "Ocorreu um problema ao recuperar os dados de filtro de pedidos: " +
                                e.getMessage());
                    }
                });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        getActivity().getMenuInflater().inflate(R.menu.pedido_menu_contexto, menu);

        // The sync action is always hidden on this screen.
        menu.findItem(R.id.pedido_menu_contexto_sincronizar).setVisible(false);

        // pedidoSelecionado must have been set by the long-click listener. An unsynchronized order
        // can be edited or removed but not viewed. A synchronized one can only be viewed, with
        // remove disabled and edit hidden.
        if(!pedidoSelecionado.isSincronizado())
        {
            menu.findItem(R.id.pedido_menu_contexto_editar).setEnabled(true);
            menu.findItem(R.id.pedido_menu_contexto_remover).setEnabled(true);

            menu.findItem(R.id.pedido_menu_contexto_visualizar).setEnabled(false);
            menu.findItem(R.id.pedido_menu_contexto_visualizar).setVisible(false);
        }
        else
        {
            menu.findItem(R.id.pedido_menu_contexto_visualizar).setEnabled(true);

            menu.findItem(R.id.pedido_menu_contexto_remover).setEnabled(false);
            menu.findItem(R.id.pedido_menu_contexto_editar).setEnabled(false);
            menu.findItem(R.id.pedido_menu_contexto_editar).setVisible(false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Ids other than these three go straight to the superclass, which also runs after each
        // handled case.
        switch (item.getItemId())
        {
            case R.id.pedido_menu_contexto_editar:
                editarPedido();
                break;
            case R.id.pedido_menu_contexto_visualizar:
                visualizarPedido();
                break;
            case R.id.pedido_menu_contexto_remover:
                removerPedido();
                break;
        }

        return super.onContextItemSelected(item);
    }

    private void visualizarPedido()
    {
        // Like editarPedido, this only passes the order id to the host activity.
        mCallback.carregarDadosPedido(pedidoSelecionado.getId());
    }

    private void editarPedido()
    {
        mCallback.carregarDadosPedido(pedidoSelecionado.getId());
    }

    private void removerPedido()
    {
        IPedidoService pedidoService = Factory.getInstance().getInstanceFor(IPedidoService.class);

        // On success a message shows the removed id, the selection is cleared, the orders are
        // fetched again and the current search text is applied again. On failure the selection
        // stays and the reason is shown.
        pedidoService.remover(pedidoSelecionado)
                .then(new Callback<Boolean>()
                {
                    @Override
                    public void onSuccess(Boolean removido)
                    {
                        // The id is read for the message before pedidoSelecionado is cleared on
                        // the line below.
                        Mensagem.exibirAviso(getActivity(), "O pedido " + pedidoSelecionado.getId() + " foi removido com sucesso.");

                        pedidoSelecionado = null;

                        retornarPedidos();
                        filtrarPedidosPorTrecho(pesquisa.getText().toString());
                    }

                    @Override
                    public void onFailure(Exception e)
                    {
                        Mensagem.exibirAviso(getActivity(), "Não foi possível remover o pedido " + pedidoSelecionado.getId() + " pelo motivo: " + e.getMessage());
                    }
                });
    }

    /**
     * Filters pedidos by a text fragment, matched against each order's code or client name. A null
     * pedidos does nothing; otherwise the matches replace the list's adapter.
     */
    private void filtrarPedidosPorTrecho(String trecho)
    {
        if (pedidos != null)
        {
            List<Pedido> pedidosFiltrados = new ArrayList<>();

            for (Pedido pedido : pedidos)
            {
                String codigo = pedido.getCodigo();

                if(codigo == null)
                {
                    // Orders with no code are matched by their numeric id instead; for example, id
                    // 42 matches the fragment 4.
                    codigo = String.valueOf(pedido.getId());
                }

                // Both sides are trimmed and uppercased, so the fragment " ab " matches the code
                // xAB1. An empty fragment matches every order. Each order must have a client with
                // a name.
                if (codigo.trim()
                        .toUpperCase()
                        .contains(trecho.trim()
                                .toUpperCase()) ||
                        pedido.getCliente().getNome().trim().toUpperCase().contains(trecho.trim().toUpperCase()))
                {
                    pedidosFiltrados.add(pedido);
                }
            }

            preencherListaPedido(pedidosFiltrados);
        }
    }

    private void preencherListaPedido(List<Pedido> pedidos)
    {
        // A null list leaves the current adapter in place. An empty list still gets a new adapter,
        // so the list shows no rows rather than old ones.
        if (pedidos != null)
        {
            ListaPedidoAdapter listaPedidoAdapter;

            if (!(pedidos.isEmpty()))
            {
                listaPedidoAdapter = new ListaPedidoAdapter(getActivity(), pedidos);
            }
            else
            {
                listaPedidoAdapter = new ListaPedidoAdapter(getActivity(), pedidos);
            }

            listViewPedidos.setAdapter(listaPedidoAdapter);
        }
    }

    private void retornarPedidos()
    {
        // Uses the filter query when filtro is set and lists every order otherwise. Both callbacks
        // replace pedidos on success, and on failure they keep the previous list and show a
        // warning.
        IPedidoService pedidoService = Factory.getInstance().getInstanceFor(IPedidoService.class);

        if (filtro == null)
        {
            pedidoService.retornarTodos()
                    .then(new Callback<List<Pedido>>()
                    {
                        @Override
                        public void onSuccess(List<Pedido> pedidos)
                        {
                            ConsultaFragment.this.pedidos = pedidos;
                        }

                        @Override
                        public void onFailure(Exception e)
                        {
                            Mensagem.exibirAviso(getActivity(), "Ocorreu um problema durante a recuperação dos pedidos: " + e.getMessage());
                        }
                    });
        }
        else
        {
            pedidoService.consultarPorFiltro(filtro)
                    .then(new Callback<List<Pedido>>()
                    {
                        @Override
                        public void onSuccess(List<Pedido> pedidos)
                        {
                            ConsultaFragment.this.pedidos = pedidos;
                        }

                        @Override
                        public void onFailure(Exception e)
                        {
                            Mensagem.exibirAviso(getActivity(), "Ocorreu um problema durante a recuperação dos pedidos: " + e.getMessage());
                        }
                    });
        }
    }

    private void setScrollAnimationToList(int animation)
    {
        // Before preencherListaPedido sets an adapter, or when loading failed, there is nothing to
        // animate.
        ListaPedidoAdapter adapter = (ListaPedidoAdapter) listViewPedidos.getAdapter();

        if (adapter != null)
            adapter.setAnimation(animation);
    }

}
