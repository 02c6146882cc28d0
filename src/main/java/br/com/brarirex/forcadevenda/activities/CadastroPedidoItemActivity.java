/*
 * Edits one order item and returns it to the caller as the activity result. Product and price
 * selection happen in ProdutoFragment and PrecoFragment, which call back into this activity
 * through ICallbackCadastroPedidoItem. A chosen price starts a lookup of the current unit value.
 * Quantity, unit value, discount and surcharge are reformatted on focus loss and feed calcular,
 * which keeps the total field up to date. The valorUnitarioPreenchidoAutomaticamente flag
 * separates values the code writes from values the user types: a user edit of the unit value drops
 * the selected price. On save, a new PedidoItem is built from the form and fragments and
 * validated. It is returned with RESULT_OK, or its errors are spread over the fields and
 * fragments.
 */
package br.com.brarirex.forcadevenda.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.interfaces.ICallbackCadastroPedidoItem;
import br.com.brarirex.forcadevenda.activities.manipuladores.FormataDados;
import br.com.brarirex.forcadevenda.activities.tasks.AsyncTaskConsultaEstoqueProdutoEmpresa;
import br.com.brarirex.forcadevenda.application.ForcaDeVendaApplication;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.PedidoItem;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IHistoricoPrecoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoEmpresaService;
import br.com.brarirex.forcadevenda.fragments.PrecoFragment;
import br.com.brarirex.forcadevenda.fragments.ProdutoFragment;
import br.com.brarirex.framework.utility.ConexusValidador;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CadastroPedidoItemActivity extends ActionBarActivity implements ICallbackCadastroPedidoItem {

    private EditText quantidade;
    private EditText valorTotal;
    private EditText valorUnitario;
    private EditText valorAcrescimo;
    private EditText valorDesconto;
    private EditText complemento;
    /**
     * True only when a "pedidoItem" extra was loaded; sent back so the caller can tell an edit
     * from a new item.
     */
    private boolean modoEdicao;
    /**
     * Read with getInt, so it is 0 for a new item or when the extra is missing.
     */
    private int indiceItemLista;

    private ProdutoFragment produtoFragment;
    private PrecoFragment precoFragment;

    //Serve para inidicar de como será preenchido o valor.
    private Boolean valorUnitarioPreenchidoAutomaticamente = true;

    /**
     * Holds the item loaded for editing until the first save, when criarPedidoItem replaces it;
     * fragments read it through carregarItemEdicao.
     */
    private PedidoItem pedidoItem;
    private Empresa empresa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_pedido_item);

        // Stays false unless carregarDadosPedidoItemParaEdicao finds an item in the intent.
        modoEdicao = false;

        this.atribuirComponentesInterface();
        this.configurarActionBar();
        this.carregarFragments();
        this.configurarComportamentos();
        // Edit loading runs before carregarEmpresa; carregarEmpresa reads the "empresa" extra only
        // if empresa is still null, so the extra is not read twice.
        this.carregarDadosPedidoItemParaEdicao();
        this.carregarEmpresa();

        // The product fragment gets the company, which it needs for product-company data.
        produtoFragment.preencherEmpresa(empresa);

        valorUnitarioPreenchidoAutomaticamente = false;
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
                // Saving first re-reads the price and refreshes the unit value and total, then
                // confirmar reads whatever values the fields hold at that moment.
                precoFragment.resgatarPreco();
                atualizarDadosPreco();
                this.confirmar();
                retorno = true;
                break;
            default:
                retorno = super.onOptionsItemSelected(item);
        }
        return retorno;
    }

    //Pega o fragment PrecoFragment e PorudutoFragment para
    //realizar a criação das duas opções.
    private void carregarFragments() {
        precoFragment = new PrecoFragment();
        // Each fragment is put in its own container in a separate transaction; replace removes
        // whatever was already there.
        FragmentTransaction transactionPreco = this.getSupportFragmentManager().beginTransaction();
        transactionPreco.replace(R.id.cadastro_pedido_item_fragment_preco, precoFragment).commit();

        produtoFragment = new ProdutoFragment();
        FragmentTransaction transactionProduto = this.getSupportFragmentManager().beginTransaction();
        transactionProduto.replace(R.id.cadastro_pedido_item_fragment_produto, produtoFragment).commit();
    }

    //Pega a empresa do intent.
    private void carregarEmpresa() {
        Bundle parametros = getIntent().getExtras();
        if (empresa == null && parametros != null && parametros.get("empresa") != null) {
            empresa = (Empresa) parametros.get("empresa");
        }
    }

    //Pega o PedidoItem passado pela intent e preenche os parâmetros correspondentes.
    private void carregarDadosPedidoItemParaEdicao() {
        Bundle parametros = getIntent().getExtras();
        if (parametros != null && parametros.get("pedidoItem") != null) {
            modoEdicao = true;
            pedidoItem = (PedidoItem) parametros.get("pedidoItem");

            complemento.setText(pedidoItem.getComplemento());
            FormataDados.atribuirValorFloat(quantidade, pedidoItem.getQuantidade(), true);
            FormataDados.atribuirValorFloat(valorUnitario, pedidoItem.getValorUnitario(), true);
            FormataDados.atribuirValorFloat(valorAcrescimo, pedidoItem.getValorAcrescimo(), true);
            FormataDados.atribuirValorFloat(valorDesconto, pedidoItem.getValorDesconto(), true);

            // The total is not loaded from the item; calcular derives it from the values just
            // written.
            indiceItemLista = parametros.getInt("indiceItemLista");
            empresa = (Empresa) parametros.get("empresa");

            // For example, quantity 2 and unit value 10 give a total of 20 on opening.
            calcular();
        }
    }

    //Pega os EditText da tela e atribui a variável correspondentes.
    private void atribuirComponentesInterface() {
        quantidade = (EditText) findViewById(R.id.cadastro_pedido_item_quantidade);
        valorTotal = (EditText) findViewById(R.id.cadastro_pedido_item_valor_total);
        valorUnitario = (EditText) findViewById(R.id.cadastro_pedido_item_valor_unitario);
        valorAcrescimo = (EditText) findViewById(R.id.cadastro_pedido_item_valor_acrescimo);
        valorDesconto = (EditText) findViewById(R.id.cadastro_pedido_item_valor_desconto);
        complemento = (EditText) findViewById(R.id.cadastro_pedido_item_complemento);
    }

    private void configurarActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_padrao);
        setSupportActionBar(toolbar);

    }

    //Ouve e atualiza os dados quando é tirado o foco dos dados e quando o valor
    //é digitado manualmente.
    private void configurarComportamentos() {
        valorAcrescimo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // On focus loss the typed text is normalized to float format before it is used
                    // in the total.
                    FormataDados.converterParaFloat(valorAcrescimo, true);

                    calcular();
                }
            }

        });

        valorDesconto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    FormataDados.converterParaFloat(valorDesconto, true);

                    calcular();
                }
            }
        });
        valorUnitario.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The flag surrounds the reformatting, so rewriting the user's own value does
                    // not count as a new manual edit.
                    valorUnitarioPreenchidoAutomaticamente = true;
                    FormataDados.converterParaFloat(valorUnitario, true);

                    calcular();
                    valorUnitarioPreenchidoAutomaticamente = false;
                }
            }
        });
        valorUnitario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while the flag is false, that is typed by the user, clear the
                // price chosen in PrecoFragment; text written by the code inside the flag does
                // not.
                if (!CadastroPedidoItemActivity.this.valorUnitarioPreenchidoAutomaticamente) {
                    precoFragment.remover();
                }
            }
        });
        quantidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    FormataDados.converterParaFloat(quantidade, true);

                    calcular();
                }
            }
        });
    }

    //Resgata o ProdutoEmpresa a partir da combinação do produto e empresa.
    private ProdutoEmpresa recuperarProdutoEmpresa() {
        IProdutoEmpresaService produtoEmpresaService = Factory.getInstance().getInstanceFor(IProdutoEmpresaService.class);
        // Looks up the product-company pair using the product currently chosen in the fragment and
        // the activity's company.
        return produtoEmpresaService.consultarPorProdutoEmpresa(produtoFragment.retornarProduto(), empresa);
    }

    //Calcula o valor total: valor unitário vezes quantidade (quando ambos
    //estão preenchidos), menos o desconto e mais o acréscimo informados.
    private void calcular() {
        // Example: unit value 10.5, quantity 2, discount 1, surcharge 0.5 gives 21 - 1 + 0.5 =
        // 20.5. If unit value or quantity is empty, the product part is skipped, so a discount of
        // 3 alone yields -3.
        float valorTotal = 0;

        if (valorUnitario.getText() != null && !valorUnitario.getText().toString().isEmpty() &&
                quantidade.getText() != null && !quantidade.getText().toString().isEmpty()) {

            valorTotal += FormataDados.stringParaFloat(valorUnitario.getText().toString()) *
                    FormataDados.stringParaFloat(quantidade.getText().toString());

        }
        if (valorDesconto.getText() != null && !valorDesconto.getText().toString().isEmpty()) {
            valorTotal -= FormataDados.stringParaFloat(valorDesconto.getText().toString());
        }
        if (valorAcrescimo.getText() != null && !valorAcrescimo.getText().toString().isEmpty()) {
            valorTotal += FormataDados.stringParaFloat(valorAcrescimo.getText().toString());
        }

        // The total is written with the false formatting option, unlike the editable fields, which
        // use true.
        FormataDados.atribuirValorFloat(this.valorTotal, valorTotal, false);
    }

    //Consulta o histórico de preço atual do produto para o preço selecionado
    //e preenche o valor unitário automaticamente.
    private void recuperarValorUnitario() {
        IHistoricoPrecoService historicoPrecoService = Factory.getInstance().getInstanceFor(IHistoricoPrecoService.class);
        // With no price selected, nothing is queried and the unit value is left as it is.
        if (precoFragment.retornarPreco() != null) {
            historicoPrecoService.consultarAtual(produtoFragment.retornarProduto(), empresa, precoFragment.retornarPreco())
                    .then(new Callback<HistoricoPreco>() {
                        @Override
                        public void onSuccess(HistoricoPreco historicoPreco) {
                            // Both branches write the unit value while the flag is true, so the
                            // text change itself does not remove the price.
                            valorUnitarioPreenchidoAutomaticamente = true;
                            if (historicoPreco != null) {
                                FormataDados.atribuirValorFloat(valorUnitario, historicoPreco.getValor(), true);
                                FormataDados.converterParaFloat(valorUnitario, true);
                            } else {
                                // No current value for this price: the unit value is cleared and
                                // the price selection is reset explicitly through
                                // preencherPreco(null).
                                valorUnitario.setText("");
                                precoFragment.preencherPreco(null);
                            }
                            valorUnitarioPreenchidoAutomaticamente = false;
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // On failure the unit value keeps its previous text; only a warning
                            // with the exception text is shown.
                            Mensagem.exibirAviso(CadastroPedidoItemActivity.this,
                                    getString(R.string.alerta_problema_recuperacao_valor_unitario) +
                                            e.getMessage());
                        }
                    });
        }
    }

    //Mostra todas as mensagens de erro das respectivas chamadas.
    private void validarFormulario(ConexusValidador validador) {
        // Each field, and the product fragment, gets the validator's message for its own error
        // string.
        produtoFragment.atribuirErroProdutoNaoInformado(validador.obterMensagemDeErroCasoExista
                (R.string.erro_produto_nao_informado));
        valorTotal.setError(validador.obterMensagemDeErroCasoExista
                (R.string.erro_valor_total_menor_ou_igual_a_zero));
        quantidade.setError(validador.obterMensagemDeErroCasoExista
                (R.string.erro_quantidade_menor_ou_igual_a_zero));
        valorAcrescimo.setError(validador.obterMensagemDeErroCasoExista
                (R.string.erro_valor_acrescimo_negativo));
        valorDesconto.setError(validador.obterMensagemDeErroCasoExista
                (R.string.erro_valor_desconto_negativo));
        valorUnitario.setError(validador.obterMensagemDeErroCasoExista
                (R.string.erro_valor_unitario_negativo));
    }

    private void confirmar() {
        // Recalculates first, so the total matches the fields even if the last edited field never
        // lost focus.
        calcular();
        criarPedidoItem();

        // Validation runs on the freshly built item, not on the one loaded for editing.
        ConexusValidador validadorItemPedido = pedidoItem.validar(getApplicationContext());

        if (!validadorItemPedido.existeAlgumErro()) {
            Intent intent = new Intent();
            intent.putExtra("pedidoItem", pedidoItem);
            intent.putExtra("modoEdicao", modoEdicao);
            intent.putExtra("indiceItemLista", indiceItemLista);
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        } else {
            this.validarFormulario(validadorItemPedido);
            // The price fragment marks its own errors from the same validator.
            precoFragment.validarFragment(validadorItemPedido);

            Mensagem.exibirAviso(this, validadorItemPedido
                    .obterTodasAsMensagensDeErro(R.string.erro_nao_foi_possivel_gravar_o_item_do_pedido));
        }
    }
    //Pega a disponibilidade atual do estoque do produtoEmpresa.
    @Override
    public ProdutoEmpresa consultarEstoqueProdutoEmpresaOnline(ProdutoEmpresa produtoEmpresa) throws ExecutionException,
            InterruptedException, TimeoutException {
        // The stock query runs as an AsyncTask registered with the application's task manager
        // before it starts.
        ForcaDeVendaApplication application = ((ForcaDeVendaApplication) this.getApplication());
        AsyncTaskConsultaEstoqueProdutoEmpresa task = new AsyncTaskConsultaEstoqueProdutoEmpresa
                (produtoEmpresa);
        application.getTaskManager().register(task);
        task.execute();

        // Blocks the calling thread for at most 6000 ms. If the task has not finished by then,
        // TimeoutException reaches the caller, along with any execution or interrupt failure.
        ProdutoEmpresa produtoEmpresaEstoque = task.get(6000, TimeUnit.MILLISECONDS);

        return produtoEmpresaEstoque;
    }
    //Cria um novo PedidoItem com os valores do formulário.
    private void criarPedidoItem() {
        // A new item is built on every save, so only what the form and the two fragments supply is
        // kept. Empty fields are not set.
        pedidoItem = new PedidoItem(produtoFragment.retornarProduto());
        pedidoItem.setPreco(precoFragment.retornarPreco());
        if (complemento.getText() != null && !complemento.getText().toString().isEmpty()) {
            pedidoItem.setComplemento(complemento.getText().toString());
        }
        if (quantidade.getText() != null && !quantidade.getText().toString().isEmpty()) {
            pedidoItem.setQuantidade(FormataDados.stringParaFloat(quantidade.getText().toString()));
        }
        if (valorTotal.getText() != null && !valorTotal.getText().toString().isEmpty()) {
            pedidoItem.setValor(FormataDados.stringParaFloat(valorTotal.getText().toString()));
        }
        if (valorUnitario.getText() != null && !valorUnitario.getText().toString().isEmpty()) {
            pedidoItem.setValorUnitario(FormataDados.stringParaFloat(valorUnitario.getText().toString()));
        }
        if (valorAcrescimo.getText() != null && !valorAcrescimo.getText().toString().isEmpty()) {
            pedidoItem.setValorAcrescimo(FormataDados.stringParaFloat(valorAcrescimo.getText().toString()));
        }
        if (valorDesconto.getText() != null && !valorDesconto.getText().toString().isEmpty()) {
            pedidoItem.setValorDesconto(FormataDados.stringParaFloat(valorDesconto.getText().toString()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to both fragments without checking the request code here.
        precoFragment.onActivityResult(requestCode, resultCode, data);
        produtoFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void atualizarDadosPreco() {
        // The unit value lookup is started before the total is recomputed from the current field
        // values.
        recuperarValorUnitario();
        calcular();
    }

    @Override
    public void informarProdutoSelecionado() {
        // A newly chosen product is turned into its product-company record, which is passed to the
        // price fragment.
        precoFragment.preencherProdutoEmpresa(recuperarProdutoEmpresa());
    }

    @Override
    public PedidoItem carregarItemEdicao(){
        // Returns null for a new item until the first save builds one.
        return this.pedidoItem;
    }

}
