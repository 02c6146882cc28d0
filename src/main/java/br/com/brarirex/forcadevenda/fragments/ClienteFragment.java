/*
 * Fragment that lets the user choose a customer, either by typing a code that is looked up offline
 * when the code field loses focus, or by opening ConsultaClienteActivity and reading the chosen
 * Cliente from its result. The chosen customer is kept in the cliente field; other code reads it
 * through retornarCliente and sets it through preencherCliente. Calls made before onCreateView
 * only store their value, and onStart copies the stored customer and enable flag into the views.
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
import br.com.brarirex.forcadevenda.activities.ConsultaClienteActivity;
import br.com.brarirex.forcadevenda.activities.Mensagem;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IClienteService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

import org.jboss.aerogear.android.Callback;

public class ClienteFragment extends Fragment {

    private ImageButton botaoConsultaClientes;
    private EditText nomeCliente;
    private EditText codigoCliente;
    private Cliente cliente;
    private boolean habilitaCampos;

    public Cliente retornarCliente() {
        return this.cliente;
    }

    private void atribuirComponentesInterface(View view) {
        botaoConsultaClientes = (ImageButton) view.findViewById(R.id.fragment_cliente_localiza);
        nomeCliente = (EditText) view.findViewById(R.id.fragment_cliente_nome);
        codigoCliente = (EditText) view.findViewById(R.id.fragment_cliente_codigo);

        // Builds the search icon from a raw SVG resource and puts it on the lookup button.
        Drawable localizaClientes = SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_localiza_pessoas);

        SVGUtils.setDrawable(botaoConsultaClientes, localizaClientes);

    }

    private void configurarComportamentos() {
        botaoConsultaClientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ConsultaClienteActivity.class);
                // Request code 999 is the value onActivityResult checks to recognise this search's
                // result.
                startActivityForResult(i, 999);

            }
        });

        codigoCliente.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The lookup runs only when the code field loses focus, not on each keystroke.
                if (!hasFocus) {
                    resgatarCliente();
                }
            }
        });
    }


    private void resgatarCliente() {
        IClienteService clienteService = Factory.getInstance().getInstanceFor(IClienteService.class);

        // An empty code clears both the customer and the fields instead of searching.
        if (codigoCliente.getText() != null && !codigoCliente.getText().toString().isEmpty()) {

            // A code equal to the codigo_cliente_temporario string starts no lookup and leaves the
            // current customer and fields unchanged.
            if (!codigoCliente.getText().toString().equals(getResources().getString(R.string.codigo_cliente_temporario))) {

                // The lookup is asynchronous, so the fields update only when one of the callbacks
                // runs.
                clienteService.getOffLine(codigoCliente.getText().toString()).then(new Callback<Cliente>() {
                    @Override
                    public void onSuccess(Cliente cliente) {
                        if (cliente != null) {
                            ClienteFragment.this.cliente = cliente;
                            nomeCliente.setText(cliente.getNome());
                            // Rewrites the code field with the stored customer's own code.
                            codigoCliente.setText(cliente.getCodigo());
                        } else {
                            Mensagem.exibirAviso(getActivity(), getString(R.string.mensagem_cliente_nao_encontrado));
                            ClienteFragment.this.cliente = null;
                            nomeCliente.setText("");
                            codigoCliente.setText("");

                            // Posting the focus request makes it run after the current event ends,
                            // so the cursor returns to the cleared code field.
                            codigoCliente.post(new Runnable() {
                                @Override
                                public void run() {
                                    codigoCliente.requestFocusFromTouch();
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Mensagem.exibirAviso(getActivity(), getString(R.string.erro_recuperacao_cliente) + exception.getMessage());
                    }
                });

            }
        } else {
            this.cliente = null;
            nomeCliente.setText("");
            codigoCliente.setText("");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cliente, container, false);

        atribuirComponentesInterface(view);

        configurarComportamentos();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            // The search activity is expected to return the customer as a Serializable extra under
            // the key "cliente".
            this.cliente = (Cliente) data.getSerializableExtra("cliente");
            if (this.cliente != null) {
                nomeCliente.setText(this.cliente.getNome());
                codigoCliente.setText(this.cliente.getCodigo());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.cliente != null) {
            nomeCliente.setText(this.cliente.getNome());
            codigoCliente.setText(this.cliente.getCodigo());
        }

        // Applies any enable state requested before the views existed. If habilitarCampos was
        // never called before the first start, the flag is still false, so the fields start
        // disabled.
        this.habilitarCampos(this.habilitaCampos);

        // Resets the stored flag so later starts enable the fields, unless habilitarCampos(false)
        // runs again while the views are null.
        this.habilitaCampos = true;


    }

    public void preencherCliente(Cliente cliente) {
        this.cliente = cliente;
        // Before onCreateView the views are null, so only the field is set, and onStart fills the
        // views later.
        if (cliente != null && nomeCliente != null && codigoCliente != null) {
            nomeCliente.setText(cliente.getNome());
            codigoCliente.setText(cliente.getCodigo());
        } else if (cliente == null) {
            limparCampos();
        }
    }

    public void habilitarCampos(boolean habilita) {
        // With views present the state is applied at once and not stored. Without them it is kept
        // for onStart.
        if (nomeCliente != null && codigoCliente != null && botaoConsultaClientes != null) {
            nomeCliente.setEnabled(habilita);
            codigoCliente.setEnabled(habilita);
            botaoConsultaClientes.setEnabled(habilita);
        } else {
            this.habilitaCampos = habilita;
        }
    }

    private void limparCampos() {
        cliente = null;
        if (nomeCliente != null && codigoCliente != null) {
            nomeCliente.setText("");
            codigoCliente.setText("");
        }
    }

    public void atribuirErroNoNomeCliente(CharSequence error) {
        // Needs the view to exist, since nomeCliente is assigned only in onCreateView.
        nomeCliente.setError(error);
    }
}
