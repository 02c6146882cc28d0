/*
 * Collects a new customer with one address and a list of contacts, then saves all of it through
 * services obtained from Factory. City, neighborhood, state and postal code are resolved either
 * when their code field loses focus or by a search screen whose pick comes back through
 * onActivityResult; each resolved object is kept in a field and copied into the address only when
 * the user saves. Saving fills the client from the form, validates the client and then the
 * address, and requires at least one contact. Only then does it start the chained writes in
 * gravar, return the client to the caller with setResult and close. Contacts are added or edited
 * in a separate screen, kept in an in-memory list and shown through an adapter that is rebuilt
 * after every change.
 */
package br.com.brarirex.forcadevenda.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.manipuladores.Componentes;
import br.com.brarirex.forcadevenda.activities.manipuladores.FormataDados;
import br.com.brarirex.forcadevenda.adapters.ListaContatoEnderecoAdapter;
import br.com.brarirex.forcadevenda.domain.models.Bairro;
import br.com.brarirex.forcadevenda.domain.models.CEP;
import br.com.brarirex.forcadevenda.domain.models.Cidade;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Contato;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IBairroService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICEPService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICidadeService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IClienteService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IContatoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IEnderecoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IUnidadeFederativaService;
import br.com.brarirex.framework.utility.ConexusValidador;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

import org.jboss.aerogear.android.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in fields. Widget references are set once in atribuirComponentesInterface,
 * before any listener is attached. The looked-up Bairro, Cidade, CEP and UnidadeFederativa are
 * filled by the lookups and copied into endereco by preencherDadosCliente.
 */
public class CadastroClienteActivity extends ActionBarActivity {

    private CheckBox checkEnderecoPrincipal;
    /**
     * Contacts gathered for the new client. It starts empty in onCreate, grows or has an entry
     * replaced in onActivityResult with request code 995, and shrinks through the context menu. It
     * must hold at least one entry for the save to go ahead.
     */
    private List<Contato> contatos;
    private ListView listViewContatos;
    private RadioButton radioFisica;
    private RadioButton radioJuridica;
    private ImageButton botaoLocalizaUnidadeFederativa;
    private ImageButton botaoLocalizaBairro;
    private ImageButton botaoLocalizaCidade;
    private ImageButton botaoLocalizaCEP;
    private ImageButton botaoAdicionarContato;
    /**
     * Last neighborhood resolved by code lookup, CEP lookup or search screen. It is set to null
     * when a typed code is not found, and is written into endereco as it stands at save time.
     */
    private Bairro bairro;
    /**
     * Last city resolved. It is replaced whenever a city code lookup, a CEP lookup that carries a
     * city, or the city search screen returns one.
     */
    private Cidade cidade;
    /**
     * Last postal code resolved; a CEP result also fills neighborhood, state, city and street
     * through preencherDadosCEP.
     */
    private CEP cep;
    private UnidadeFederativa unidadeFederativa;
    private EditText siglaUF;
    private EditText codigoCidade;
    private EditText nomeCidade;
    private EditText codigoBairro;
    private EditText nomeBairro;
    private EditText codigoCEP;
    private EditText nomeCliente;
    private EditText cpf_cnpj;
    private EditText nomeLogradouro;
    private EditText numeroEndereco;
    private EditText inscricaoEstadual;
    private EditText complemento;
    /**
     * Address being built. It owns the Cliente created in onCreate, so client fields and address
     * fields are both written through it. removerRegistroIncompleto sets it to null after a
     * successful removal.
     */
    private Endereco endereco;
    private CheckBox checkEnderecoCobranca;
    private CheckBox checkEnderecoComercial;
    private CheckBox checkEnderecoCorreio;
    private CheckBox checkEnderecoEntrega;
    private CheckBox checkEnderecoResidencial;
    /**
     * Contact under the most recent long press. The long-click listener sets it before the context
     * menu appears, and onContextItemSelected edits or removes it.
     */
    private Contato contatoSelecionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_cliente);

        //Inicia um endereço quando a Activity for iniciada
        endereco = new Endereco();
        // The client is created together with the address, so preencherDadosCliente can write into
        // endereco.getCliente() without a null check. Widgets are assigned before listeners are
        // attached, because the listener setup dereferences every widget field.
        endereco.setCliente(new Cliente());

        //Inicia a lista de contatos
        contatos = new ArrayList<>();

        //Atricuir todos os objetos da interface e executar ajustes nescessarios
        atribuirComponentesInterface();

        //Atribuir todos os comportamentos da Activity para objetos da interface
        atribuirComportamentosComponentesInterface();

        //Configura o ActionBar da Activity
        configurarActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_cadastro supplies the action_gravar item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno = false;

        // Gravar reapplies the CPF or CNPJ mask before reading the form. The focus listener masks
        // only when the field loses focus, so without this step the value could be saved unmasked.
        // Returning true marks the item as handled.
        switch (item.getItemId()) {
            case R.id.action_gravar:
                if (radioFisica.isChecked()) {
                    FormataDados.adicionarMascaraCPF(cpf_cnpj);
                } else {
                    FormataDados.adicionarMascaraCNPJ(cpf_cnpj);
                }
                preencherDadosCliente();
                retorno = true;
                break;
            default:
                // Any other item, such as navigation from the toolbar, is left to the default
                // handling.
                retorno = super.onOptionsItemSelected(item);
                break;
        }

        return retorno;
    }

    private void configurarActionBar() {
        // Uses the layout's toolbar_padrao Toolbar as the action bar, which is where menu_cadastro
        // is shown.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_padrao);
        setSupportActionBar(toolbar);
    }

    private void atribuirComportamentosComponentesInterface() {

        // Leaving the field resolves the typed city code. Entering the field clears it so a new
        // code can be typed. If the field is left empty, resgatarCidade restores the last resolved
        // city's code and name.
        codigoCidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    resgatarCidade();
                } else {
                    codigoCidade.setText("");
                }
            }
        });

        // Same clear-on-enter, resolve-on-leave pattern for the neighborhood code, handled by
        // resgatarBairro.
        codigoBairro.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    resgatarBairro();
                } else {
                    codigoBairro.setText("");
                }
            }
        });

        // Same pattern for the postal code. On leaving, resgatarCEP also fills neighborhood, city,
        // state and street when the CEP is found.
        codigoCEP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    resgatarCEP();
                } else {
                    codigoCEP.setText("");
                }
            }
        });

        // Same pattern for the state abbreviation, resolved by resgatarUF.
        siglaUF.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    resgatarUF();
                } else {
                    siglaUF.setText("");
                }
            }
        });

        // Each search button opens its screen with its own request code: 999 city, 998
        // neighborhood, 997 state, 996 CEP and 995 contact. onActivityResult dispatches on these
        // same numbers, so the two places must change together.
        botaoLocalizaCidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CadastroClienteActivity.this, ConsultaCidadeActivity.class);
                startActivityForResult(intent, 999);
            }
        });

        botaoLocalizaBairro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CadastroClienteActivity.this, ConsultaBairroActivity.class);
                startActivityForResult(intent, 998);
            }
        });

        botaoLocalizaUnidadeFederativa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CadastroClienteActivity.this, ConsultaUnidadeFederativaActivity.class);
                startActivityForResult(intent, 997);
            }
        });

        botaoLocalizaCEP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CadastroClienteActivity.this, ConsultaCEPActivity.class);
                startActivityForResult(intent, 996);
            }
        });

        botaoAdicionarContato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Started without extras, so the returned contact lacks the edit flag and
                // onActivityResult appends it instead of replacing one.
                Intent intent = new Intent(CadastroClienteActivity.this, CadastroContatoEnderecoActivity.class);
                startActivityForResult(intent, 995);
            }
        });

        radioFisica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to an individual clears the typed number, because a mask applied for
                // the other document type would no longer fit.
                cpf_cnpj.setText("");
                cpf_cnpj.setHint(getResources().getString(R.string.cpf));
            }
        });

        radioJuridica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cpf_cnpj.setText("");
                // Switching to a company clears the text and limits its length to max_length_cnpj.
                // setFilters replaces any filters the field had before.
                cpf_cnpj.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        getResources().getInteger(R.integer.max_length_cnpj))});
                cpf_cnpj.setHint(getResources().getString(R.string.cnpj));
            }
        });

        // The mask is applied when the field loses focus, choosing CPF or CNPJ from the radio
        // state. Entering the field clears it completely, so changing the number means typing it
        // again.
        cpf_cnpj.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (radioFisica.isChecked()) {
                        FormataDados.adicionarMascaraCPF(cpf_cnpj);
                    } else {
                        FormataDados.adicionarMascaraCNPJ(cpf_cnpj);
                    }
                } else {
                    cpf_cnpj.setText("");
                }
            }
        });

        listViewContatos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false lets the long press go on to the context menu registered on this
                // list, so contatoSelecionado is already set when onContextItemSelected runs.
                contatoSelecionado = (Contato) parent.getItemAtPosition(position);
                return false;
            }
        });
    }

    private void preencherDadosCliente() {

        // Saving passes three gates in order: client validation, address validation, then at least
        // one contact. Only when all three pass does it write, set the result and finish. Either
        // validation failure marks fields through validarFormulario and shows the validator's
        // messages.
        endereco.getCliente().setCpf_cnpj(cpf_cnpj.getText().toString());
        endereco.getCliente().setIntegrado(false);
        endereco.getCliente().setNome(nomeCliente.getText().toString());
        // Every new client gets the literal code TEMP and integrado false. tipo is F or J
        // depending on the selected radio.
        endereco.getCliente().setCodigo("TEMP");

        if (radioFisica.isChecked()) {
            endereco.getCliente().setTipo("F");
        } else {
            endereco.getCliente().setTipo("J");
        }

        //Cria uma variavel local que armazena o retorno da validação do objeto cliente
        ConexusValidador validadorCliente = endereco.getCliente().validar(getApplicationContext());

        //Verifica se existe alguma Mensagem de Erro no validador do objeto cliente
        if (!validadorCliente.existeAlgumErro()) {

            // Lookup results are copied into the address only at this point, so what is saved is
            // whatever the fields hold now. That includes null for a lookup cleared after a
            // not-found answer.
            endereco.setCidade(cidade);
            endereco.setBairro(bairro);
            endereco.setCep(cep);
            endereco.setNumero(numeroEndereco.getText().toString());
            endereco.setCobranca(checkEnderecoCobranca.isChecked());
            endereco.setComercial(checkEnderecoComercial.isChecked());
            endereco.setPrincipal(checkEnderecoPrincipal.isChecked());
            endereco.setCorreio(checkEnderecoCorreio.isChecked());
            endereco.setEntrega(checkEnderecoEntrega.isChecked());
            endereco.setResidencial(checkEnderecoResidencial.isChecked());
            endereco.setComplemento(complemento.getText().toString());
            endereco.setInscricaoEstadual(inscricaoEstadual.getText().toString());
            endereco.setLogradouro(nomeLogradouro.getText().toString());
            endereco.setUnidadeFederativa(unidadeFederativa);

            //Cria uma variavel local que armazena o retorno da validação do objeto endereço
            ConexusValidador validadorEndereco = endereco.validar(getApplicationContext());

            //Verifica se existe alguma Mensagem de Erro no validador do objeto endereço
            if (!validadorEndereco.existeAlgumErro()) {

                //Verifica se existe pelo menos um contato na lita de contatos
                if (contatos != null && contatos.size() > 0) {
                    // The result intent carries endereco.getCliente(), the same object handed to
                    // the client service. finish comes last so the result is set before the screen
                    // closes.
                    gravar();
                    preencherRetornoCliente();
                    finish();
                } else {
                    //Exibe msg avisando que existe a necessidade do preenchimento de um contato
                    Mensagem.exibirAviso(this, getString(R.string.alerta_sem_contato_informado));
                }

            } else {
                //Valida o formulario acusando o erro em seu determinado campo
                validarFormulario(validadorEndereco);
                // Fields are marked first; the warning is then built from every message the
                // address validator collected together with the
                // erro_nao_foi_possivel_gravar_o_cliente string.
                Mensagem.exibirAviso(this,
                        validadorEndereco.obterTodasAsMensagensDeErro(R.string.erro_nao_foi_possivel_gravar_o_cliente));
            }
        } else {
            //Valida o formulario acusando o erro em seu determinado campo
            validarFormulario(validadorCliente);
            // Same handling for a failed client validation; address fields are not filled or
            // checked in this branch.
            Mensagem.exibirAviso(this,
                    validadorCliente.obterTodasAsMensagensDeErro(R.string.erro_nao_foi_possivel_gravar_o_cliente));
        }
    }

    //Executa uma validação no formulário acusando o erro em seus determinados campos.
    private void validarFormulario(ConexusValidador validador) {
        // Each field shows the validator's message for its own error key. Both CPF/CNPJ keys write
        // to the same field; the "not informed" one only when there is no "invalid" one.
        cpf_cnpj.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_CPF_CNPJ_invalido));
        if (cpf_cnpj.getError() == null)
            cpf_cnpj.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_CPF_CNPJ_nao_informado));
        // Each field gets the validator's message for its own key. The null check on cpf_cnpj
        // shows that a missing key yields null, so fields corrected since an earlier attempt lose
        // their previous marker.
        nomeCliente.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_nome_cliente_nao_informado));
        codigoCEP.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_CEP_nao_informado));
        nomeCidade.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_cidade_nao_informada));
        nomeLogradouro.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_logradouro_nao_informado));
        numeroEndereco.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_numero_endereco_nao_informado));
        nomeBairro.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_bairro_nao_informado));
        siglaUF.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_unidade_federativa_nao_informada));
        inscricaoEstadual.setError(validador.obterMensagemDeErroCasoExista(R.string.erro_inscricao_estadual_nao_informada));
    }

    private void gravar() {
        // Writes are chained. The address is sent only after the client write succeeds, and
        // contacts only after the address write succeeds. A failure at any step calls
        // removerRegistroIncompleto and shows that step's message followed by the exception text.
        IClienteService clienteService = Factory.getInstance().getInstanceFor(IClienteService.class);

        clienteService.gravar(endereco.getCliente()).then(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean resultado) {
                IEnderecoService enderecoService = Factory.getInstance()
                        .getInstanceFor(IEnderecoService.class);

                enderecoService.gravar(endereco).then(new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean resultado) {

                        // Each contact write is started inside this loop without waiting for the
                        // previous one, so their callbacks can arrive in any order.
                        for (Contato contato : contatos) {
                            IContatoService contatoService = Factory.getInstance()
                                    .getInstanceFor(IContatoService.class);

                            // Links the contact to the address just written, so the contact
                            // service receives the address it belongs to.
                            contato.setEndereco(endereco);

                            contatoService.gravar(contato).then(new Callback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    // Any one failing contact removes the address, even when other
                                    // contacts in the loop have already been written.
                                    removerRegistroIncompleto();
                                    Mensagem.exibirAviso(CadastroClienteActivity.this,
                                            getString(R.string.alerta_problema_gravacao_contato) + e.getMessage());
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        removerRegistroIncompleto();
                        Mensagem.exibirAviso(CadastroClienteActivity.this,
                                getString(R.string.alerta_problema_gravacao_endereco) + e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // A failed client write also removes the address, although at this point no
                // address write has been attempted.
                removerRegistroIncompleto();
                Mensagem.exibirAviso(CadastroClienteActivity.this,
                        getString(R.string.alerta_problema_gravacao_cliente) + e.getMessage());
            }
        });
    }

    private void removerRegistroIncompleto() {
        // Asks the address service to delete endereco. On success the field becomes null; on
        // failure nothing is changed and no message is shown.
        IEnderecoService enderecoService = Factory.getInstance()
                .getInstanceFor(IEnderecoService.class);

        enderecoService.remover(endereco).then(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean resultado) {
                endereco = null;
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private void preencherRetornoCliente() {
        //Cria a Intent de retorno
        Intent intent = new Intent();

        //Adiciona na Intent o objeto cliente
        intent.putExtra("cliente", endereco.getCliente());
        // RESULT_OK with the client under the cliente key is what the calling screen receives;
        // this is set before the writes started by gravar report back.
        setResult(RESULT_OK, intent);
    }

    private void resgatarCidade() {
        // Pads the typed code to six digits before querying. For example, "42" parses to 42 and
        // %06d gives "000042". A found city fills city and state. A missing city warns the user
        // and clears the field, both text boxes and the cidade field.
        ICidadeService cidadeService = Factory.getInstance().getInstanceFor(ICidadeService.class);

        if (codigoCidade.getText() != null && !codigoCidade.getText().toString().isEmpty()) {
            cidadeService.consultarPorCodigo(String.format("%06d",
                    Integer.parseInt(codigoCidade.getText().toString()))).then(new Callback<Cidade>() {
                @Override
                public void onSuccess(Cidade cidade) {

                    if (cidade != null) {
                        preencherDadosCidade(cidade);
                    } else {
                        Mensagem.exibirAviso(CadastroClienteActivity.this, getString(R.string.alerta_cidade_nao_encontrada));
                        // The qualified name is needed because the callback parameter cidade hides
                        // the field.
                        CadastroClienteActivity.this.cidade = null;
                        nomeCidade.setText("");
                        codigoCidade.setText("");

                        // Focus is requested through post so that it runs after the current focus
                        // change has finished, putting the cursor back into the cleared field.
                        codigoCidade.post(new Runnable() {
                            @Override
                            public void run() {
                                codigoCidade.requestFocusFromTouch();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Mensagem.exibirAviso(CadastroClienteActivity.this,
                            getString(R.string.alerta_problema_recuperacao_cidade) + e.getMessage());
                }
            });
        } else {
            // An empty field means the user left without typing, so the last resolved city is
            // shown again, since entering the field had cleared it.
            if (cidade != null) {
                nomeCidade.setText(cidade.getNome());
                codigoCidade.setText(cidade.getCodigo());
            }
        }

    }

    private void resgatarBairro() {
        // Works like resgatarCidade: the code is padded to six digits ("7" becomes "000007"), a
        // missing neighborhood clears the bairro field and both text boxes, and an empty field
        // restores the last one resolved.
        IBairroService bairroService = Factory.getInstance().getInstanceFor(IBairroService.class);

        if (codigoBairro.getText() != null && !codigoBairro.getText().toString().isEmpty()) {
            bairroService.consultarPorCodigo(String.format("%06d",
                    Integer.parseInt(codigoBairro.getText().toString())))
                    .then(new Callback<Bairro>() {
                        @Override
                        public void onSuccess(Bairro bairro) {

                            if (bairro != null) {
                                preencherDadosBairro(bairro);
                            } else {
                                Mensagem.exibirAviso(CadastroClienteActivity.this, getString(R.string.alerta_bairro_nao_encontrado));
                                CadastroClienteActivity.this.bairro = null;
                                nomeBairro.setText("");
                                codigoBairro.setText("");

                                codigoBairro.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        codigoBairro.requestFocusFromTouch();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Mensagem.exibirAviso(CadastroClienteActivity.this,
                                    getString(R.string.alerta_problema_recuperacao_bairro) + e.getMessage());
                        }
                    });
        } else {
            if (bairro != null) {
                nomeBairro.setText(bairro.getNome());
                codigoBairro.setText(bairro.getCodigo());
            }
        }
    }

    private void resgatarUF() {
        IUnidadeFederativaService unidadeFederativaService = Factory
                .getInstance()
                .getInstanceFor(IUnidadeFederativaService.class);

        if (siglaUF.getText() != null && !siglaUF.getText().toString().isEmpty()) {
            // The abbreviation is sent exactly as typed, with no padding or case change. A found
            // state fills only siglaUF and the unidadeFederativa field.
            unidadeFederativaService.consultarPorSigla(siglaUF.getText().toString())
                    .then(new Callback<UnidadeFederativa>() {
                        @Override
                        public void onSuccess(UnidadeFederativa unidadeFederativa) {

                            if (unidadeFederativa != null) {
                                preencherDadosUnidadeFederativa(unidadeFederativa);
                            } else {
                                Mensagem.exibirAviso(CadastroClienteActivity.this, getString(R.string.alerta_uf_nao_encontrada));
                                CadastroClienteActivity.this.unidadeFederativa = null;
                                siglaUF.setText("");

                                siglaUF.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        siglaUF.requestFocusFromTouch();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Mensagem.exibirAviso(CadastroClienteActivity.this,
                                    getString(R.string.alerta_problema_recuperacao_uf) + e.getMessage());
                        }
                    });
        } else {
            if (unidadeFederativa != null) {
                siglaUF.setText(unidadeFederativa.getSigla());
            }
        }
    }

    private void resgatarCEP() {
        ICEPService cepService = Factory.getInstance().getInstanceFor(ICEPService.class);

        if (codigoCEP.getText() != null && !codigoCEP.getText().toString().isEmpty()) {
            // Eight characters are read as a CEP without its hyphen and reshaped to 00000-000. For
            // example, "12345678" becomes "12345-678". Any other length, such as an already
            // hyphenated "12345-678", is sent unchanged.
            String codigoCEPString = codigoCEP.getText().toString();

            //Formata o CEP sem hífen no formato 00000-000
            if (codigoCEPString.length() == 8) {
                codigoCEPString = codigoCEPString.substring(0, 5) + "-" +
                        codigoCEPString.substring(5, codigoCEPString.length());
            }

            cepService.consultarPorCodigo(codigoCEPString).then(new Callback<CEP>() {
                @Override
                public void onSuccess(CEP cep) {
                    if (cep != null) {
                        // A found CEP goes through preencherDadosCEP, which also fills
                        // neighborhood, state, city and street.
                        preencherDadosCEP(cep);
                    } else {
                        Mensagem.exibirAviso(CadastroClienteActivity.this, getString(R.string.alerta_cep_nao_encontrado));
                        CadastroClienteActivity.this.cep = null;
                        codigoCEP.setText("");

                        codigoCEP.post(new Runnable() {
                            @Override
                            public void run() {
                                codigoCEP.requestFocusFromTouch();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Mensagem.exibirAviso(CadastroClienteActivity.this,
                            getString(R.string.alerta_problema_recuperacao_cep) + e.getMessage());
                }
            });
        } else {
            // An empty field restores the code of the last resolved CEP; the other fields it
            // filled are left as they are.
            if (cep != null) {
                codigoCEP.setText(cep.getCodigo());
            }
        }
    }

    //Atricui todos os componentes da interface para seus para seus referidos objetos
    //JAVA, e executar ajutes necessarios.
    private void atribuirComponentesInterface() {

        //Atribui o objeto listViewContatos
        listViewContatos = (ListView) findViewById(R.id.cadastro_cliente_lista_contatos);

        //Configura a ListView para ter somente um item selecionado
        listViewContatos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        //Registra os menus de contexto da activity na listViewContatos
        registerForContextMenu(listViewContatos);

        //Atribuir o objeto radioFisica
        radioFisica = (RadioButton) findViewById(R.id.cadastro_cliente_radio_fisica);

        //Atribuir o objeto radioJuridica
        radioJuridica = (RadioButton) findViewById(R.id.cadastro_cliente_radio_juridica);

        //Atribuir o objeto botaoLocalizaCidades
        botaoLocalizaCidade = (ImageButton) findViewById(R.id.cadastro_cliente_localiza_cidade);

        //Atribuir o objeto botaoLocalizaBairros
        botaoLocalizaBairro = (ImageButton) findViewById(R.id.cadastro_cliente_localiza_bairro);

        //Atribuir o objeto botaoLocalizaUnidadesFederativas
        botaoLocalizaUnidadeFederativa = (ImageButton) findViewById(R.id.cadastro_cliente_localiza_uf);

        //Atribuir o objeto botaoLocalizaCEPs
        botaoLocalizaCEP = (ImageButton) findViewById(R.id.cadastro_cliente_localiza_cep);

        //Atribuir o objeto codigoCidade
        codigoCidade = (EditText) findViewById(R.id.cadastro_cliente_codigo_cidade);

        //Atribuir o objeto nomeCidade
        nomeCidade = (EditText) findViewById(R.id.cadastro_cliente_descricao_cidade);

        //Atribuir o objeto nomeCliente
        nomeCliente = (EditText) findViewById(R.id.cadastro_cliente_nome);

        //Atribuir o objeto cpf_cnpj
        cpf_cnpj = (EditText) findViewById(R.id.cadastro_cliente_cpf_cnpj);

        //Atribuir o objeto codigoBairro
        codigoBairro = (EditText) findViewById(R.id.cadastro_cliente_codigo_bairro);

        //Atribuir o objeto nomeBairro
        nomeBairro = (EditText) findViewById(R.id.cadastro_cliente_descricao_bairro);

        //Atribuir o objeto codigoCEP
        codigoCEP = (EditText) findViewById(R.id.cadastro_cliente_cep);

        //Atribuir o objeto siglaUF
        siglaUF = (EditText) findViewById(R.id.cadastro_cliente_uf);

        //Atribuir o objeto checkEnderecoCobranca
        checkEnderecoCobranca = (CheckBox) findViewById(R.id.cadastro_cliente_check_endereco_cobranca);

        //Atribuir o objeto checkEnderecoComercial
        checkEnderecoComercial = (CheckBox) findViewById(R.id.cadastro_cliente_check_endereco_comercial);

        //Atribuir o objeto checkEnderecoPrincipal
        checkEnderecoPrincipal = (CheckBox) findViewById(R.id.cadastro_cliente_check_endereco_principal);

        //Atribuir o objeto checkEnderecoCorreio
        checkEnderecoCorreio = (CheckBox) findViewById(R.id.cadastro_cliente_check_endereco_correio);

        //Atribuir o objeto checkEnderecoEntrega
        checkEnderecoEntrega = (CheckBox) findViewById(R.id.cadastro_cliente_check_endereco_entrega);

        //Atribuir o objeto residencial
        checkEnderecoResidencial = (CheckBox) findViewById(R.id.cadastro_cliente_check_endereco_residencial);

        //Atribuir o objeto complemento
        complemento = (EditText) findViewById(R.id.cadastro_cliente_complemento);

        //Atribuir o objeto inscricaoEstadual
        inscricaoEstadual = (EditText) findViewById(R.id.cadastro_cliente_inscricao_estadual);

        //Atribuir o objeto nomeLogradouro
        nomeLogradouro = (EditText) findViewById(R.id.cadastro_cliente_logradouro);

        //Atribuir o objeto numeroEndereco
        numeroEndereco = (EditText) findViewById(R.id.cadastro_cliente_numero);

        //Atribuir o objeto botaoAdicionarContato
        botaoAdicionarContato = (ImageButton) findViewById(R.id.botao_adicionar_contato);

        // SETA O ÍCONE NOS IMAGEBUTTONS ---------------------------------------------------------//

        Drawable localizaCidades = SVGUtils.getBitmapDrawable(this, R.raw.icone_localiza_cidades);
        // Each lookup button gets an icon rendered from an SVG raw resource; the buttons must
        // already have been found above.
        SVGUtils.setDrawable(botaoLocalizaCidade, localizaCidades);

        Drawable localizaBairros = SVGUtils.getBitmapDrawable(this, R.raw.icone_localiza_bairros);
        SVGUtils.setDrawable(botaoLocalizaBairro, localizaBairros);

        Drawable localizaUnidadesFederativas = SVGUtils.getBitmapDrawable(this, R.raw.icone_localiza_uf);
        SVGUtils.setDrawable(botaoLocalizaUnidadeFederativa, localizaUnidadesFederativas);

        Drawable localizaCEPs = SVGUtils.getBitmapDrawable(this, R.raw.icone_localiza_cep);
        SVGUtils.setDrawable(botaoLocalizaCEP, localizaCEPs);

        Drawable adicionarContato = SVGUtils.getBitmapDrawable(this, R.raw.icone_adicionar_contato_mono);
        SVGUtils.setDrawable(botaoAdicionarContato, adicionarContato);
    }

    //Preenche os dados da classe bairro em um endereço
    private void preencherDadosBairro(Bairro bairro) {
        // A null neighborhood, such as one missing from a CEP, leaves both the field and the text
        // boxes unchanged.
        if (bairro != null) {
            this.bairro = bairro;
            nomeBairro.setText(bairro.getNome());
            codigoBairro.setText(bairro.getCodigo());
        }
    }

    //Preenche os dados da classe unidade federativo em um endereço
    private void preencherDadosUnidadeFederativa(UnidadeFederativa unidadeFederativa) {
        if (unidadeFederativa != null) {
            // Only the abbreviation is shown; the state object itself is kept for the save.
            this.unidadeFederativa = unidadeFederativa;
            siglaUF.setText(unidadeFederativa.getSigla());
        }
    }

    //Preenche os dados da classe cidade em um endereço
    private void preencherDadosCidade(Cidade cidade) {
        if (cidade != null) {
            this.cidade = cidade;
            nomeCidade.setText(cidade.getNome());
            codigoCidade.setText(cidade.getCodigo());

            // The city's own state overwrites whatever state was picked or typed before, as long
            // as it is not null.
            preencherDadosUnidadeFederativa(cidade.getUf());
        }
    }

    //Preenche os dados da classe CEP em um endereço
    private void preencherDadosCEP(CEP cep) {
        if (cep != null) {
            this.cep = cep;
            codigoCEP.setText(cep.getCodigo());

            // Neighborhood, then state, then city. Because the city step refills the state from
            // cidade.getUf(), the city's state wins over the CEP's state whenever both are
            // present. The street name is taken from the CEP last.
            preencherDadosBairro(cep.getBairro());
            preencherDadosUnidadeFederativa(cep.getUnidadeFederativa());
            preencherDadosCidade(cep.getCidade());

            nomeLogradouro.setText(cep.getNomeLogradouro());

        }
    }

    //Preenche a lista da contatos
    private void preencherListaContatos(List<Contato> contatos) {

        ListaContatoEnderecoAdapter listaContatoEnderecoAdapter;

        // Both callers pass this.contatos, so the check and the adapter read the same list. An
        // empty list gets a fresh ArrayList for the adapter.
        if (!this.contatos.isEmpty()) {
            listaContatoEnderecoAdapter = new ListaContatoEnderecoAdapter(CadastroClienteActivity.this, contatos);
        } else {
            listaContatoEnderecoAdapter = new ListaContatoEnderecoAdapter(CadastroClienteActivity.this, new ArrayList<Contato>());
        }

        listViewContatos.setAdapter(listaContatoEnderecoAdapter);
        // A new adapter is set after every change, and the list's layout height is then adjusted
        // using the altura_somar_lista_contato resource.
        Componentes.ajustarAlturaLayoutLista(listViewContatos,
                getResources().getInteger(R.integer.altura_somar_lista_contato), this);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only menu items that carry adapter menu info are handled. Edit opens the contact screen
        // with the selected contact and its list position under request code 995. Remove deletes
        // by List.remove(Object), which matches through equals, and then rebuilds the list.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (info != null) {
            switch (item.getItemId()) {
                case R.id.cadastro_cliente_menu_contexto_contato_editar:
                    Intent intent = new Intent(this, CadastroContatoEnderecoActivity.class);
                    intent.putExtra("contato", contatoSelecionado);
                    intent.putExtra("indiceItemLista", info.position);
                    startActivityForResult(intent, 995);
                    break;
                case R.id.cadastro_cliente_menu_contexto_contato_remover:
                    contatos.remove(contatoSelecionado);
                    preencherListaContatos(contatos);
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Items come from cadastro_cliente_contato_itens; the menu is registered only on
        // listViewContatos, in atribuirComponentesInterface.
        getMenuInflater().inflate(R.menu.cadastro_cliente_contato_itens, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The lookup results (codes 999 to 996) are used only when RESULT_OK comes back with a
        // non-null extra under the expected key; a cancelled search changes nothing.
        if (requestCode == 999 && resultCode == RESULT_OK
                && data.getSerializableExtra("cidade") != null) {
            preencherDadosCidade((Cidade) data.getSerializableExtra("cidade"));
        }

        if (requestCode == 998 && resultCode == RESULT_OK
                && data.getSerializableExtra("bairro") != null) {
            preencherDadosBairro((Bairro) data.getSerializableExtra("bairro"));
        }

        if (requestCode == 997 && resultCode == RESULT_OK
                && data.getSerializableExtra("unidadeFederativa") != null) {
            preencherDadosUnidadeFederativa((UnidadeFederativa) data.getSerializableExtra("unidadeFederativa"));
        }

        if (requestCode == 996 && resultCode == RESULT_OK
                && data.getSerializableExtra("cep") != null) {
            preencherDadosCEP((CEP) data.getSerializableExtra("cep"));
        }

        // An edited contact replaces the entry at indiceItemLista, defaulting to 0 if that extra
        // is missing. It is then appended at the end. For example, editing position 1 of [A, B, C]
        // removes B, giving [A, C], and adding the edited B gives [A, C, B]. Without the edit flag
        // the contact is simply appended.
        if (requestCode == 995 && resultCode == RESULT_OK) {

            //Resgata o objeto contato da Intent
            Contato contato = (Contato) data.getSerializableExtra("contato");

            //Verifica se o objeto contato foi realmente resgatado
            if (contato != null) {

                //Filtra se a activity foi chamada com a informação que é para atualizar um contato
                if (data.getBooleanExtra("modoEdicao", false)) {

                    //Resgata o indice do contato
                    int indiceItemLista = data.getIntExtra("indiceItemLista", 0);

                    //Remove da lista o contato com aquele indice
                    contatos.remove(indiceItemLista);
                }

                //Add a contato na lita da contatos
                contatos.add(contato);

                //Ajusta a lista de contatos com a nova lista
                preencherListaContatos(contatos);
            }

        }
    }
}
