/*
 * Lists ProdutoEmpresa entries as rows with a thumbnail, the product code, the name and the
 * available stock quantity. Rows start from a copy of the given collection, and adicionarProdutos
 * appends more later and refreshes the list. getView recycles rows through a ViewHolder and
 * decodes each product's image bytes at reduced size, falling back to a no-image icon. It also
 * wires a tap on the image to the ConsultaProdutoActivity held as the context.
 */
package br.com.brarirex.forcadevenda.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.ConsultaProdutoActivity;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.framework.utility.ConexusDecimalFormat;

import com.brarirex.utilities.svg.SVGUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListaProdutoAdapter extends BaseAdapter {
    private final List<ProdutoEmpresa> produtosEmpresas;
    private final Context context;
    private int animation;

    public ListaProdutoAdapter(Context context, Collection<ProdutoEmpresa> produtosEmpresas) {
        this.context = context;
        // The copy lets adicionarProdutos grow this list without touching the caller's collection.
        this.produtosEmpresas = new ArrayList<>(produtosEmpresas);
        this.animation = R.anim.fade_in;
    }

    /**
     * New entries go after the existing ones, and notifyDataSetChanged makes the list view query
     * getCount and getView again.
     */
    public void adicionarProdutos(List<ProdutoEmpresa> listaProdutosEmpresas) {
        this.produtosEmpresas.addAll(listaProdutosEmpresas);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.produtosEmpresas.size();
    }

    @Override
    public Object getItem(int indice) {
        return this.produtosEmpresas.get(indice);
    }

    @Override
    public long getItemId(int indice) {
        return produtosEmpresas.get(indice).getId();
    }

    @Override
    public View getView(int indice, View view, ViewGroup viewGroup) {
        View linha = view;
        ViewHolder viewHolder;

        if (linha == null) {
            linha = LayoutInflater.from(this.context).inflate(R.layout.item_lista_consulta_com_imagens, null);

            viewHolder = new ViewHolder(linha);
            linha.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) linha.getTag();
        }

        // Declared final so the click listener below can capture it.
        final Produto produto = produtosEmpresas.get(indice).getProduto();
        Bitmap imagem;

        viewHolder.itemListaCodigo.setText(produto.getCodigoPrincipal() + " - ");
        viewHolder.itemListaNome.setText(produto.getNome());
        viewHolder.textoQuantidadeDisponivel.setText(ConexusDecimalFormat.formatarParaQuantidade(produtosEmpresas.get(indice).getQuantidadeEstoque()));

        // Stored image bytes are decoded; a product without bytes gets the SVG placeholder, which
        // is rendered again on each bind.
        if (produto.getImagem() != null) {
            byte[] byteArrayImagem = produto.getImagem();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes every fourth pixel in each direction; for example, an
            // 800x600 image becomes 200x150, a sixteenth of the memory.
            options.inSampleSize = 4;

            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // empty.
            imagem = BitmapFactory.decodeByteArray(byteArrayImagem, 0, byteArrayImagem.length, options);
        } else {
            imagem = SVGUtils.getBitmapDrawable(this.context, R.raw.icone_sem_imagem).getBitmap();
        }

        viewHolder.itemListaImagem.setImageBitmap(imagem);
        // The cast needs the adapter to have been built with a ConsultaProdutoActivity as its
        // context; any other context fails with ClassCastException when the image is tapped.
        viewHolder.itemListaImagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ConsultaProdutoActivity) context).exibirDetalhesProduto(produto);
            }
        });

        // Every bind animates the row, both newly inflated and recycled ones.
        Animation animacao = AnimationUtils.loadAnimation(this.context, this.animation);
        linha.startAnimation(animacao);

        return linha;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public int getAnimation() {
        return this.animation;
    }

    /**
     * Caches the code, name, image and quantity views found in the row layout.
     */
    class ViewHolder {
        private TextView itemListaCodigo;
        private TextView itemListaNome;
        private ImageView itemListaImagem;
        private TextView textoQuantidadeDisponivel;

        public ViewHolder(View v) {
            itemListaCodigo = (TextView) v.findViewById(R.id.list_view_com_imagem_item_codigo);
            itemListaNome = (TextView) v.findViewById(R.id.list_view_com_imagem_item_nome);
            itemListaImagem = (ImageView) v.findViewById(R.id.list_view_com_imagem_item_imagem);
            textoQuantidadeDisponivel = (TextView) v.findViewById(R.id.texto_quantidade_disponivel);
        }
    }
}
