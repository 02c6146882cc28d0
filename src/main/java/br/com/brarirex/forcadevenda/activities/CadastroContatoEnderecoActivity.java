/*
 * Edits one contact (name, description and contact type) and hands it back to the calling screen
 * as the activity result. onCreate binds the views, attaches listeners, sets up the toolbar and
 * then, if a contact came in the intent, loads it for editing. The contact type is kept in the
 * tipoContato field and can be set three ways: typing a code that is looked up through
 * ITipoContatoService, picking one on the type search screen, or loading the edited contact. On
 * save, the form is copied into contato and validated. The activity finishes with RESULT_OK only
 * when there are no errors; otherwise the errors are marked on the fields.
 */
package br.com.brarirex.forcadevenda.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Contato;
import br.com.brarirex.forcadevenda.domain.models.TipoContato;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ITipoContatoService;
import br.com.brarirex.framework.utility.ConexusValidador;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

import org.jboss.aerogear.android.Callback;

public class CadastroContatoEnderecoActivity extends ActionBarActivity {

    private EditText nome;
    private EditText descricao;
    private EditText descricaoTipoContato;
    private EditText codigoTipoContato;
    private ImageButton botaoLocalizaTipoContato;
    /**
     * Starts as a new Contato in onCreate and is replaced by the incoming one in edit mode;
     * preencherContato fills it before validation and it is returned as the "contato" extra.
     */
    private Contato contato;
    /**
     * Set to true only when a contact arrives in the intent; for a new contact it is never
     * assigned and stays null.
     */
    private Boolean modoEdicao;
    /**
     * Row position read from the "indiceItemLista" extra and sent back unchanged with the result.
     */
    private Integer indiceLista;

    /**
     * The type that will be saved: preencherContato copies this object, not the text in the code
     * field.
     */
    private TipoContato tipoContato;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_contato_cliente);

        // A new registration needs an object to fill; carregarDadosEdicao replaces it when
        // editing.
        contato = new Contato();

        // Views must be bound before listeners are attached and before carregarDadosEdicao writes
        // into them.
        this.atribuirComponentesInterface();
        this.vincularComportamentos();
        this.configurarActionBar();
        this.carregarDadosEdicao();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno;
        switch (item.getItemId()) {
            case R.id.action_gravar:
                this.preencherContato();
                // Validation runs on the contact already filled from the form, so field errors
                // reflect what is on screen.
                ConexusValidador validador = contato.validar(this.getApplicationContext());
                if (!validador.existeAlgumErro()){
                    Intent intent =  new Intent();
                    intent.putExtra("contato", contato);
                    intent.putExtra("modoEdicao", modoEdicao);
                    intent.putExtra("indiceItemLista", indiceLista);
                    this.setResult(Activity.RESULT_OK, intent);
                    this.finish();
                } else {
                    // Marks the errors on the fields first, then shows one warning that joins
                    // every message under a heading.
                    this.validarFormulario(validador);

                    Mensagem.exibirAviso(this,validador.obterTodasAsMensagensDeErro(R.string.erro_nao_foi_possivel_gravar_o_contato));
                }
                retorno = true;
                break;
            default:
                retorno = super.onOptionsItemSelected(item);
        }
        return retorno;
    }


    private void carregarDadosEdicao() {
        Bundle parametros = getIntent().getExtras();
        // Edit mode is entered only when a non-null "contato" extra is present.
        if (parametros != null && parametros.get("contato") != null) {
            contato = (Contato) parametros.get("contato");
            modoEdicao = true;
            indiceLista = (Integer)parametros.get("indiceItemLista");

            nome.setText(contato.getNome());

            tipoContato = contato.getTipoContato();
            codigoTipoContato.setText(tipoContato.getCodigo());
            descricaoTipoContato.setText(tipoContato.getDescricao());
            descricao.setText(contato.getDescricao());
        }
    }

    private void configurarActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_padrao);
        setSupportActionBar(toolbar);
    }

    private void vincularComportamentos() {
        // Gaining focus clears the code so a new one can be typed. Losing focus starts the lookup,
        // which puts back the previous type if the field was left empty.
        codigoTipoContato.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    resgatarTipoContato();
                } else {
                    codigoTipoContato.setText("");
                }
            }
        });

        botaoLocalizaTipoContato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CadastroContatoEnderecoActivity.this, ConsultaTipoContatoActivity.class);
                // Request code 999 must match the check in onActivityResult, which ignores any
                // other code.
                startActivityForResult(i, 999);
            }
        });

    }


    // Serve para validar as informações que dizem respeito ao próprio objeto.
    private void validarFormulario(ConexusValidador validador) {
        // Adiciona as mensagens de erro aos seus respectivos campos.
        descricao.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_descricao_nao_informada));
        descricaoTipoContato.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_tipo_contato_nao_informado));
    }

    // Busca o tipo de contato pelo código informado na tela.
    private void resgatarTipoContato() {
        ITipoContatoService tipoContatoService = Factory.getInstance().getInstanceFor(ITipoContatoService.class);

        // Empty code: no query is made. The last chosen type's code and description are written
        // back, so focusing the field and leaving it does not lose the selection; with no type
        // chosen, both fields stay empty.
        if ((codigoTipoContato.getText() == null) || (codigoTipoContato.getText().toString().isEmpty())) {
            if ( tipoContato != null) {
                descricaoTipoContato.setText(tipoContato.getDescricao());
                codigoTipoContato.setText(tipoContato.getCodigo());
            }
            return;
        }
        tipoContatoService.consultarPorCodigo(codigoTipoContato.getText().toString())
                .then(new Callback<TipoContato>() {
                    @Override
                    public void onSuccess(TipoContato tipoContato) {
                        // A found type becomes the selection, and the field shows the code as
                        // stored in the type.
                        if (tipoContato != null) {
                            CadastroContatoEnderecoActivity.this.tipoContato = tipoContato;
                            descricaoTipoContato.setText(tipoContato.getDescricao());
                            codigoTipoContato.setText(tipoContato.getCodigo());
                        } else {
                            // Not found: warns, drops the selection and clears both fields.
                            Mensagem.exibirAviso(CadastroContatoEnderecoActivity.this,
                                    getString(R.string.alerta_tipo_contato_nao_encontrado));
                            CadastroContatoEnderecoActivity.this.tipoContato = null;
                            descricaoTipoContato.setText("");
                            codigoTipoContato.setText("");
                            // Focus is requested through post, so it runs after the current focus
                            // change completes instead of inside it.
                            codigoTipoContato.post(new Runnable() {
                                @Override
                                public void run() {
                                    codigoTipoContato.requestFocusFromTouch();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure the previous selection and field texts are kept; only a
                        // warning with the exception text is shown.
                        Mensagem.exibirAviso(CadastroContatoEnderecoActivity.this,
                                getString(R.string.alerta_problema_recuperacao_tipo_contato) +
                                        e.getMessage());
                    }
                });

    }

    //Preenche o objeto Contato com os dados que estão na tela para o cadastro.
    private void preencherContato(){
        contato.setDescricao(descricao.getText().toString());
        // A code typed but not yet looked up (the field still focused) does not reach the contact;
        // only the resolved tipoContato does.
        contato.setTipoContato(tipoContato);
        contato.setNome(nome.getText().toString());
    }

    //Atribui os objetos com seus valores contidos na View
    private void atribuirComponentesInterface() {
        botaoLocalizaTipoContato = (ImageButton) findViewById(R.id.cadastro_contato_cliente_localiza_tipo_contato);
        codigoTipoContato = (EditText) findViewById(R.id.cadastro_contato_cliente_codigo_tipo_contato);
        nome = (EditText) findViewById(R.id.cadastro_contato_cliente_nome);
        descricaoTipoContato = (EditText) findViewById(R.id.cadastro_contato_cliente_descricao_tipo_contato);
        descricao = (EditText) findViewById(R.id.cadastro_contato_cliente_descricao);
        // The search button icon is drawn from a raw SVG resource.
        Drawable localizaTiposContatos = SVGUtils.getBitmapDrawable(this, R.raw.icone_tipos_de_contato_mono);
        SVGUtils.setDrawable(botaoLocalizaTipoContato,localizaTiposContatos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 999){
            if(resultCode == Activity.RESULT_OK){
                // A result without a "tipoContato" extra sets the selection to null and leaves the
                // field texts as they were; a cancelled search changes nothing.
                tipoContato = (TipoContato) data.getSerializableExtra("tipoContato");
                if(tipoContato!=null) {
                    tipoContato = (TipoContato) data.getSerializableExtra("tipoContato");
                    codigoTipoContato.setText(tipoContato.getCodigo());
                    descricaoTipoContato.setText(tipoContato.getDescricao());
                }
            }
        }
    }

}
