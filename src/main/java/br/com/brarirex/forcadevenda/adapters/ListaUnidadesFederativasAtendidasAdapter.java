/*
 * Lists the federative units already served, each row showing "sigla - nome" and a remove button.
 * Rows are inflated once and then recycled through a ViewHolder kept in the view tag, and every
 * bind resets the text, the remove listener and the icon, then starts a fade-in. The remove icon
 * is built once from an SVG raw resource in the constructor and shared by all rows. The click
 * listener only reaches rows bound after setOnBotaoRemoverClickListener is called.
 */
package br.com.brarirex.forcadevenda.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;

import com.brarirex.utilities.svg.SVGUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListaUnidadesFederativasAtendidasAdapter extends BaseAdapter {

    private final List<UnidadeFederativa> unidadesFederativas;
    private final Context context;
    private final Drawable imagemBotaoRemover;
    /**
     * Animation resource id, set to fade_in in the constructor; nothing shown changes it
     * afterwards.
     */
    private int animation;
    private View.OnClickListener onBotaoRemoverClickListener;

    public ListaUnidadesFederativasAtendidasAdapter(Context context, Collection<UnidadeFederativa> unidadesFederativas) {
        this.context = context;
        // Copied so changes to the caller's collection do not alter the rows.
        this.unidadesFederativas = new ArrayList<>(unidadesFederativas);
        this.animation = R.anim.fade_in;
        this.imagemBotaoRemover = SVGUtils.getBitmapDrawable(context, R.raw.icone_remover);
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
    public View getView(int indice, View view, ViewGroup viewGroup) {
        View linha = view;
        ViewHolder viewHolder;

        if (linha == null) {
            // Inflating with a null parent means layout parameters declared on the row root are
            // not applied from any parent.
            linha = LayoutInflater.from(this.context).inflate(R.layout.item_lista_opcoes_ufs_atendidas, null);
            viewHolder = new ViewHolder(linha);
            linha.setTag(viewHolder);
        } else {
            // A recycled row reuses the holder stored in its tag, which skips the findViewById
            // lookups.
            viewHolder = (ViewHolder) linha.getTag();
        }

        UnidadeFederativa unidadeFederativa = this.unidadesFederativas.get(indice);

        viewHolder.descricao.setText(unidadeFederativa.getSigla() + " - " + unidadeFederativa.getNome());
        // Every row gets the same listener, and nothing here attaches the position or the unit to
        // the button, so the listener receives only the clicked view.
        viewHolder.remover.setOnClickListener(this.onBotaoRemoverClickListener);

        SVGUtils.setDrawable(viewHolder.remover, this.imagemBotaoRemover);

        Animation animation = AnimationUtils.loadAnimation(this.context, this.animation);
        linha.startAnimation(animation);

        return linha;
    }

    public void setOnBotaoRemoverClickListener(View.OnClickListener onClickListener) {
        this.onBotaoRemoverClickListener = onClickListener;
    }

    /**
     * Holds the two row views looked up once when the row is inflated.
     */
    class ViewHolder {
        private TextView descricao;
        private ImageButton remover;

        public ViewHolder(View view) {
            this.descricao = (TextView) view.findViewById(R.id.opcoes_sigla_nome_unidade_federativa);
            this.remover = (ImageButton) view.findViewById(R.id.opcoes_remover_uf_atendida);
        }
    }
}
