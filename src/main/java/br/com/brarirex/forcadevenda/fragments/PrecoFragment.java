/*
 * Lets the user choose the price for an order item, either by typing a price code or by opening
 * ConsultaPrecoActivity, and keeps the chosen Preco for the host to read through retornarPreco.
 * The host activity must implement ICallbackCadastroPedidoItem. onAttach stores it, and
 * onCreateView binds the views, wires the listeners and shows the price of the item being edited.
 * Typed codes are matched against the price history of the ProdutoEmpresa given through
 * preencherProdutoEmpresa. Choices made by focus loss or by the search screen are reported to the
 * host through atualizarDadosPreco.
 */
package br.com.brarirex.forcadevenda.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ConsultaPrecoActivity;
import br.com.brarirex.forcadevenda.activities.Mensagem;
import br.com.brarirex.forcadevenda.activities.interfaces.ICallbackCadastroPedidoItem;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IHistoricoPrecoService;
import br.com.brarirex.framework.utility.ConexusValidador;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

import java.util.List;

import org.jboss.aerogear.android.Callback;

public class PrecoFragment extends Fragment {

    /**
     * Current selection; null until a price is chosen, and again after the code is cleared, not
     * found or removed.
     */
    private Preco preco;

    private EditText nomePreco;
    private EditText codigoPreco;
    private ImageButton botaoConsultaPrecos;
    /**
     * Scopes both the typed-code lookup and the search screen; set only through
     * preencherProdutoEmpresa.
     */
    private ProdutoEmpresa produtoEmpresa;

    /**
     * Assigned in onAttach, which runs before onCreateView, so it is set before any listener below
     * can fire.
     */
    private ICallbackCadastroPedidoItem mCallback;

    public PrecoFragment() {
    }

    public void validarFragment(ConexusValidador conexusValidador) {
        // Shows on the code field whatever message the validator returns for the price-validity
        // check.
        codigoPreco.setError(conexusValidador.obterMensagemDeErroCasoExista(R.string.erro_data_validade_preco));
    }

    private void atribuirComponentesInterface(View view) {
        botaoConsultaPrecos = (ImageButton) view.findViewById(R.id.fragment_preco_localiza);
        nomePreco = (EditText) view.findViewById(R.id.fragment_preco_descricao);
        codigoPreco = (EditText) view.findViewById(R.id.fragment_preco_codigo);

        Drawable icone_localiza_preco = SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_localiza_precos);
        SVGUtils.setDrawable(botaoConsultaPrecos, icone_localiza_preco);
    }

    private void configurarComportamentos() {
        botaoConsultaPrecos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConsultaPrecoActivity.class);
                intent.putExtra("produtoEmpresa", produtoEmpresa);
                // Started from the activity, not the fragment, so the result for request code 998
                // reaches the host activity first and gets here only if the host forwards it.
                getActivity().startActivityForResult(intent, 998);
            }
        });

        codigoPreco.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean estaComFoco) {
                // Losing focus marks the end of typing; the host is told right after the lookup
                // starts, while the fields are filled inside the lookup's own callback.
                if(!estaComFoco) {
                    resgatarPreco();
                    mCallback.atualizarDadosPreco();
                }
            }
        });
    }

    public void resgatarPreco() {
        final IHistoricoPrecoService historicoPrecoService = Factory.getInstance().getInstanceFor(IHistoricoPrecoService.class);

        // An empty code clears the selection without querying the service.
        if (codigoPreco.getText() == null || codigoPreco.getText().toString().isEmpty()) {
            preco = null;
            nomePreco.setText("");
            codigoPreco.setText("");
        } else {
            historicoPrecoService.consultarPorProdutoEmpresaDistinctPreco(produtoEmpresa).then(new Callback<List<HistoricoPreco>>() {
                @Override
                public void onSuccess(List<HistoricoPreco> data) {
                    Preco precoSelecionado = null;

                    // Codes are compared case-insensitively and the loop does not stop at a match,
                    // so the last matching entry wins; typing "abc" selects a price coded "ABC"
                    // and the field is rewritten as "ABC".
                    for (HistoricoPreco historicoPreco : data) {
                        if (codigoPreco.getText().toString().toUpperCase().equals(historicoPreco.getPreco().getCodigo().toUpperCase())) {
                            precoSelecionado = historicoPreco.getPreco();
                        }
                    }

                    if (precoSelecionado != null) {
                        preco = precoSelecionado;
                        nomePreco.setText(preco.getNome());
                        codigoPreco.setText(preco.getCodigo());
                    } else {
                        Mensagem.exibirAviso(getActivity(), getString(R.string.erro_preco_nao_encontrado));
                        preco = null;
                        nomePreco.setText("");
                        codigoPreco.setText("");
                        // Posted so the focus request runs after the current focus change has
                        // finished, sending the user back to the emptied field.
                        codigoPreco.post(new Runnable() {
                            public void run() {
                                codigoPreco.requestFocusFromTouch();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure the previous selection and field contents are kept; only the
                    // warning, with the exception message appended, is shown.
                    Mensagem.exibirAviso(getActivity(), getString(R.string.erro_recuperacao_preco) + e.getMessage());
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (ICallbackCadastroPedidoItem) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " precisa implementar ICallbackCadastroPedidoItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preco, container, false);
        atribuirComponentesInterface(view);
        configurarComportamentos();

        carregarPrecoItemEdicao();

        return view;
    }

    private void carregarPrecoItemEdicao() {
        // Called during onCreateView, so an item under edit shows its saved price as soon as the
        // view exists.
        if (mCallback.carregarItemEdicao() != null) {
            preencherPreco(mCallback.carregarItemEdicao().getPreco());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Only a successful result from the price search is handled; a missing "preco" extra sets
        // preco to null without touching the fields or notifying the host.
        if ((requestCode == 998) && (resultCode == Activity.RESULT_OK)) {
            preco = (Preco) returnIntent.getSerializableExtra("preco");

            if (preco != null) {
                codigoPreco.setText(preco.getCodigo());
                nomePreco.setText(preco.getNome());
                mCallback.atualizarDadosPreco();
            }
        }
    }

    public void preencherProdutoEmpresa(ProdutoEmpresa produtoEmpresa) {
        this.produtoEmpresa = produtoEmpresa;
    }

    public Preco retornarPreco() {
        return preco;
    }

    /**
     * Clears the selection and both fields without notifying the host.
     */
    public void remover() {
        preco = null;
        codigoPreco.setText("");
        nomePreco.setText("");
    }

    /**
     * Sets the selection without notifying the host; null clears both fields.
     */
    public void preencherPreco(Preco preco) {
        this.preco = preco;

        if (preco != null) {
            nomePreco.setText(preco.getNome());
            codigoPreco.setText(preco.getCodigo());
        }
        else {
            nomePreco.setText("");
            codigoPreco.setText("");
        }
    }
}
