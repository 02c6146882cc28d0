/*
 * Shows Preco entries as code-and-name rows in an Android list view, using the same
 * item_lista_codigo_nome layout as the other code-and-name lists. The given collection is copied
 * once into an internal list, so positions follow its iteration order at that moment. getView
 * reuses recycled rows through a ViewHolder and animates each bound row with the resource chosen
 * through setAnimation.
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
import br.com.brarirex.forcadevenda.domain.models.Preco;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListaPrecoAdapter extends BaseAdapter {
    private final List<Preco> precos;
    private final Context context;
    private int animation;

    public ListaPrecoAdapter(Context context, Collection<Preco> precos) {
        this.context = context;
        // This is a snapshot: adding to or removing from the source collection later does not
        // change the rows.
        this.precos = new ArrayList<Preco>(precos);
        this.animation = R.anim.fade_in;
    }

    public int getCount() {
        return this.precos.size();
    }

    public Object getItem(int indice) {
        return this.precos.get(indice);
    }

    public long getItemId(int indice) {
        return precos.get(indice).getId();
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

        Preco preco = precos.get(indice);

        // The trailing " - " joins code and name visually; for example, code 2 reads "2 - " before
        // the name.
        viewHolder.codigo.setText(preco.getCodigo() + " - ");
        viewHolder.nome.setText(preco.getNome());

        // The animation is loaded fresh for each bind and applied whether the row was inflated or
        // recycled.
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
     * Keeps the two text views found by id, so recycled rows skip the view lookup.
     */
    class ViewHolder {
        private TextView codigo;
        private TextView nome;

        public ViewHolder(View v) {
            codigo = (TextView) v.findViewById(R.id.item_codigo);
            nome = (TextView) v.findViewById(R.id.item_nome);
        }
    }
}
