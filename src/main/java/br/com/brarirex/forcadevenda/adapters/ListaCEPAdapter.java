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
import br.com.brarirex.forcadevenda.domain.models.CEP;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows each CEP with code, street name and state sigla. Rows reuse ViewHolders stored in their
 * tags.
 */
public class ListaCEPAdapter extends BaseAdapter {

    private final Context context;
    private final List<CEP> ceps;
    private int animation;

    /**
     * Construtor padrão da lista de CEPS.
     * @param context Contexto.
     * @param ceps Lista de CEPS.
     */
    public ListaCEPAdapter(final Context context, final Collection<CEP> ceps) {
        this.context = context;
        // Copies the collection, so later changes to the caller's collection don't reach the list.
        // A null collection throws NullPointerException.
        this.ceps = new ArrayList<CEP>(ceps);
        this.animation = R.anim.fade_in;
    }

    @Override
    public int getCount() {
        return this.ceps.size();
    }

    @Override
    public Object getItem(final int indice) {
        return this.ceps.get(indice);
    }

    @Override
    public long getItemId(final int indice) {
        // Row ids are the CEP model ids.
        return this.ceps.get(indice).getId();
    }

    /**
     * Adiciona uma lista de CEPS à lista.
     * @param CEPs Ceps à serem adicionados.
     */
    public void adicionarCEPS(final List<CEP> CEPs) {
        this.ceps.addAll(CEPs);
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
            linha = inflater.inflate(R.layout.item_lista_cep, null);

            viewHolder = new ViewHolder(linha);
            linha.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) linha.getTag();
        }

        final CEP cep = this.ceps.get(indice);

        // Code and separator share one view, e.g. code 12 shows "12 - ".
        viewHolder.codigo.setText(cep.getCodigo() + " - ");
        viewHolder.nomeLogradouro.setText(cep.getNomeLogradouro());
        // Every CEP must have a UnidadeFederativa, or rendering throws NullPointerException.
        viewHolder.siglaUnidadeFederativa.setText(cep.getUnidadeFederativa().getSigla() + " - ");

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
        private TextView nomeLogradouro;
        private TextView siglaUnidadeFederativa;

        /**
         * Construtor padrão para o preenchimento da lista de CEPS.
         * @param view View a ser preenchida.
         */
        public ViewHolder(final View view) {
            this.codigo = (TextView) view.findViewById(R.id.item_codigo);
            this.nomeLogradouro = (TextView) view.findViewById(R.id.item_nome_logradouro);
            this.siglaUnidadeFederativa = (TextView) view.findViewById(R.id.item_sigla_unidade_federativa);
        }
    }
}
