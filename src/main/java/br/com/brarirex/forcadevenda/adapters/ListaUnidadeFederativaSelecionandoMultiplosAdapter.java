/*
 * Shows a list of federative units, each row with its sigla, name and a check box, and keeps track
 * of which units the user has checked. The constructor copies the given units into a private list
 * that backs getCount, getItem and getItemId by position, and starts a second, empty list for the
 * checked units. On each row bind, aoCarregarView fills the texts, attaches a listener that adds
 * or removes that row's unit, sets the check box from the selection, then fades the row in.
 * Callers read the checked units through obterUnidadesFederativasSelecionadas.
 */
package br.com.brarirex.forcadevenda.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.framework.activity.ConexusListViewAdapter;
import br.com.brarirex.framework.activity.ConexusViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListaUnidadeFederativaSelecionandoMultiplosAdapter extends ConexusListViewAdapter {

    private List<UnidadeFederativa> unidadesFederativas;
    private List<UnidadeFederativa> unidadesFederativasSelecionadas;

    public ListaUnidadeFederativaSelecionandoMultiplosAdapter(Context context, Collection<UnidadeFederativa> unidadesFederativas) {
        super(context, R.layout.item_lista_consulta_selecionando_multiplos_itens);
        // Copying means later changes to the caller's collection do not change the rows or their
        // positions.
        this.unidadesFederativas = new ArrayList<>(unidadesFederativas);
        this.unidadesFederativasSelecionadas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.unidadesFederativas.size();
    }

    @Override
    public Object getItem(int indice) {
        return this.unidadesFederativas.get(indice);
    }

    @Override
    public long getItemId(int indice) {
        return this.unidadesFederativas.get(indice).getId();
    }

    @Override
    public ConexusViewHolder aoCarregarViewHolder(View view, ConexusViewHolder viewHolder) {
        // Registers the three row views once per holder so aoCarregarView can fetch them with
        // obter; the ids are expected in the layout passed to the super constructor.
        viewHolder.adicionarViewPeloId(view, R.id.list_view_item_codigo);
        viewHolder.adicionarViewPeloId(view, R.id.list_view_item_nome);
        viewHolder.adicionarViewPeloId(view, R.id.list_view_item_checkbox);

        return viewHolder;
    }

    @Override
    public void aoCarregarView(int indice, final View view, ConexusViewHolder viewHolder, ViewGroup viewGroup) {

        final UnidadeFederativa unidadeFederativa = this.unidadesFederativas.get(indice);

        ((TextView) viewHolder.obter(R.id.list_view_item_codigo)).setText(unidadeFederativa.getSigla() + " - ");
        ((TextView) viewHolder.obter(R.id.list_view_item_nome)).setText(unidadeFederativa.getNome());

        ((CheckBox) viewHolder.obter(R.id.list_view_item_checkbox))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean foiMarcado) {
                        atualizarUnidadeFederativaMarcada(unidadeFederativa, foiMarcado);
                    }

                });

        // The listener is replaced before setChecked runs, so on a recycled row any change event
        // reaches this row's unit rather than the unit the view showed before.
        boolean estaMarcada = unidadeFederativaEstaSelecionada(unidadeFederativa);
        ((CheckBox) viewHolder.obter(R.id.list_view_item_checkbox))
                .setChecked(estaMarcada);

        configurarAnimacao(view);
    }

    public void atualizarUnidadeFederativaMarcada(UnidadeFederativa unidadeFederativa, boolean estaMarcada) {
        // A row bound to a unit already selected checks itself again; the unit is kept once.
        if (estaMarcada) {
            if (!unidadeFederativaEstaSelecionada(unidadeFederativa))
                this.unidadesFederativasSelecionadas.add(unidadeFederativa);
        } else {
            // List.remove matches by the unit's equals, while unidadeFederativaEstaSelecionada
            // matches by sigla; removing a unit that is not in the list leaves it unchanged.
            this.unidadesFederativasSelecionadas.remove(unidadeFederativa);
        }
    }

    /**
     * Linear scan that compares siglas and returns on the first match, for example selected [SP,
     * RJ] and a unit with sigla RJ gives true on the second pass; an empty selection gives false.
     */
    public boolean unidadeFederativaEstaSelecionada(UnidadeFederativa unidadeFederativa) {
        boolean estaSelecionada;

        for (UnidadeFederativa unidadeFederativaSelecionada : this.unidadesFederativasSelecionadas) {
            if (unidadeFederativaSelecionada.getSigla().equals(unidadeFederativa.getSigla())) {
                estaSelecionada = true;
                return estaSelecionada;
            }
        }

        estaSelecionada = false;

        return estaSelecionada;
    }

    /**
     * Loads fade_in again on every bind, so each row fades in whenever it is bound, including
     * recycled rows while scrolling.
     */
    public void configurarAnimacao(View view) {
        Animation animation = AnimationUtils.loadAnimation(this.obterContexto(), R.anim.fade_in);

        view.startAnimation(animation);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter the
     * selection state the check boxes are drawn from.
     */
    public List<UnidadeFederativa> obterUnidadesFederativasSelecionadas() {
        return this.unidadesFederativasSelecionadas;
    }
}
