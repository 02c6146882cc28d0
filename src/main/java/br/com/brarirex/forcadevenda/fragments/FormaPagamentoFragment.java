/*
 * Lets the user pick a payment method by typing its code or through a search activity, and keeps
 * the choice in a field that the host reads with retornarFormaPagamento. The host hands in the
 * payment type and the term first. The type selects which of the term's lists is searched and, if
 * it is given before the view is created, which label is shown. The term enables or disables the
 * inputs. Typed codes are matched against that list when the code box loses focus, and enable
 * requests made before the view exists are stored until onStart.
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
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ConsultaFormaPagamentoActivity;
import br.com.brarirex.forcadevenda.activities.Mensagem;
import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.enumerador.TipoPagamento;

import com.brarirex.utilities.svg.SVGUtils;

import java.util.Iterator;

public class FormaPagamentoFragment extends Fragment {

    private FormaPagamento formaPagamento;
    private EditText codigoFormaPagamento;
    private EditText nomeFormaPagamento;
    private ImageButton botaoConsultaFormasPagamentos;
    private TipoPagamento tipoPagamento;
    private Prazo prazo;
    /**
     * Holds an enable request received while the views did not exist; onStart applies it and then
     * sets it to true.
     */
    private Boolean habilitaCampos;

    private void atribuirComponentesInterface(View view) {
        botaoConsultaFormasPagamentos = (ImageButton) view.findViewById(R.id.fragment_forma_pagamento_localiza);
        nomeFormaPagamento = (EditText) view.findViewById(R.id.fragment_forma_pagamento_nome);
        codigoFormaPagamento = (EditText) view.findViewById(R.id.fragment_forma_pagamento_codigo);
        TextView labelFormaPagamento = (TextView) view.findViewById(R.id.fragment_forma_pagamento_label);

        // The label is chosen only at view creation, so a type given later does not change it. Any
        // type other than AVISTA, null included, gets the installments label.
        if (tipoPagamento == TipoPagamento.AVISTA) {
            labelFormaPagamento.setText(getString(R.string.label_forma_pagamento_entrada));
        } else {
            labelFormaPagamento.setText(getString(R.string.label_forma_pagamento_parcelas));
        }

        Drawable localizaFormasPagamentos = SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_localiza_formas_pagamentos);
        SVGUtils.setDrawable(botaoConsultaFormasPagamentos, localizaFormasPagamentos);
    }

    private void configurarComportamentos() {
        botaoConsultaFormasPagamentos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ConsultaFormaPagamentoActivity.class);
                // The term and the payment type are passed to the search activity as extras.
                // Request code 999 is the code that onActivityResult checks, and the result is
                // read from the extra named formaPagamento.
                i.putExtra("prazo", prazo);
                i.putExtra("tipoPagamento", tipoPagamento);
                startActivityForResult(i, 999);
            }
        });

        codigoFormaPagamento.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Without a term there is no list to search, and resgatarFormaPagamento reads
                // prazo with no null check.
                if (!hasFocus && (prazo != null)) {
                    resgatarFormaPagamento();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (formaPagamento != null) {
            nomeFormaPagamento.setText(formaPagamento.getNome());
            // The code is a string and is shown as stored, with no padding.
            codigoFormaPagamento.setText(formaPagamento.getCodigo());
        }
        // Applies the state that habilitarCampos or preencherPrazo stored before the view existed.
        // After that the field is true, so later starts enable the inputs.
        habilitarCampos(habilitaCampos);
        habilitaCampos = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forma_pagamento, container, false);
        atribuirComponentesInterface(view);
        configurarComportamentos();

        // A type without a term leaves nothing to search, so the inputs start disabled until
        // preencherPrazo supplies a term.
        if ((tipoPagamento != null) && (prazo == null)) {
            habilitarCampos(false);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            formaPagamento = (FormaPagamento) data.getSerializableExtra("formaPagamento");
            if (formaPagamento != null) {
                nomeFormaPagamento.setText(formaPagamento.getNome());
                codigoFormaPagamento.setText(formaPagamento.getCodigo());
            }
        }
    }

    public FormaPagamento retornarFormaPagamento() {
        return formaPagamento;
    }

    public void resgatarFormaPagamento() {
        // This also requires tipoPagamento to be set, because equals is called on it.
        if (codigoFormaPagamento.getText() != null && !codigoFormaPagamento.getText().toString().isEmpty()) {

            Iterator<FormaPagamento> iterator;
            // AVISTA searches the term's entry methods; any other type searches its installment
            // methods.
            if (tipoPagamento.equals(TipoPagamento.AVISTA)) {
                iterator = prazo.getFormasPagamentosEntrada().iterator();
            } else {
                iterator = prazo.getFormasPagamentosParcelas().iterator();
            }

            // It starts as null and each miss stores null, so formaPagamento is null unless an
            // element matched, also for an empty list. The loop stops at the first match.
            formaPagamento = null;
            while (iterator.hasNext()) {
                formaPagamento = retornarFormaPagamentoFiltrada(iterator);
                if (formaPagamento != null) {
                    break;
                }
            }

            if (formaPagamento != null) {
                nomeFormaPagamento.setText(formaPagamento.getNome());
                codigoFormaPagamento.setText(formaPagamento.getCodigo());
            } else {
                // No code matched, so the warning is shown and the field and both boxes are
                // cleared. The focus request is posted so that it runs after the current focus
                // change ends.
                Mensagem.exibirAviso(getActivity(), getString(R.string.alerta_forma_pagamento_nao_encontrada));
                formaPagamento = null;
                nomeFormaPagamento.setText("");
                codigoFormaPagamento.setText("");
                codigoFormaPagamento.post(new Runnable() {
                    @Override
                    public void run() {
                        codigoFormaPagamento.requestFocusFromTouch();
                    }
                });
            }
        } else {
            // An empty code clears the choice without any warning.
            formaPagamento = null;
            codigoFormaPagamento.setText("");
            nomeFormaPagamento.setText("");
        }
    }

    public void preencherFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
        // The views are null before onCreateView, so the choice is stored either way and onStart
        // shows it later.
        if ((formaPagamento != null) && (nomeFormaPagamento != null) && (codigoFormaPagamento != null)) {
            nomeFormaPagamento.setText(formaPagamento.getNome());
            codigoFormaPagamento.setText(formaPagamento.getCodigo());
        } else if ((nomeFormaPagamento != null) && (codigoFormaPagamento != null)) {
            nomeFormaPagamento.setText("");
            codigoFormaPagamento.setText("");
        }
    }

    public void habilitarCampos(boolean habilita) {
        if (nomeFormaPagamento != null && codigoFormaPagamento != null && botaoConsultaFormasPagamentos != null) {
            nomeFormaPagamento.setEnabled(habilita);
            codigoFormaPagamento.setEnabled(habilita);
            botaoConsultaFormasPagamentos.setEnabled(habilita);
        } else {
            habilitaCampos = habilita;
        }
    }

    /**
     * Advances the iterator by exactly one element and returns that element only if its code
     * equals the typed text after both are trimmed and upper-cased; otherwise it returns null. For
     * example, " ab " matches the code AB. The text is read again on each call.
     */
    private FormaPagamento retornarFormaPagamentoFiltrada(Iterator<FormaPagamento> iterator) {
        String texto = codigoFormaPagamento.getText().toString();
        FormaPagamento formaPagamento = iterator.next();
        if (texto.isEmpty() || !formaPagamento.getCodigo().trim().toUpperCase().equals(texto.trim().toUpperCase())) {
            formaPagamento = null;
        }
        return formaPagamento;
    }

    /**
     * A non-null term enables the inputs and a null term disables them. Before the view exists,
     * habilitarCampos stores this choice for onStart.
     */
    public void preencherPrazo(Prazo prazo) {
        this.prazo = prazo;
        if (this.prazo != null) {
            habilitarCampos(true);
        } else {
            habilitarCampos(false);
        }
    }

    public void preencherTipoPagamento(TipoPagamento tipoPagamento) {
        // The type is only stored here. It decides which list the next lookup searches, and it
        // sets the label only if it is given before onCreateView.
        this.tipoPagamento = tipoPagamento;
    }

    public void atribuirErroNoNomeFormaPagamento(CharSequence error) {
        nomeFormaPagamento.setError(error);
    }

    /**
     * Clears the choice and both boxes; the view must already exist.
     */
    public void removerFormaPagamento() {
        this.formaPagamento = null;
        codigoFormaPagamento.setText("");
        nomeFormaPagamento.setText("");
    }

}
