package br.com.brarirex.framework.activity;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches a row's child views by id, so each lookup happens once per inflated row.
 */
public class ConexusViewHolder {
    private SparseArray<View> holder;

    /**
     * Construtor.
     */
    public ConexusViewHolder() {
        super();
        holder = new SparseArray<>();
    }

    /**
     * Retorna o View relacionado ao ID da List View.
     *
     * @param idView O ID da view
     * @return O View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T obter(Integer idView) {
        // The caller chooses T, so a wrong type fails with ClassCastException at the call site. An
        // unknown id returns null, and a null Integer throws on unboxing.
        T view = (T) holder.get(idView);
        return view;
    }

    /**
     * Adicionar o View relacionado ao ID da List View.
     *
     * @param view O View
     */
    public void adicionar(View view) {
        // Uses the view's own id. Views without an id all share the key View.NO_ID.
        this.adicionar(view, view.getId());
    }

    /**
     * Adicionar o View de acordo com o ID informado.
     *
     * @param view O View
     * @param id   O ID da View
     */
    public void adicionar(View view, Integer id) {
        // Adding the same id again replaces the earlier view.
        holder.put(id, view);
    }

    /**
     * Adiciona, recuperando o View através do parent.
     *
     * @param parent O parent do View a ser adicionado
     * @param id     O ID do View a ser adicionado
     */
    public void adicionarViewPeloId(View parent, Integer id) {
        // findViewById returns null when the id is not under the parent, and that null is stored.
        View view = parent.findViewById(id);
        adicionar(view, id);
    }

    /**
     * Limpa o sparse array.
     */
    public void limpar() {
        this.holder.clear();
    }
}
