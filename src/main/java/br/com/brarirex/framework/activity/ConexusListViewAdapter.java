package br.com.brarirex.framework.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter that inflates every row from one layout and caches the row's child views in a
 * ConexusViewHolder kept as the view's tag.
 */
public abstract class ConexusListViewAdapter extends BaseAdapter
{
    /*
     * Atributos
     */
    private LayoutInflater inflater;
    private int idDoLayoutDaLinhaDaListView;
    private Context context;


    /*
     * Construtor
     */

    public ConexusListViewAdapter(Context context, int idDoLayoutDaLinhaDaListView)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.idDoLayoutDaLinhaDaListView = idDoLayoutDaLinhaDaListView;
        inflater.inflate(this.idDoLayoutDaLinhaDaListView, null);
    }


    /*
     * Métodos Públicos
     */


    /**
     * Retorna a view da linha, reaproveitando o View Holder quando possível.
     * @param posicao         A posição da linha na list view
     * @param converterView   A view a ser carregada
     * @param grupo           O viewgroup
     * @return                A view carregada
     */
    @Override
    public final View getView(int posicao, View converterView, ViewGroup grupo) {
        ConexusViewHolder itemHolder;

        // Only new rows are inflated and passed to aoCarregarViewHolder. Recycled rows reuse the
        // holder already stored in their tag.
        if (converterView == null) {
            // With a null parent, the layout params on the row's root element are not applied.
            converterView = inflater.inflate(idDoLayoutDaLinhaDaListView, null);
            itemHolder = new ConexusViewHolder();
            // Whatever the subclass returns, including null, is stored as the tag and later passed
            // to aoCarregarView.
            itemHolder = aoCarregarViewHolder(converterView, itemHolder);
            converterView.setTag(itemHolder);
        } else {
            // This cast assumes every recycled view was created by this getView. A tag of another
            // type throws ClassCastException.
            itemHolder = (ConexusViewHolder) converterView.getTag();
        }

        // Runs for both new and recycled rows, so every field must be set again. Otherwise values
        // from the previous row stay visible.
        aoCarregarView(posicao, converterView, itemHolder, grupo);

        return converterView;
    }

    public Context obterContexto()
    {
        return context;
    }


    /**
     * Método chamado quando a List View necessita carregar o View Holder.
     * @param converterView   A View
     * @param viewHolder      O ViewHolder
     * @return               O View Holder
     */
    public abstract ConexusViewHolder aoCarregarViewHolder(View converterView, ConexusViewHolder viewHolder);

    /**
     * Método chamado quando a List View necessita carregar a linha.
     * @param posicao         A posição da linha na list view
     * @param converterView   A view a ser carregada
     * @param viewHolder      O View Holder do List View Adapter
     */
    public abstract void aoCarregarView(int posicao, View converterView, ConexusViewHolder viewHolder, ViewGroup grupo);
}
