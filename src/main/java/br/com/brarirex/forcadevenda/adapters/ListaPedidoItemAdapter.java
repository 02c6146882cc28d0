/*
 * Turns a list of order items into rows for an Android list view, each showing the product name,
 * quantity, value in reais and a menu button. getView reuses recycled rows through the ViewHolder
 * kept in the row tag and fills every field from the item at that position. The menu icon is
 * rendered once in the constructor and shared by all rows.
 */
package br.com.brarirex.forcadevenda.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.manipuladores.FormataDados;
import br.com.brarirex.forcadevenda.domain.models.PedidoItem;

import com.brarirex.utilities.svg.SVGUtils;

import java.util.List;

public class ListaPedidoItemAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the rows follow whatever this list contains at the moment
     * the list view asks.
     */
    private final List<PedidoItem> pedidoItens;
    private final Context context;
    /**
     * This class has no setter for it, so it stays fade_in.
     */
    private int animation;
    private final Drawable imagemMenu;

    public ListaPedidoItemAdapter(Context context, List<PedidoItem> pedidoItens) {
        this.context = context;
        this.pedidoItens = pedidoItens;
        this.animation = R.anim.fade_in;
        this.imagemMenu = SVGUtils.getBitmapDrawable(context, R.raw.icone_menu);
    }

    public int getCount() {
        return this.pedidoItens.size();
    }

    public Object getItem(int indice) {
        return this.pedidoItens.get(indice);
    }

    public long getItemId(int indice) {
        return pedidoItens.get(indice).getId();
    }

    public View getView(int indice, View view, ViewGroup viewGroup) {
        View linha = view;
        ViewHolder viewHolder;

        // Only rows that come back from recycling get the animation; a newly inflated row shows
        // without it.
        if (linha == null) {
            linha = LayoutInflater.from(this.context).inflate(R.layout.item_lista_itens_pedido, null);

            viewHolder = new ViewHolder(linha);
            linha.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) linha.getTag();

            Animation animation = AnimationUtils.loadAnimation(this.context, this.animation);
            linha.startAnimation(animation);
        }

        PedidoItem pedidoItem = this.pedidoItens.get(indice);

        // Each item must have a product, because its name is read directly.
        viewHolder.nomeProduto.setText(pedidoItem.getProduto().getNome());
        viewHolder.quantidadeItem.setText(String.valueOf(pedidoItem.getQuantidade()));
        viewHolder.valor.setText("R$ " + FormataDados.floatParaString(pedidoItem.getValor()));

        // The button opens its own context menu. Setting the listener on every bind replaces the
        // earlier one instead of stacking listeners.
        viewHolder.acoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.showContextMenu();
            }
        });

        SVGUtils.setDrawable(viewHolder.acoes, imagemMenu);

        return linha;
    }


    /**
     * Caches the four child views so that rebinding a recycled row needs no findViewById calls.
     */
    class ViewHolder {
        private TextView nomeProduto;
        private TextView quantidadeItem;
        private TextView valor;
        private ImageButton acoes;


        public ViewHolder(View v) {
            nomeProduto = (TextView) v.findViewById(R.id.pedido_item_nome);
            quantidadeItem = (TextView) v.findViewById(R.id.pedido_item_quantidade);
            valor = (TextView) v.findViewById(R.id.pedido_item_valor);
            acoes = (ImageButton) v.findViewById(R.id.pedido_item_acoes);
        }
    }
}
