/*
 * Shows the company chosen for the order as a zero-padded code plus its name, and keeps the chosen
 * Empresa in a field that the host reads through retornarEmpresa. A company can come from four
 * places: a typed code looked up offline when the code box loses focus, the search activity
 * through onActivityResult, preencherEmpresa, or sugerirEmpresa. The host activity must implement
 * ICallbackPrincipal, whose limparPrazo runs when a lookup leaves no company. Requests to enable
 * or disable the inputs made before the view exists are stored and applied in onStart.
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
import br.com.brarirex.forcadevenda.activities.ConsultaEmpresaActivity;
import br.com.brarirex.forcadevenda.activities.Mensagem;
import br.com.brarirex.forcadevenda.activities.interfaces.ICallbackPrincipal;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICacheGeralService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IEmpresaService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class EmpresaFragment extends Fragment {

    private ICallbackPrincipal mCallback;
    private EditText codigoEmpresa;
    private EditText nomeEmpresa;
    private ImageButton botaoConsultaEmpresas;
    private Empresa empresa;
    /**
     * Holds an enable request that habilitarCampos received while the views did not exist yet;
     * onStart applies it once and then sets it to true.
     */
    private boolean habilitaCampos;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is checked at attach time, so a wrong host fails here rather than later, when
        // the focus listener first calls limparPrazo.
        try {
            mCallback = (ICallbackPrincipal) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " precisa implementar ICallbackPrincipal");
        }
    }

    private void atribuirComponentesInterface(View view) {
        botaoConsultaEmpresas = (ImageButton) view.findViewById(R.id.fragment_empresa_localiza);
        nomeEmpresa = (EditText) view.findViewById(R.id.fragment_empresa_nome);
        codigoEmpresa = (EditText) view.findViewById(R.id.fragment_empresa_codigo);

        Drawable localizaEmpresas = SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_localiza_empresas);
        SVGUtils.setDrawable(botaoConsultaEmpresas, localizaEmpresas);
    }

    private void configurarComportamentos() {
        botaoConsultaEmpresas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ConsultaEmpresaActivity.class);
                // Request code 999 is the code that onActivityResult checks, and the result is
                // read from the extra named empresa.
                startActivityForResult(i, 999);
            }
        });

        codigoEmpresa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The lookup runs only when the user leaves the field. The null check reads the
                // field as it stands when resgatarEmpresa returns, and a null company makes the
                // host clear the payment term.
                if (!hasFocus) {
                    resgatarEmpresa();
                    if (empresa == null) {
                        mCallback.limparPrazo();
                    }
                }
            }
        });
    }

    public EmpresaFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refills the boxes from a company that was set while the view was absent, for example by
        // preencherEmpresa or sugerirEmpresa.
        if (empresa != null) {
            nomeEmpresa.setText(empresa.getNome());
            // %05d pads the code with zeros to five digits, so 42 becomes 00042.
            codigoEmpresa.setText(String.format("%05d", empresa.getCodigo()));
        }
        // On the first start this applies the value that habilitarCampos stored before the view
        // existed, which is false if it was never called. After that the field is true, so later
        // starts enable the inputs.
        habilitarCampos(habilitaCampos);
        habilitaCampos = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empresa, container, false);
        atribuirComponentesInterface(view);
        configurarComportamentos();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled search leave the current company as it is.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            empresa = (Empresa) data.getSerializableExtra("empresa");
            if (empresa != null) {
                nomeEmpresa.setText(empresa.getNome());
                codigoEmpresa.setText(String.format("%05d", empresa.getCodigo()));
            }
        }
    }

    public Empresa retornarEmpresa() {
        return empresa;
    }

    private void resgatarEmpresa() {
        final IEmpresaService empresaService = Factory.getInstance().getInstanceFor(IEmpresaService.class);
        // The text is parsed as an int, so the padded display is accepted: 00042 looks up 42.
        if (codigoEmpresa.getText() != null && !codigoEmpresa.getText().toString().isEmpty()) {
            empresaService.getOffLine(Integer.parseInt(codigoEmpresa.getText().toString())).then(new Callback<Empresa>() {
                @Override
                public void onSuccess(Empresa data) {
                    if (data != null) {
                        empresa = data;
                        nomeEmpresa.setText(data.getNome());
                        codigoEmpresa.setText(String.format("%05d", data.getCodigo()));
                    } else {
                        // No company has that code, so the warning is shown and the field and both
                        // boxes are cleared. The focus request is posted so that it runs after the
                        // current focus change has finished.
                        Mensagem.exibirAviso(getActivity(), getString(R.string.erro_empresa_nao_encontrada));
                        empresa = null;
                        nomeEmpresa.setText("");
                        codigoEmpresa.setText("");
                        codigoEmpresa.post(new Runnable() {
                            @Override
                            public void run() {
                                codigoEmpresa.requestFocusFromTouch();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // The exception text is appended to the message, and the company and the boxes
                    // are left as they were.
                    Mensagem.exibirAviso(getActivity(), getString(R.string.erro_recuperacao_empresa) + e.getMessage());
                }
            });
        } else {
            empresa = null;
            nomeEmpresa.setText("");
            codigoEmpresa.setText("");
            if (empresa != null) {
                nomeEmpresa.setText(empresa.getNome());
                codigoEmpresa.setText(String.format("%05d", empresa.getCodigo()));
            }
        }
    }

    public void sugerirEmpresa() {
        final IEmpresaService empresaService = Factory.getInstance().getInstanceFor(IEmpresaService.class);
        empresaService.retornarTodas().then(new Callback<List<Empresa>>() {
            @Override
            public void onSuccess(List<Empresa> empresas) {
                // With exactly one company, that company is taken. Otherwise, including when there
                // are none, the last used code is looked up offline and kept only if found, so a
                // miss keeps the previous choice. Only the field changes; the boxes show it the
                // next time onStart runs.
                if (empresas.size() == 1) {
                    empresa = empresas.get(0);
                } else {
                    int codigoUltimaEmpresa = recuperarCodigoUltimaEmpresaUtilizada();
                    Empresa ultimaEmpresa = empresaService.consultarPorCodigoOffLine(codigoUltimaEmpresa);
                    if (ultimaEmpresa != null) {
                        empresa = ultimaEmpresa;
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Mensagem.exibirAviso(getActivity(), "Problema na recuperação de empresas: " + e.getMessage());
            }
        });
    }

    /**
     * Returns 0 when the cache has no entry named codigoUltimaEmpresa or when reading it throws
     * SQLException. Otherwise it returns the stored text parsed as an int.
     */
    public int recuperarCodigoUltimaEmpresaUtilizada() {
        int codigoUltimaEmpresa = 0;
        ICacheGeralService cacheGeralService = Factory.getInstance().getInstanceFor(ICacheGeralService.class);
        try {
            if (cacheGeralService.obterPorNome("codigoUltimaEmpresa") != null) {
                codigoUltimaEmpresa = Integer.parseInt(cacheGeralService.obterPorNome("codigoUltimaEmpresa").getValor());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return codigoUltimaEmpresa;
    }

    public void preencherEmpresa(Empresa empresa) {
        this.empresa = empresa;
        // The views are null before onCreateView, so the company is stored either way and onStart
        // shows it later. A null company clears the boxes only if they exist.
        if ((empresa != null) && (nomeEmpresa != null) && (codigoEmpresa != null)) {
            nomeEmpresa.setText(empresa.getNome());
            codigoEmpresa.setText(String.format("%05d", empresa.getCodigo()));
        } else if ((nomeEmpresa != null) && (codigoEmpresa != null)) {
            nomeEmpresa.setText("");
            codigoEmpresa.setText("");
        }
    }

    public void habilitarCampos(boolean habilita) {
        // Before the views exist, the request is stored for onStart. Once they exist, it is
        // applied at once and the stored value is left untouched.
        if (nomeEmpresa != null && codigoEmpresa != null && botaoConsultaEmpresas != null) {
            nomeEmpresa.setEnabled(habilita);
            codigoEmpresa.setEnabled(habilita);
            botaoConsultaEmpresas.setEnabled(habilita);
        } else {
            habilitaCampos = habilita;
        }
    }

    public void requisitarFocoCodigoEmpresa() {
        // Posted so that focus moves after the current UI event. The view must already have been
        // created.
        codigoEmpresa.post(new Runnable() {
            @Override
            public void run() {
                codigoEmpresa.requestFocusFromTouch();
            }
        });
    }

    public void atribuirErroNoNomeEmpresa(CharSequence error) {
        nomeEmpresa.setError(error);
    }
}
