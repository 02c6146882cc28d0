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
import br.com.brarirex.forcadevenda.domain.models.Cidade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows each Cidade as code and name. Rows are recycled through ViewHolders kept in their tags.
 */
public class ListaCidadeAdapter extends BaseAdapter {

    private final Context context;
    private final List<Cidade> cidades;
    private int animation;

    /**
     * Construtor do adaptador da lista de cidades.
     * @param context Contexto.
     * @param cidades Lista de cidades.
     */
    public ListaCidadeAdapter(final Context context, final Collection<Cidade> cidades) {
        this.context = context;
        // Copies the collection, so later changes to the caller's collection don't reach the list.
        // A null collection throws NullPointerException.
        this.cidades = new ArrayList<Cidade>(cidades);
        this.animation = R.anim.fade_in;
    }

    @Override
    public int getCount() {
        return this.cidades.size();
    }

    @Override
    public Object getItem(final int indice) {
        return this.cidades.get(indice);
    }

    @Override
    public long getItemId(final int indice) {
        // Row ids are the Cidade model ids.
        return this.cidades.get(indice).getId();
    }

    /**
     * Adiciona uma lista de cidades à lista.
     * @param cidades Cidades a serem adicionadas.
     */
    public void adicionarCidades(final List<Cidade> cidades) {
        this.cidades.addAll(cidades);
        // notifyDataSetChanged makes the list redraw with the appended items. Without it the new
        // rows would not appear.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int indice, final View view, final ViewGroup viewGroup) {

        View linha = view;
        final ViewHolder viewHolder;

        // A recycled row already holds its ViewHolder in its tag. Only a freshly inflated row
        // needs one created.
        if (linha == null) {
            final LayoutInflater inflater = LayoutInflater.from(this.context);
            linha = inflater.inflate(R.layout.item_lista_codigo_nome, null);

            viewHolder = new ViewHolder(linha);
            linha.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) linha.getTag();
        }

        final Cidade cidade = this.cidades.get(indice);

        // Code and separator share one view, e.g. code 12 shows "12 - " beside the name.
        viewHolder.codigo.setText(cidade.getCodigo() + " - ");
        viewHolder.nome.setText(cidade.getNome());

        // Loaded and started on every bind, so the animation replays whenever a row is recycled.
        final Animation animation = AnimationUtils.loadAnimation(context, this.animation);
        linha.startAnimation(animation);

        return linha;
    }

    /**
     * Define a animação aplicada às linhas da lista.
     * @param animation Recurso da animação.
     */
    public void setAnimation(int animation) {
        this.animation = animation;
    }

    /**
     * Resgata a animação aplicada às linhas da lista.
     * @return Recurso da animação.
     */
    public int getAnimation() {
        return this.animation;
    }

    class ViewHolder {

        private TextView codigo;
        private TextView nome;

        /**
         * Construtor padrão para o preenchimento da lista de cidades.
         * @param view View a ser preenchida.
         */
        public ViewHolder(final View view) {
            this.codigo = (TextView) view.findViewById(R.id.item_codigo);
            this.nome = (TextView) view.findViewById(R.id.item_nome);
        }
    }
}
