/*
 * Feeds a list widget with companies, and each row shows the company's code and name in the shared
 * item_lista_codigo_nome layout. The constructor copies the given collection, and no method here
 * adds or removes items after that. getView reuses recycled rows through a ViewHolder stored in
 * the row tag and plays the configured animation on each bind. setAnimation swaps that animation
 * resource for rows bound afterwards.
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
import br.com.brarirex.forcadevenda.domain.models.Empresa;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListaEmpresaAdapter extends BaseAdapter {

    private final Context context;
    private final List<Empresa> empresas;
    private int animation;

    /**
     * Construtor padrão da lista de empresas.
     * @param context Contexto.
     * @param empresas Lista de empresas.
     */
    public ListaEmpresaAdapter(final Context context, final Collection<Empresa> empresas) {
        this.context = context;
        // Copying detaches the adapter from later changes to the caller's collection.
        this.empresas = new ArrayList<Empresa>(empresas);
        this.animation = R.anim.fade_in;
    }

    @Override
    public int getCount() {
        return this.empresas.size();
    }

    @Override
    public Object getItem(final int indice) {
        return this.empresas.get(indice);
    }

    @Override
    public long getItemId(final int indice) {
        // Row ids use the company code, which is also what the row displays. Two companies with
        // the same code therefore get the same id.
        return this.empresas.get(indice).getCodigo();
    }

    @Override
    public View getView(final int indice, final View view, final ViewGroup viewGroup) {

        View linha = view;
        final ViewHolder viewHolder;

        if (linha == null) {
            final LayoutInflater inflater = LayoutInflater.from(this.context);
            linha = inflater.inflate(R.layout.item_lista_codigo_nome, null);

            viewHolder = new ViewHolder(linha);
            linha.setTag(viewHolder);
        } else {
            // A recycled row brings its ViewHolder from the tag, so the view lookups are skipped.
            viewHolder = (ViewHolder) linha.getTag();
        }

        final Empresa empresa = this.empresas.get(indice);

        // A company with code 7 shows "7 - ", with the name beside it.
        viewHolder.codigo.setText(empresa.getCodigo() + " - ");
        viewHolder.nome.setText(empresa.getNome());

        // The animation is loaded on each bind from the current field value, so a call to
        // setAnimation affects the next row drawn.
        final Animation animation = AnimationUtils.loadAnimation(context, this.animation);
        linha.startAnimation(animation);

        return linha;
    }

    /**
     * Define a animação aplicada às linhas da lista.
     * @param animation Recurso da animação.
     */
    public void setAnimation(int animation) {
        // This expects an animation resource id such as R.anim.fade_in, which AnimationUtils loads
        // in getView.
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
         * Construtor padrão para o preenchimento da lista de empresas.
         * @param view View a ser preenchida.
         */
        public ViewHolder(final View view) {
            this.codigo = (TextView) view.findViewById(R.id.item_codigo);
            this.nome = (TextView) view.findViewById(R.id.item_nome);
        }
    }
}
