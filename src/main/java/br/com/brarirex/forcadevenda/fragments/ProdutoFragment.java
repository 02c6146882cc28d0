/*
 * Lets the user choose the product for an order item by typing its code or by opening
 * ConsultaProdutoActivity, and shows the stock held for that product at the company set through
 * preencherEmpresa. Each chosen Produto is paired with its ProdutoEmpresa record through
 * IProdutoEmpresaService. That record supplies the displayed quantity, and the refresh button
 * updates it from the host's online query and saves it back. The host activity must implement
 * ICallbackCadastroPedidoItem. It is told through informarProdutoSelecionado and
 * atualizarDadosPreco when a product is picked by focus loss or by the search screen.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ConsultaProdutoActivity;
import br.com.brarirex.forcadevenda.activities.Mensagem;
import br.com.brarirex.forcadevenda.activities.interfaces.ICallbackCadastroPedidoItem;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoEmpresaService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoService;
import br.com.brarirex.forcadevenda.utilities.Utils;
import br.com.brarirex.framework.utility.ConexusDecimalFormat;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.svg.SVGUtils;

import org.jboss.aerogear.android.Callback;

public class ProdutoFragment extends Fragment {

    /**
     * Current product; null until one is chosen, and again after the code is cleared or not found.
     */
    private Produto produto;

    private Button botaoAtualizarQuantidadeDisponivel;
    private EditText nomeProduto;
    private EditText codigoProduto;
    private TextView quantidadeDisponivel;
    private ImageButton botaoConsultaProdutos;
    /**
     * Scopes the code lookup, the search screen and the stock lookup; set only through
     * preencherEmpresa.
     */
    private Empresa empresa;
    /**
     * Stock record for produto at empresa, replaced by preencherProdutoEmpresa; when it is null
     * the quantity text is left as it was.
     */
    private ProdutoEmpresa produtoEmpresa;

    private ICallbackCadastroPedidoItem mCallback;

    public ProdutoFragment() {
    }

    private void atribuirComponentesInterface(View view) {
        botaoConsultaProdutos = (ImageButton) view.findViewById(R.id.fragment_produto_localiza);
        nomeProduto = (EditText) view.findViewById(R.id.fragment_produto_descricao);
        codigoProduto = (EditText) view.findViewById(R.id.fragment_produto_codigo);
        quantidadeDisponivel = (TextView) view.findViewById(R.id.texto_quantidade_disponivel);
        botaoAtualizarQuantidadeDisponivel = (Button) view.findViewById(R.id.botao_atualizar_quantidade_disponivel);

        Drawable icone_localiza_produto = SVGUtils.getBitmapDrawable(getActivity(), R.raw.icone_localiza_produtos);
        SVGUtils.setDrawable(botaoConsultaProdutos, icone_localiza_produto);
    }

    private void configurarComportamentos() {
        botaoConsultaProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConsultaProdutoActivity.class);
                intent.putExtra("empresa", empresa);
                // Started from the activity, so the result for request code 999 reaches the host
                // first and arrives here only if the host forwards it.
                getActivity().startActivityForResult(intent, 999);
            }
        });

        codigoProduto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean estaComFoco) {
                // After the lookup starts, the host is notified and the refresh button is enabled
                // from produto as it stands when resgatarProduto returns.
                if(!estaComFoco) {
                    resgatarProduto();
                    mCallback.informarProdutoSelecionado();
                    mCallback.atualizarDadosPreco();
                    botaoAtualizarQuantidadeDisponivel.setEnabled(produto != null);
                }
            }
        });

        botaoAtualizarQuantidadeDisponivel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atualizarQuantidadeDisponivelOnline();
            }
        });
    }

    private void resgatarProduto() {
        final IProdutoService produtoService = Factory.getInstance().getInstanceFor(IProdutoService.class);

        // An empty code clears produto and both text fields without a query; the quantity text and
        // produtoEmpresa keep their previous values.
        if (codigoProduto.getText() == null || codigoProduto.getText().toString().isEmpty()) {
            produto = null;
            nomeProduto.setText("");
            codigoProduto.setText("");
        } else {
            // The code is sent as typed; on success the field is rewritten with
            // getCodigoPrincipal, even if the typed text differed.
            produtoService.consultarPorCodigoEEmpresa(codigoProduto.getText().toString(), empresa).then(new Callback<Produto>() {
                @Override
                public void onSuccess(Produto data) {
                    if (data != null) {
                        produto = data;
                        nomeProduto.setText(produto.getNome());
                        codigoProduto.setText(produto.getCodigoPrincipal());

                        // Must run before produtoEmpresa is read below, since this lookup replaces
                        // that field.
                        preencherProdutoEmpresa(produto, empresa);

                        if(produtoEmpresa != null) {
                            quantidadeDisponivel.setText(ConexusDecimalFormat.formatarParaQuantidade(produtoEmpresa.getQuantidadeEstoque()));
                        }

                    } else {
                        Mensagem.exibirAviso(getActivity(), getString(R.string.erro_produto_nao_encontrado));
                        produto = null;
                        nomeProduto.setText("");
                        // The not-found path resets the quantity to "0" and, via a posted
                        // Runnable, returns focus to the code field after the current focus change
                        // completes.
                        quantidadeDisponivel.setText("0");
                        codigoProduto.setText("");
                        codigoProduto.post(new Runnable() {
                            public void run() {
                                codigoProduto.requestFocusFromTouch();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed query keeps the previous product and fields; only a warning with
                    // the exception message is shown.
                    Mensagem.exibirAviso(getActivity(), getString(R.string.erro_recuperacao_produto) + e.getMessage());
                }
            });
        }
    }

    private void carregarProdutoItemEdicao() {
        // Runs during onCreateView, so the stock lookup inside preencherProduto uses empresa as it
        // stands then, which is null unless preencherEmpresa ran earlier.
        if (mCallback.carregarItemEdicao() != null) {
            preencherProduto(mCallback.carregarItemEdicao().getProduto());
            mCallback.informarProdutoSelecionado();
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
        View view = inflater.inflate(R.layout.fragment_produto, container, false);
        atribuirComponentesInterface(view);
        configurarComportamentos();

        carregarProdutoItemEdicao();

        return view;
    }

    /**
     * The error is set on the name field, not on the code field.
     */
    public void atribuirErroProdutoNaoInformado(CharSequence mensagem) {
        nomeProduto.setError(mensagem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        if ((requestCode == 999) && (resultCode == Activity.RESULT_OK)) {
            // The extra is cast straight to Produto; if it is missing, produto becomes null and
            // nothing else changes.
            produto = (Produto) returnIntent.getSerializableExtra("produto");

            if (produto != null) {
                preencherProdutoEmpresa(produto, empresa);

                codigoProduto.setText(produto.getCodigoPrincipal());
                nomeProduto.setText(produto.getNome());
                // As when a code is typed, the stock is shown only if the record exists.
                if (produtoEmpresa != null)
                    quantidadeDisponivel.setText(ConexusDecimalFormat.formatarParaQuantidade(produtoEmpresa.getQuantidadeEstoque()));
                // The button is enabled without a check here because produto is known to be
                // non-null inside this branch.
                botaoAtualizarQuantidadeDisponivel.setEnabled(true);
                mCallback.informarProdutoSelecionado();
                mCallback.atualizarDadosPreco();
            }
        }
    }

    public void preencherEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public Produto retornarProduto() {
        return produto;
    }

    /**
     * Sets the product without notifying the host. Null also clears produtoEmpresa and resets the
     * quantity to "0". A product with no stock record leaves the previous quantity text.
     */
    public void preencherProduto(Produto produto) {
        this.produto = produto;

        if (produto != null) {
            preencherProdutoEmpresa(this.produto, empresa);

            nomeProduto.setText(produto.getNome());
            codigoProduto.setText(produto.getCodigoPrincipal());
            if (produtoEmpresa != null)
                quantidadeDisponivel.setText(ConexusDecimalFormat.formatarParaQuantidade(produtoEmpresa.getQuantidadeEstoque()));
        }
        else {
            nomeProduto.setText("");
            codigoProduto.setText("");
            quantidadeDisponivel.setText("0");
            produtoEmpresa = null;
        }
    }

    /**
     * The service returns the record directly rather than through a callback; its result replaces
     * produtoEmpresa even when null.
     */
    private void preencherProdutoEmpresa(Produto produto, Empresa empresa) {
        final IProdutoEmpresaService produtoEmpresaService = Factory.getInstance().getInstanceFor(IProdutoEmpresaService.class);
        produtoEmpresa = produtoEmpresaService.consultarPorProdutoEmpresa(produto, empresa);
    }

    private void atualizarQuantidadeDisponivelOnline() {
        // Connectivity is checked first so the offline case gets its own message instead of the
        // generic query error.
        if(Utils.isOnline()) {
            try {
                // The button spins for as long as the query runs, and the finally block stops it
                // on success and on failure alike.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.clockwise_rotate);
                animation.setRepeatCount(Animation.INFINITE);
                botaoAtualizarQuantidadeDisponivel.startAnimation(animation);

                final IProdutoEmpresaService produtoEmpresaService = Factory.getInstance().getInstanceFor(IProdutoEmpresaService.class);
                // The host performs the online query for the current record; only its quantity is
                // copied into the local record, which is then saved with gravar and shown.
                ProdutoEmpresa produtoEmpresaEstoque = mCallback.consultarEstoqueProdutoEmpresaOnline(produtoEmpresa);

                // With no local record, nothing is updated, saved or displayed.
                if(produtoEmpresa != null) {
                    produtoEmpresa.setQuantidadeEstoque(produtoEmpresaEstoque.getQuantidadeEstoque());
                    produtoEmpresaService.gravar(produtoEmpresa);
                    quantidadeDisponivel.setText(ConexusDecimalFormat.formatarParaQuantidade(produtoEmpresa.getQuantidadeEstoque()));
                }

            } catch (Exception exException) {
                // Any exception from the host query or the save ends here: it is logged and a
                // generic warning is shown, and the previous quantity stays on screen.
                exException.printStackTrace();
                Mensagem.exibirAviso(getActivity(), getString(R.string.erro_nao_foi_possivel_consultar_a_quantidade_disponivel));
            } finally {
                botaoAtualizarQuantidadeDisponivel.clearAnimation();
            }
        } else {
            Mensagem.exibirAviso(getActivity(), getString(R.string.erro_sem_conexao_com_a_internet));
        }
    }
}
