/*
 * Feeds a list widget with clients, and each row shows the client's code and name in the shared
 * item_lista_codigo_nome layout. The constructor copies the given collection, so later changes to
 * that collection are not seen. Clients passed to adicionarClientes are appended, and the widget
 * is then told to redraw. getView reuses recycled rows by keeping their TextViews in a ViewHolder
 * stored as the row's tag, and it replays the fade-in animation each time a row is bound.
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
import br.com.brarirex.forcadevenda.domain.models.Cliente;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListaClienteAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter owns this copy, and the positions passed to getItem, getItemId and getView index
     * into it.
     */
    private final List<Cliente> clientes;
    /**
     * Only the constructor assigns this field, so every row uses fade_in.
     */
    private int animation;

    /**
     * Construtor padrão da lista de clientes.
     * @param context Contexto.
     * @param clientes Lista de clientes.
     */
    public ListaClienteAdapter(final Context context, final Collection<Cliente> clientes) {
        this.context = context;
        this.clientes = new ArrayList<Cliente>(clientes);
        this.animation = R.anim.fade_in;
    }

    @Override
    public int getCount() {
        return this.clientes.size();
    }

    @Override
    public Object getItem(final int indice) {
        return this.clientes.get(indice);
    }

    @Override
    public long getItemId(final int indice) {
        // Row ids come from the client's id, not from the code shown in the row.
        return this.clientes.get(indice).getId();
    }

    /**
     * Adiciona uma lista de clientes à lista.
     * @param clientes Lista de clientes à ser adicionada.
     */
    public void adicionarClientes(final List<Cliente> clientes) {
        this.clientes.addAll(clientes);
        // Without this call the widget keeps the old count and never draws the appended rows.
        this.notifyDataSetChanged();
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
            // A recycled row already carries its ViewHolder, so the findViewById lookups are
            // skipped.
            viewHolder = (ViewHolder) linha.getTag();
        }

        final Cliente cliente = this.clientes.get(indice);

        // A client with code 42 shows "42 - ", and the name follows in the second TextView.
        viewHolder.codigo.setText(cliente.getCodigo() + " - ");
        viewHolder.nome.setText(cliente.getNome());

        // A new Animation is loaded for each bind, so every row that scrolls into view plays the
        // effect again.
        final Animation animation = AnimationUtils.loadAnimation(context, this.animation);
        linha.startAnimation(animation);
        
        return linha;
    }

    class ViewHolder {

        private TextView codigo;
        private TextView nome;

        /**
         * Construtor padrão para o preenchimento da lista de clientes.
         * @param view View a ser preenchida.
         */
        public ViewHolder(final View view) {
            this.codigo = (TextView) view.findViewById(R.id.item_codigo);
            this.nome = (TextView) view.findViewById(R.id.item_nome);
        }
    }
}
