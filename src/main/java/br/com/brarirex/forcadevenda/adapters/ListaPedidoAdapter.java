/*
 * Turns a list of orders into rows for an Android list view. Each row shows the order's code,
 * customer name, value in reais, and a synced or not-synced icon with a label. The list view calls
 * getCount, getItem and getItemId to size and identify rows, then getView for each visible
 * position. getView reuses a recycled row when one is passed in, reading its cached child views
 * from the ViewHolder stored in the row's tag. The three icons are rendered once from SVG
 * resources in the constructor and shared by every row.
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
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.activities.manipuladores.FormataDados;
import br.com.brarirex.forcadevenda.domain.models.Pedido;

import com.brarirex.utilities.svg.SVGUtils;

import java.util.List;

public class ListaPedidoAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, not a copy: every call reads it again, so whatever it
     * holds when the list view asks decides the rows.
     */
    private final List<Pedido> pedidos;
    private final Context context;
    /**
     * Animation resource played when a row is rebound; it is fade_in until setAnimation replaces
     * it.
     */
    private int animation;
    private final Drawable imagemPedidoNaoSincronizado;
    private final Drawable imagemPedidoSincronizado;
    private final Drawable imagemMenu;

    public ListaPedidoAdapter(Context context, List<Pedido> pedidos) {
        this.context = context;
        this.pedidos = pedidos;
        this.animation = R.anim.fade_in;
        this.imagemPedidoNaoSincronizado = SVGUtils.getDrawable(context, R.raw.icone_pedido_nao_sincronizado);
        this.imagemPedidoSincronizado = SVGUtils.getDrawable(context, R.raw.icone_pedido_sincronizado);
        this.imagemMenu = SVGUtils.getBitmapDrawable(context, R.raw.icone_menu);
    }

    public int getCount() {
        return this.pedidos.size();
    }

    public Object getItem(int indice) {
        return this.pedidos.get(indice);
    }

    public long getItemId(int indice) {
        return pedidos.get(indice).getId();
    }

    public View getView(int indice, View view, ViewGroup viewGroup) {
        View linha = view;
        ViewHolder viewHolder;

        // With no recycled row, the layout is inflated and its children are cached in a ViewHolder
        // on the tag, which the else branch reads back when this row is recycled. Only recycled
        // rows get the animation; a freshly inflated row appears without it.
        if (linha == null) {
            linha = LayoutInflater.from(this.context).inflate(R.layout.item_lista_pedidos, null);

            viewHolder = new ViewHolder(linha);
            linha.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) linha.getTag();

            Animation animation = AnimationUtils.loadAnimation(this.context, this.animation);
            linha.startAnimation(animation);
        }

        Pedido pedido = pedidos.get(indice);

        String codigo = pedido.getCodigo();

        // An order without a code falls back to its id plus a temporary-number label; for example,
        // id 15 shows as "15 - (label)".
        if (codigo == null) {
            codigo = String.valueOf(pedido.getId()) + " - (" + this.context.getString(R.string.label_numero_temporario) + ")";
        }

        viewHolder.codigo.setText(codigo);
        viewHolder.nome.setText(pedido.getNomeCliente());
        // The value is converted to float before formatting and is prefixed with "R$ ".
        viewHolder.valor.setText("R$ " + FormataDados.floatParaString(pedido.getValor().floatValue()));

        // Tapping the menu button opens the context menu of that button view. The listener is
        // replaced on each bind, so listeners never pile up on a reused row.
        viewHolder.acoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.showContextMenu();
            }
        });

        // Both branches set the icon and the text, so a recycled row never keeps the sync state of
        // the order it showed before.
        if (pedido.isSincronizado()) {
            SVGUtils.setDrawable(viewHolder.sincronizado, imagemPedidoSincronizado);
            viewHolder.textoSincronizado.setText(R.string.label_pedido_sincrinizado);
        } else {
            SVGUtils.setDrawable(viewHolder.sincronizado, imagemPedidoNaoSincronizado);
            viewHolder.textoSincronizado.setText(R.string.label_pedido_nao_sincrinizado);
        }

        SVGUtils.setDrawable(viewHolder.acoes, imagemMenu);

        return linha;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    /**
     * Holds the six child views, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        private TextView codigo;
        private TextView nome;
        private TextView valor;
        private TextView textoSincronizado;
        private ImageView sincronizado;
        private ImageButton acoes;

        public ViewHolder(View v) {
            codigo = (TextView) v.findViewById(R.id.pedido_codigo);
            nome = (TextView) v.findViewById(R.id.pedido_pessoa_nome);
            valor = (TextView) v.findViewById(R.id.pedido_valor);
            textoSincronizado = (TextView) v.findViewById(R.id.pedido_texto_sincronizado);
            sincronizado = (ImageView) v.findViewById(R.id.pedido_sincronizado);
            acoes = (ImageButton) v.findViewById(R.id.pedido_acoes);
        }
    }
}
