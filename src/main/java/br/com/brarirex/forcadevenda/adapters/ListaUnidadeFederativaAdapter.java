/*
 * Shows UnidadeFederativa entries as sigla-and-name rows in an Android list view, reusing the
 * item_lista_codigo_nome layout. The constructor copies the collection, so the rows keep its
 * iteration order at that moment. getView recycles rows through a ViewHolder and animates each
 * bound row with fade_in, which this class offers no way to change.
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
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListaUnidadeFederativaAdapter extends BaseAdapter {
    private final List<UnidadeFederativa> unidadesFederativas;
    private final Context context;
    private int animation;

    public ListaUnidadeFederativaAdapter(Context context, Collection<UnidadeFederativa> unidadesFederativas) {
        this.context = context;
        // A private copy whose order is fixed at construction and decides each position.
        this.unidadesFederativas = new ArrayList<UnidadeFederativa>(unidadesFederativas);
        this.animation = R.anim.fade_in;
    }

    public int getCount() {
        return this.unidadesFederativas.size();
    }

    public Object getItem(int indice) {
        return this.unidadesFederativas.get(indice);
    }

    public long getItemId(int indice) {
        return unidadesFederativas.get(indice).getId();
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

        UnidadeFederativa unidadeFederativa = unidadesFederativas.get(indice);

        // The sigla goes into the layout's code view, followed by " - "; for example, "SP" shows
        // as "SP - ".
        viewHolder.sigla.setText(unidadeFederativa.getSigla() + " - ");
        viewHolder.nome.setText(unidadeFederativa.getNome());

        // The animation runs on every bind, whether the row is new or recycled.
        Animation animacao = AnimationUtils.loadAnimation(this.context, this.animation);
        linha.startAnimation(animacao);

        return linha;
    }

    /**
     * Maps the item_codigo view to the sigla and the item_nome view to the name.
     */
    class ViewHolder {
        private TextView sigla;
        private TextView nome;

        public ViewHolder(View v) {
            sigla = (TextView) v.findViewById(R.id.item_codigo);
            nome = (TextView) v.findViewById(R.id.item_nome);
        }
    }
}
