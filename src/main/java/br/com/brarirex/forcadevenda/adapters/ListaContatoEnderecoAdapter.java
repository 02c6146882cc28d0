/*
 * Lists an address's contacts, one row each showing the contact type and name, the description and
 * a menu button. Unlike the other list adapters here, it keeps the caller's list itself rather
 * than a copy, so the caller's changes appear once the widget redraws. The menu icon is rendered
 * from an SVG resource once, in the constructor, and shared by all rows. Clicking the button opens
 * a context menu.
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
import br.com.brarirex.forcadevenda.domain.models.Contato;

import com.brarirex.utilities.svg.SVGUtils;

import java.util.List;

public class ListaContatoEnderecoAdapter extends BaseAdapter {

    private final Context context;
    private final List<Contato> contatos;
    private final Drawable imagemMenu;
    private int animation;

    /**
     * Construtor da lista de contatos.
     * @param context Contexto.
     * @param contatos Contatos da lista.
     */
    public ListaContatoEnderecoAdapter(final Context context, final List<Contato> contatos) {
        this.context = context;
        // This is a shared reference: the caller owns the list and must notify the adapter after
        // changing it.
        this.contatos = contatos;
        this.animation = R.anim.fade_in;
        // One Drawable built here serves every row, so the SVG is not decoded again in each
        // getView.
        this.imagemMenu = SVGUtils.getBitmapDrawable(context, R.raw.icone_menu);
    }

    @Override
    public int getCount() {
        return this.contatos.size();
    }

    @Override
    public Object getItem(int indice) {
        return this.contatos.get(indice);
    }

    @Override
    public long getItemId(int indice) {
        return this.contatos.get(indice).getId();
    }

    @Override
    public View getView(final int indice, final View view, final ViewGroup viewGroup) {

        View linha = view;
        final ViewHolder viewHolder;

        if (linha == null) {
            final LayoutInflater inflater = LayoutInflater.from(this.context);
            linha = inflater.inflate(R.layout.item_lista_contato_cliente, null);

            viewHolder = new ViewHolder(linha);
            linha.setTag(viewHolder);
        } else {
            // Only recycled rows are animated, so a freshly inflated row appears without the
            // effect.
            viewHolder = (ViewHolder) linha.getTag();

            final Animation animation = AnimationUtils.loadAnimation(context, this.animation);
            linha.startAnimation(animation);
        }

        final Contato contato = this.contatos.get(indice);
        // A contact whose type description is Celular and whose name is Compras reads "Celular -
        // Compras". The contact type must be non-null.
        viewHolder.nome.setText(contato.getTipoContato().getDescricao() + " - " + contato.getNome());
        viewHolder.descricao.setText(contato.getDescricao());
        // The listener is set again on each bind and replaces whatever a recycled row held. It
        // shows the context menu of the clicked button itself.
        viewHolder.acoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.showContextMenu();
            }
        });

        // This runs on each bind, so every row, new or recycled, shows the shared menu icon.
        SVGUtils.setDrawable(viewHolder.acoes, imagemMenu);

        return linha;
    }

    class ViewHolder {

        private TextView nome;
        private TextView descricao;
        private ImageButton acoes;

        /**
         * Construtor padrão para o preenchimento da lista de contatos.
         * @param view View a ser preenchida.
         */
        public ViewHolder(final View view) {
            this.descricao = (TextView) view.findViewById(R.id.cadastro_cliente_item_contato_descricao);
            this.nome = (TextView) view.findViewById(R.id.cadastro_cliente_item_contato_tipo_nome);
            this.acoes = (ImageButton) view.findViewById(R.id.cadastro_cliente_menu_contato);
        }
    }
}
