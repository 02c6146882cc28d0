/*
 * Shows Prazo entries as code-and-description rows in an Android list view, using the shared
 * item_lista_codigo_nome layout. The constructor copies the given collection into its own list in
 * iteration order, so later changes to that collection do not reach the adapter. getView recycles
 * rows through a ViewHolder and plays the configured animation on every row it binds.
 */
package br.com.brarirex.forcadevenda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Prazo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListaPrazoAdapter extends BaseAdapter {
    private final List<Prazo> prazos;
    private final Context context;
    private int animation;

    public ListaPrazoAdapter(Context context, Collection<Prazo> prazos) {
        this.context = context;
        // Copying fixes the collection's iteration order at construction, giving each entry a
        // stable index for get.
        this.prazos = new ArrayList<Prazo>(prazos);
        this.animation = R.anim.fade_in;
    }

    public int getCount() {
        return this.prazos.size();
    }

    public Object getItem(int indice) {
        return this.prazos.get(indice);
    }

    public long getItemId(int indice) {
        return prazos.get(indice).getId();
    }

    public View getView(int indice, View view, ViewGroup viewGroup) {
        View linha = view;
        ViewHolder viewHolder;

        if (linha == null) {
            linha = LayoutInflater.from(this.context).inflate(R.layout.item_lista_codigo_nome, null);

            viewHolder = new ViewHolder(linha);
            linha.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) linha.getTag();
        }

        Prazo prazo = prazos.get(indice);

        // The code text carries the separator; for example, code 30 shows "30 - " beside the
        // description view.
        viewHolder.codigo.setText(prazo.getCodigo() + " - ");
        viewHolder.descricao.setText(prazo.getDescricao());

        // This runs for new and recycled rows alike, unlike the order adapters, which animate only
        // recycled rows.
        Animation animacao = AnimationUtils.loadAnimation(this.context, this.animation);
        linha.startAnimation(animacao);

        return linha;
    }

    /**
     * Takes effect on rows bound after the call; rows already on screen keep their animation.
     */
    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public int getAnimation() {
        return this.animation;
    }



    /**
     * Maps the layout's item_codigo and item_nome views to the code and the description.
     */
    class ViewHolder {
        private TextView codigo;
        private TextView descricao;

        public ViewHolder(View v) {
            codigo = (TextView) v.findViewById(R.id.item_codigo);
            descricao = (TextView) v.findViewById(R.id.item_nome);
        }
    }
}
