/*
 * Fragment for choosing a payment term (Prazo) for the company the host activity reports as
 * selected. The host must implement ICallbackPrincipal: the fragment asks it for the company and
 * notifies it through informarPrazoSelecionado. A term arrives by one of three routes: a typed
 * code looked up offline when focus leaves the field, a pick in ConsultaPrazoActivity under
 * request code 999, or preencherPrazo called from outside. The chosen term is kept in prazo and
 * redrawn onto the fields in onStart. An enable state requested before the views exist is kept in
 * habilitaCampos and applied there.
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
import br.com.brarirex.forcadevenda.activities.ConsultaPrazoActivity;
import br.com.brarirex.forcadevenda.activities.Mensagem;
import br.com.brarirex.forcadevenda.activities.interfaces.ICallbackPrincipal;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrazoService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

import org.jboss.aerogear.android.Callback;

public class PrazoFragment extends Fragment {

    private EditText descricaoPrazo;
    private EditText codigoPrazo;

    private ImageButton botaoConsultaPrazos;

    /**
     * Holds the code text as it was when the field gained focus. On focus loss it is compared with
     * the current text, so a lookup runs only when the code changed.
     */
    private String codigoPrazoAnterior;

    private ICallbackPrincipal mCallback;
    private Prazo prazo;
    private Empresa empresaSelecionada;
    /**
     * Pending enable state. It defaults to false, so the first onStart disables the fields unless
     * habilitarCampos(true) ran before the views existed. It is then set to true, so later onStart
     * calls enable them.
     */
    private boolean habilitaCampos;

    private void resgatarPrazo() {
        IPrazoService prazoService = Factory.getInstance().getInstanceFor(IPrazoService.class);

        // An empty code clears the term and both fields without a service call.
        if (codigoPrazo.getText() == null || codigoPrazo.getText().toString().isEmpty()) {
            prazo = null;
            descricaoPrazo.setText("");
            codigoPrazo.setText("");
        } else {
            // Asynchronous offline lookup by code and the host's current company. The fields are
            // filled only inside the callback.
            prazoService.getOffLine(codigoPrazo.getText().toString(), mCallback.retornarEmpresaSelecionada())
                    .then(new Callback<Prazo>() {
                        @Override
                        public void onSuccess(Prazo prazo) {
                            if (prazo != null) {
                                PrazoFragment.this.prazo = prazo;
                                descricaoPrazo.setText(prazo.getDescricao());
                                codigoPrazo.setText(prazo.getCodigo());
                            } else {
                                // An unknown code gives a warning, clears the term and fields, and
                                // posts a focus request back to the code field.
                                Mensagem.exibirAviso(PrazoFragment.this.getActivity(), getString(R.string.erro_prazo_nao_encontrado));
                                PrazoFragment.this.prazo = null;
                                descricaoPrazo.setText("");
                                codigoPrazo.setText("");
                                codigoPrazo.post(new Runnable() {
                                    public void run() {
                                        codigoPrazo.requestFocusFromTouch();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Mensagem.exibirAviso(PrazoFragment.this.getActivity(), getString(R.string.erro_recuperacao_prazo) + e.getMessage());
                        }
                    });
        }

        // Runs right after the lookup starts, before its callback. The host is therefore notified
        // while prazo may still hold the earlier term, or null in the empty-code branch.
        mCallback.informarPrazoSelecionado();
    }

    private void configurarComportamentos() {

        botaoConsultaPrazos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (verificarEmpresaInformada()) {
                    Intent consultaPrazoIntent = new Intent(getActivity(), ConsultaPrazoActivity.class);
                    consultaPrazoIntent.putExtra("empresaSelecionada", empresaSelecionada);
                    // Request code 999 is the one checked in onActivityResult. The current company
                    // is passed as the "empresaSelecionada" extra.
                    startActivityForResult(consultaPrazoIntent, 999);
                } else {
                    Mensagem.exibirAviso(getActivity(), getString(R.string.erro_empresa_nao_informada_prazo));
                }
            }
        });

        codigoPrazo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss with a changed code, the term is looked up if a company is set;
                // otherwise the field is cleared and a warning shown. Every other focus change
                // records the current text as the new baseline.
                if (!hasFocus && !codigoPrazoAnterior.equals(codigoPrazo.getText().toString())) {
                    if (verificarEmpresaInformada()) {
                        resgatarPrazo();
                    } else {
                        ((EditText) v).setText("");
                        Mensagem.exibirAviso(getActivity(), getString(R.string.erro_empresa_nao_informada_prazo));
                    }
                } else {
                    codigoPrazoAnterior = codigoPrazo.getText().toString();
                }
            }
        });
    }

    private Boolean verificarEmpresaInformada() {
        // Refreshes empresaSelecionada from the host on each call, so the search activity always
        // receives the current company.
        empresaSelecionada = mCallback.retornarEmpresaSelecionada();
        return empresaSelecionada != null;
    }

    private void atribuirComponentesInterface(View view) {
        botaoConsultaPrazos = (ImageButton) view.findViewById(R.id.fragment_prazo_localiza);
        descricaoPrazo = (EditText) view.findViewById(R.id.fragment_prazo_descricao);
        codigoPrazo = (EditText) view.findViewById(R.id.fragment_prazo_codigo);

        Drawable localizaPrazos = SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_localiza_prazos);
        SVGUtils.setDrawable(botaoConsultaPrazos, localizaPrazos);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (ICallbackPrincipal) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " precisa implementar ICallbackPrincipal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prazo, container, false);

        atribuirComponentesInterface(view);
        configurarComportamentos();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            // The "prazo" extra replaces the held term even when it is null. The fields and the
            // host are updated only for a non-null term.
            this.prazo = (Prazo) data.getSerializableExtra("prazo");

            if (prazo != null) {
                descricaoPrazo.setText(prazo.getDescricao());
                codigoPrazo.setText(prazo.getCodigo());
                mCallback.informarPrazoSelecionado();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views recreated by onCreateView start empty, so the held term is drawn onto them again
        // here.
        if (prazo != null) {
            descricaoPrazo.setText(prazo.getDescricao());
            codigoPrazo.setText(prazo.getCodigo());
        }

        habilitarCampos(habilitaCampos);
        habilitaCampos = true;
    }

    public Prazo retornarPrazo() {
        return prazo;
    }

    public void preencherPrazo(Prazo prazo) {
        this.prazo = prazo;

        // Before the views exist, only the term is stored and onStart displays it later. The host
        // is notified only when the views exist and the term is non-null.
        if (prazo != null && descricaoPrazo != null && codigoPrazo != null) {
            descricaoPrazo.setText(prazo.getDescricao());
            codigoPrazo.setText(prazo.getCodigo());
            mCallback.informarPrazoSelecionado();
        } else if (descricaoPrazo != null && codigoPrazo != null) {
            descricaoPrazo.setText("");
            codigoPrazo.setText("");
        }
    }

    public void habilitarCampos(boolean habilita) {
        // The views are null before onCreateView, so the value is kept for onStart to apply.
        if (descricaoPrazo != null && codigoPrazo != null && botaoConsultaPrazos != null) {
            descricaoPrazo.setEnabled(habilita);
            codigoPrazo.setEnabled(habilita);
            botaoConsultaPrazos.setEnabled(habilita);
        } else {
            habilitaCampos = habilita;
        }
    }

    public void atribuirErroNaDescricacaoPrazo(CharSequence error) {
        descricaoPrazo.setError(error);
    }

    public void removerPrazo() {
        // Must be called after onCreateView, because it uses the fields without checking for null.
        this.prazo = null;
        codigoPrazo.setText("");
        descricaoPrazo.setText("");
    }
}
