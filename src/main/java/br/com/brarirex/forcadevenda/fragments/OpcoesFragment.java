/*
 * Settings screen that loads and saves three configuration values through IConfiguracaoService:
 * the list of served states (UFs), the web service address and a client code. onCreateView gets
 * the service and the views, wires the listeners, then starts three asynchronous loads whose
 * callbacks fill the list and the two fields. The in-memory list unidadesFederativas is the shared
 * state. Additions from the multi-select activity and removals from the row button or the context
 * menu all change it, then rebuild the adapter with preencherListaUnidadeFederativa and persist it
 * with gravarConfiguracaoUFsAtendidas. Each save first looks the configuration up by name, then
 * updates it or creates a new one.
 */
package br.com.brarirex.forcadevenda.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ConsultaUnidadeFederativaSelecionandoMultiploActivity;
import br.com.brarirex.forcadevenda.activities.Mensagem;
import br.com.brarirex.forcadevenda.activities.manipuladores.Componentes;
import br.com.brarirex.forcadevenda.adapters.ListaUnidadesFederativasAtendidasAdapter;
import br.com.brarirex.forcadevenda.domain.models.Configuracao;
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IConfiguracaoService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.string.StringUtils;
import com.brarirex.utilities.svg.SVGUtils;

import java.util.ArrayList;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class OpcoesFragment extends Fragment {

    /**
     * Set when a list row is long-pressed. The context menu's remove action removes this object,
     * so it must be set before that menu opens.
     */
    private UnidadeFederativa unidadeFederativaSelecionada;

    /**
     * Starts as an empty list in carregarConfiguracaoUFAtendidas and is then replaced by the list
     * the service returns. When it is non-empty, the adapter wraps this same list.
     */
    private List<UnidadeFederativa> unidadesFederativas;
    private ImageButton botaoConsultaUFs;
    private EditText enderecoWebService;
    private EditText codigoClienteAlterdata;

    private ListView listViewUnidadesFederativas;
    private IConfiguracaoService configuracaoService;
    /**
     * Remove button inside each row. It climbs from the button to the row view and asks the
     * ListView for that row's adapter position. The position is used as an index into
     * unidadesFederativas, which matches only while the adapter shows that list in the same order.
     */
    private View.OnClickListener onBotaoRemoverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // O botão fica três níveis abaixo da linha da lista
            View parent = (View) v.getParent().getParent().getParent();
            ListView listView = (ListView) parent.getParent();
            int dataPosition = listView.getPositionForView(parent);

            // Removes by index, then redraws and persists the remaining list.
            unidadesFederativas.remove(dataPosition);
            preencherListaUnidadeFederativa();
            gravarConfiguracaoUFsAtendidas();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opcoes, container, false);

        // The service must be set before the load calls below, and every load and save method uses
        // it.
        this.configuracaoService = Factory.getInstance().getInstanceFor(IConfiguracaoService.class);
        atribuirComponentesInterface(view);

        configurarComportamentos();
        // These three loads are asynchronous, so their callbacks can run after onCreateView has
        // already returned the view.
        carregarConfiguracaoUFAtendidas();
        carregarConfiguracaoEnderecoWebService();
        carregarConfiguracaoCodigoCliente();

        // Lets a long press on a row open the menu inflated in onCreateContextMenu.
        registerForContextMenu(listViewUnidadesFederativas);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the soft keyboard each time the fragment resumes, using the window token of the
        // fragment's view.
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(getView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Acts only when the item carries adapter context info, as items opened from the list's
        // context menu do.
        if (menuInfo != null) {
            switch (item.getItemId()) {
                case R.id.opcoes_menu_lista_ufs_atendidas_remover:
                    // Removes by object equality, using the row picked at long-press, whereas the
                    // row button removes by position.
                    unidadesFederativas.remove(unidadeFederativaSelecionada);
                    preencherListaUnidadeFederativa();
                    gravarConfiguracaoUFsAtendidas();
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.opcoes_menu_lista_ufs_atendidas, menu);
    }

    private void carregarConfiguracaoUFAtendidas() {
        // A non-null empty list is set first, so additions or redraws made before the callback
        // arrives do not hit a null list.
        unidadesFederativas = new ArrayList<>();

        configuracaoService.consultarUFsAtendidas()
                .then(new Callback<List<UnidadeFederativa>>() {
                    @Override
                    public void onSuccess(List<UnidadeFederativa> unidadeFederativas) {
                        // From here on, additions and removals act on the list object returned by
                        // the service.
                        OpcoesFragment.this.unidadesFederativas = unidadeFederativas;
                        preencherListaUnidadeFederativa();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Mensagem.exibirAviso(getActivity(), "Ocorreu um problema ao recuperar os dados de UFs atendidas: " + e.getMessage());
                    }
                });
    }

    private void carregarConfiguracaoEnderecoWebService() {
        configuracaoService.consultarPorNome(getResources().getString(R.string.endereco_web_service))
                .then(new Callback<Configuracao>() {
                    @Override
                    public void onSuccess(Configuracao configuracao) {
                        // A null result means no configuration with that name is stored, and the
                        // field is left as it is.
                        if (configuracao != null)
                            enderecoWebService.setText(configuracao.getValor());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Mensagem.exibirAviso(getActivity(), "Ocorreu um problema ao recuperar o endereço do web service: " + e.getMessage());
                    }
                });
    }

    private void carregarConfiguracaoCodigoCliente() {
        configuracaoService.consultarPorNome(getResources().getString(R.string.codigo_cliente_alterdata))
                .then(new Callback<Configuracao>() {
                    @Override
                    public void onSuccess(Configuracao configuracao) {
                        if (configuracao != null)
                            codigoClienteAlterdata.setText(configuracao.getValor());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Mensagem.exibirAviso(getActivity(), "Ocorreu um problema ao recuperar o código do cliente: " + e.getMessage());
                    }
                });
    }

    private void configurarComportamentos() {
        botaoConsultaUFs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty address the field is given focus, posted so it runs after the
                // click is handled, and a warning is shown. Otherwise focus moves to the button,
                // which takes it off the address field so that field's listener can save the
                // address, and then the selection activity is opened.
                if (enderecoWebService.getText().toString().isEmpty()) {
                    enderecoWebService.post(new Runnable() {
                        public void run() {
                            enderecoWebService.requestFocusFromTouch();
                        }
                    });

                    Mensagem.exibirAviso(getActivity(), "Antes de informar a(s) UF(s), é necessário informar o endereço do web service.");
                } else {
                    botaoConsultaUFs.post(new Runnable() {
                        public void run() {
                            botaoConsultaUFs.requestFocusFromTouch();
                        }
                    });

                    Intent consultaUfIntent = new Intent(getActivity(), ConsultaUnidadeFederativaSelecionandoMultiploActivity.class);
                    // The request code is the one checked in
                    // existeResultadoParaAdicionarNasUfsSelecionadas.
                    startActivityForResult(consultaUfIntent, ConsultaUnidadeFederativaSelecionandoMultiploActivity.REQUEST_CODE_SELECIONAR_MULTIPLAS_UFS);
                }
            }
        });

        listViewUnidadesFederativas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Records the long-pressed item. Returning false leaves the long press unconsumed,
                // so the registered context menu still opens.
                unidadeFederativaSelecionada = (UnidadeFederativa) adapterView.getItemAtPosition(position);
                return false;
            }
        });

        // The address and the client code are written only when focus leaves their fields, not on
        // each keystroke. An empty address is not written, so it stays empty for the checks.
        enderecoWebService.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !enderecoWebService.getText().toString().isEmpty())
                    gravarConfiguracaoEnderecoWebService();
            }
        });

        codigoClienteAlterdata.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unlike the address, the code is saved on every focus loss, even when the field
                // is empty.
                if (!hasFocus)
                    gravarConfiguracaoCodigoClienteNaAlterdata();
            }
        });
    }

    private void atribuirComponentesInterface(View view) {
        botaoConsultaUFs = (ImageButton) view.findViewById(R.id.opcoes_botao_adicionar);
        listViewUnidadesFederativas = (ListView) view.findViewById(R.id.opcoes_lista_unidades_federativas);
        listViewUnidadesFederativas.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        enderecoWebService = (EditText) view.findViewById(R.id.opcoes_endereco_web_service);
        codigoClienteAlterdata = (EditText) view.findViewById(R.id.opcoes_codigo_cliente_alterdata);

        // The search button's icon is built from an SVG raw resource.
        Drawable localizaUFs = SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_localiza_uf);
        SVGUtils.setDrawable(botaoConsultaUFs, localizaUFs);
    }

    private void preencherListaUnidadeFederativa() {
        ListaUnidadesFederativasAtendidasAdapter listaUnidadeFederativaAdapter;
        // With an empty list, the adapter gets a new list rather than the shared one. Each call
        // builds a new adapter and reattaches the remove listener, because the listener lives on
        // the adapter.
        if (!unidadesFederativas.isEmpty()) {
            listaUnidadeFederativaAdapter =
                    new ListaUnidadesFederativasAtendidasAdapter(getActivity(), unidadesFederativas);
        } else {
            listaUnidadeFederativaAdapter =
                    new ListaUnidadesFederativasAtendidasAdapter(getActivity(), new ArrayList<UnidadeFederativa>());
        }

        listaUnidadeFederativaAdapter.setOnBotaoRemoverClickListener(onBotaoRemoverClickListener);
        listViewUnidadesFederativas.setAdapter(listaUnidadeFederativaAdapter);

        // The list height is recomputed after the adapter is set, so it matches the new row count
        // plus the altura_somar_lista_uf resource amount.
        Componentes.ajustarAlturaLayoutLista(listViewUnidadesFederativas,
                getResources().getInteger(R.integer.altura_somar_lista_uf),
                getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (existeResultadoParaAdicionarNasUfsSelecionadas(requestCode, resultCode, unidadesFederativas)) {
            // The selection arrives as a serializable ArrayList under the "unidadesFederativas"
            // extra. This local shadows the field of the same name.
            ArrayList<UnidadeFederativa> unidadesFederativas =
                    (ArrayList<UnidadeFederativa>) data.getSerializableExtra("unidadesFederativas");

            // A null or empty selection leaves both the list and the stored configuration
            // unchanged.
            if (unidadesFederativas != null && unidadesFederativas.size() > 0) {
                adicionarUnidadesFederativas(unidadesFederativas);
                preencherListaUnidadeFederativa();
                gravarConfiguracaoUFsAtendidas();
            }
        }
    }

    public boolean existeResultadoParaAdicionarNasUfsSelecionadas(int requestCode, int resultCode, List<UnidadeFederativa> unidadeFederativa) {
        // True only for an OK result from the multi-select UF request.
        return resultCode == Activity.RESULT_OK & requestCode == ConsultaUnidadeFederativaSelecionandoMultiploActivity.REQUEST_CODE_SELECIONAR_MULTIPLAS_UFS;
    }

    public boolean unidadeFederativaEstaSelecionada(UnidadeFederativa unidadeFederativa) {
        // Matches on sigla, not on object identity. For example, the list [SP] and a new object
        // whose sigla is SP give true.
        for (UnidadeFederativa unidadeFederativaLista : unidadesFederativas) {
            if (unidadeFederativaLista.getSigla().equals(unidadeFederativa.getSigla()))
                return true;
        }

        return false;
    }

    public void adicionarUnidadesFederativas(ArrayList<UnidadeFederativa> unidadesFederativas) {
        for (UnidadeFederativa unidadeFederativa : unidadesFederativas) {
            adicionarUnidadeFederativa(unidadeFederativa);
        }
    }

    public void adicionarUnidadeFederativa(UnidadeFederativa unidadeFederativa) {
        // Items whose sigla is already present are skipped. For example, adding [SP, RJ] to [SP]
        // gives [SP, RJ].
        if (!unidadeFederativaEstaSelecionada(unidadeFederativa))
            this.unidadesFederativas.add(unidadeFederativa);
    }

    private void gravarConfiguracaoUFsAtendidas() {
        // The list is read inside the callback, so it saves the contents the list holds when the
        // lookup finishes, not when this method was called.
        configuracaoService.consultarPorNome(getResources().getString(R.string.unidades_federativas_atendidas))
                .then(new Callback<Configuracao>() {

                    @Override
                    public void onSuccess(Configuracao configuracao) {
                        String ufs = "";

                        for (UnidadeFederativa uf : unidadesFederativas) {
                            // Stores each sigla followed by ';'. For example, [SP, RJ] becomes
                            // "SP;RJ;".
                            ufs += uf.getSigla() + ";";
                        }

                        // Updates the stored configuration if it exists. Otherwise it creates one
                        // named after the unidades_federativas_atendidas resource.
                        if (configuracao != null) {
                            configuracao.setValor(ufs);
                            configuracaoService.gravar(configuracao);
                        } else {
                            Configuracao novaConfiguracao = new Configuracao();
                            novaConfiguracao.setValor(ufs);
                            novaConfiguracao.setNome(getResources().getString(R.string.unidades_federativas_atendidas));
                            configuracaoService.gravar(novaConfiguracao);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Mensagem.exibirAviso(getActivity(), "Ocorreu um problema ao gravar os dados de UFs atendidas: " + e.getMessage());
                    }
                });
    }

    private void gravarConfiguracaoCodigoClienteNaAlterdata() {
        if (!codigoClienteAlterdata.getText().toString().isEmpty()) {
            // A non-empty code is passed through StringUtils.completarComZeros with length 6
            // before the lookup. Empty text is saved unchanged.
            codigoClienteAlterdata.setText(StringUtils.completarComZeros(codigoClienteAlterdata.getText().toString(), 6));
        }

        configuracaoService.consultarPorNome(getResources().getString(R.string.codigo_cliente_alterdata))
                .then(new Callback<Configuracao>() {

                    @Override
                    public void onSuccess(Configuracao configuracao) {
                        if (configuracao != null) {
                            // The field is read inside the callback, so the text saved is the text
                            // after the padding above. The stored value is then written back into
                            // the field.
                            String codigo = codigoClienteAlterdata.getText().toString();
                            configuracao.setValor(codigo);
                            configuracaoService.gravar(configuracao);
                            codigoClienteAlterdata.setText(configuracao.getValor());
                        } else {
                            Configuracao novaConfiguracao = new Configuracao();
                            String codigo = codigoClienteAlterdata.getText().toString();
                            novaConfiguracao.setValor(codigo);
                            novaConfiguracao.setNome(getResources().getString(R.string.codigo_cliente_alterdata));
                            configuracaoService.gravar(novaConfiguracao);
                            codigoClienteAlterdata.setText(novaConfiguracao.getValor());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Mensagem.exibirAviso(getActivity(), "Ocorreu um problema ao gravar os dados do código do cliente na Alterdata: " + e.getMessage());
                    }
                });
    }

    private void gravarConfiguracaoEnderecoWebService() {
        configuracaoService.consultarPorNome(getResources().getString(R.string.endereco_web_service))
                .then(new Callback<Configuracao>() {

                    @Override
                    public void onSuccess(Configuracao configuracao) {
                        if (configuracao != null) {
                            String url = enderecoWebService.getText().toString();

                            if (!url.contains("http://") && !url.contains("https://")) {
                                url = "http://" + url;
                            }

                            if (!url.contains("/API/Integracao/Mobile")) {
                                url += "/API/Integracao/Mobile";
                            }

                            configuracao.setValor(url);
                            configuracaoService.gravar(configuracao);
                            // Shows the normalized address in the field, so the user sees the
                            // value that was stored.
                            enderecoWebService.setText(configuracao.getValor());
                        } else {
                            Configuracao novaConfiguracao = new Configuracao();
                            String url = enderecoWebService.getText().toString();

                            // Same normalization as in the update branch, applied when no
                            // configuration exists yet.
                            if (!url.contains("http://") && !url.contains("https://")) {
                                url = "http://" + url;
                            }

                            if (!url.contains("/API/Integracao/Mobile")) {
                                url += "/API/Integracao/Mobile";
                            }

                            novaConfiguracao.setValor(url);
                            novaConfiguracao.setNome(getResources().getString(R.string.endereco_web_service));
                            configuracaoService.gravar(novaConfiguracao);
                            enderecoWebService.setText(novaConfiguracao.getValor());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Mensagem.exibirAviso(getActivity(), "Ocorreu um problema ao gravar os dados do endereço do web service: " + e.getMessage());
                    }
                });
    }
}
