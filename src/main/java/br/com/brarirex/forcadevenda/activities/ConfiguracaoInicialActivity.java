/*
 * Initial setup screen that requires a web service address and a client code before the app can
 * continue. onCreate binds the fields, and in manual-entry mode it hides the introductory message
 * and relabels the button. It locks the client code when a user is already logged in. Both the
 * button and the back key run validar, which checks the two fields and then asks the configuration
 * service for the served-states setting; only a non-empty value lets the screen close (manual
 * entry) or open the login screen.
 */
package br.com.brarirex.forcadevenda.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Configuracao;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IConfiguracaoService;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

public class ConfiguracaoInicialActivity extends ActionBarActivity{

    //Atributos de componentes da interface
    private EditText enderecoWebService, codigoCliente;
    private Button botaoConcluir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configuracao_inicial);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_padrao);
        setSupportActionBar(toolbar);

        // Must run before the steps below, which use botaoConcluir and codigoCliente and would hit
        // null references otherwise.
        atribuirComponentes();

        if (entradaManual()) {
            ((TextView) this.findViewById(R.id.texto_mensagem_configuracao_inicial)).setVisibility(View.GONE);
            botaoConcluir.setText(getString(R.string.label_botao_concluir));
        }

        IApplication app = Factory.getInstance().getInstanceFor(IApplication.class);
        // The client code is editable only while no user is logged in; when disabled, its text is
        // still checked by validar.
        HabilitaEdicaoCodigoCliente(!app.possuiUsuarioLogado());

        configurarComportamentos();
    }

    /**
     * super is not called, so the back key cannot dismiss the screen; it runs the same validation
     * as the button and leaves only through validar's success path.
     */
    @Override
    public void onBackPressed() {
        validar();
    }

    private void configurarComportamentos(){
        botaoConcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // post queues the focus request, so it runs after this click handler, including
                // the validar call below, has returned.
                botaoConcluir.post(new Runnable() {
                    @Override
                    public void run() {
                        botaoConcluir.requestFocusFromTouch();
                    }
                });
                validar();
            }
        });
    }

    private void atribuirComponentes() {
        botaoConcluir = (Button) findViewById(R.id.configuracao_inicial_botao_iniciar);
        enderecoWebService = (EditText) findViewById(R.id.opcoes_endereco_web_service);
        codigoCliente = (EditText) findViewById(R.id.opcoes_codigo_cliente_alterdata);
    }

    private boolean entradaManual() {
        Bundle parametros = this.getIntent().getExtras();
        return parametros != null && parametros.get("entradaManual") != null && (Boolean) parametros.get("entradaManual");
    }

    /**
     * Checks stop at the first failure: an empty address is reported first, then an empty client
     * code. For example, a filled address and an empty code show only the client code warning, and
     * the service is not queried.
     */
    private void validar(){
        if (enderecoWebService.getText().toString().isEmpty()) {
            Mensagem.exibirAviso(this, this.getString(R.string.alerta_configuracao_endereco_servidor));
        } else if (codigoCliente.getText().toString().isEmpty()){
            Mensagem.exibirAviso(this, this.getString(R.string.alerta_configuracao_codigo_cliente));
        } else {
            IConfiguracaoService configuracaoService = Factory.getInstance().getInstanceFor(IConfiguracaoService.class);

            configuracaoService.consultarPorNome(getResources().getString(R.string.unidades_federativas_atendidas))
                    .then(new Callback<Configuracao>() {
                        @Override
                        public void onSuccess(Configuracao data) {
                            // A missing setting and one with an empty value are both treated as
                            // not configured, so the user stays on this screen.
                            if (data == null || data.getValor().isEmpty()) {
                                Mensagem.exibirAviso(ConfiguracaoInicialActivity.this, getString(R.string.alerta_configuracao_ufs_atendidas));
                            } else {
                                if (entradaManual()) {
                                    ConfiguracaoInicialActivity.this.finish();
                                } else {
                                    ConfiguracaoInicialActivity.this.executarTelaLogin();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Mensagem.exibirAviso(ConfiguracaoInicialActivity.this, ConfiguracaoInicialActivity.this.getString(R.string.alerta_preoblema_recuperacao_ufs_atendidas) + e.getMessage());
                        }
                    });

        }
    }

    private void executarTelaLogin(){

        Intent intentLogin = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TOP brings an existing LoginActivity forward and removes the
        // activities above it; this activity is not finished here.
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
    }

    private void HabilitaEdicaoCodigoCliente(boolean valor)
    {
        if(valor) {
            codigoCliente.setEnabled(true);
        } else {
            codigoCliente.setEnabled(false);
        }
    }

}
