/*
 * Shows federative units in a list where several can be checked, narrows the list as the user
 * types in the toolbar search field, and hands the checked units back to the calling screen. The
 * initial load and each search both ask the service resolved through Factory for a list
 * asynchronously. On success they build a fresh adapter and set it on the ListView, and the
 * selection is later read from whichever adapter is current. Pressing the finish button returns
 * that selection with RESULT_OK and closes the screen.
 */
package br.com.brarirex.forcadevenda.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.adapters.ListaUnidadeFederativaSelecionandoMultiplosAdapter;
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IUnidadeFederativaService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.ArrayList;
import java.util.List;

public class ConsultaUnidadeFederativaSelecionandoMultiploActivity extends ActionBarActivity {
    /**
     * Request code for callers that open this screen expecting a result; this class itself only
     * sets the result.
     */
    public static final int REQUEST_CODE_SELECIONAR_MULTIPLAS_UFS = 999;
    private SearchView campoParaPesquisa;
    private ListView listaDeUnidadesFederativas;
    private ListaUnidadeFederativaSelecionandoMultiplosAdapter listaUnidadesFederativasAdapter;
    private Button botaoConcluir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_selecionado_multiplos_itens);
        configurarActionBar();
        atribuirComponentesInterface();
        // The load is asynchronous, so the finish button is wired before any list arrives;
        // pressing it that early returns an empty list.
        carregarTodasAsUnidadesFederativasNaTela();
        configurarEventos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        // The search field exists only once the options menu has been created, so this field stays
        // null until then.
        campoParaPesquisa = (SearchView) menu.findItem(R.id.action_pesquisar).getActionView();

        campoParaPesquisa.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                consultarUnidadesFederativas(query);

                // Reports the text change as handled only when some adapter is set and has items.
                // The query above has only just been started, so this looks at the list from an
                // earlier load, not at this query's result.
                return listaDeUnidadesFederativas.getAdapter() != null && !(listaDeUnidadesFederativas.getAdapter().isEmpty());
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void atribuirComponentesInterface() {
        listaDeUnidadesFederativas = (ListView) findViewById(R.id.list_view_consulta_selecionando_multiplos_itens);
        botaoConcluir = (Button) findViewById(R.id.list_view_consulta_selecionando_multiplos_itens_concluir);
    }

    public void configurarEventos() {
       botaoConcluir.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               ArrayList<UnidadeFederativa> unidadesFederativasSelecionadas = obterTodosAsUnidadesFederativasSelecionadas();
               Intent intent = new Intent();
               // An ArrayList matches putExtra's Serializable overload, so the receiver reads it
               // with getSerializableExtra under this key.
               intent.putExtra("unidadesFederativas", unidadesFederativasSelecionadas);
               setResult(Activity.RESULT_OK, intent);
               finish();
           }
       });
    }

    /**
     * Casts the adapter's list to ArrayList, so the list the adapter returns must be an ArrayList
     * at run time or a ClassCastException is thrown.
     */
    public ArrayList<UnidadeFederativa> obterTodosAsUnidadesFederativasSelecionadas() {
        // With no list loaded, nothing is selected.
        return listaUnidadesFederativasAdapter == null ? new ArrayList<UnidadeFederativa>() : (ArrayList) listaUnidadesFederativasAdapter.obterUnidadesFederativasSelecionadas();
    }

    private void consultarUnidadesFederativas(String trechoDigitado) {
        IUnidadeFederativaService unidadeFederativaService = Factory.getInstance().getInstanceFor(IUnidadeFederativaService.class);

        // Each text change starts its own query, and whichever success arrives last sets the list
        // shown. A failure leaves the current list in place and shows the exception message.
        unidadeFederativaService.consultarPorTrecho(trechoDigitado).then(this, new Callback<List<UnidadeFederativa>>() {
            @Override
            public void onSuccess(List<UnidadeFederativa> unidadeFederativaList) {
                // A new adapter replaces the old one, so the selection read on finish comes only
                // from this list.
                listaUnidadesFederativasAdapter = new ListaUnidadeFederativaSelecionandoMultiplosAdapter(ConsultaUnidadeFederativaSelecionandoMultiploActivity.this, unidadeFederativaList);
                listaDeUnidadesFederativas.setAdapter(listaUnidadesFederativasAdapter);
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ConsultaUnidadeFederativaSelecionandoMultiploActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void carregarTodasAsUnidadesFederativasNaTela() {
        IUnidadeFederativaService unidadeFederativaService = Factory.getInstance().getInstanceFor(IUnidadeFederativaService.class);

        // Unfiltered load started from onCreate; its results are handled the same way as a search
        // result.
        unidadeFederativaService.retornarTodas().then(this, new Callback<List<UnidadeFederativa>>() {
            @Override
            public void onSuccess(List<UnidadeFederativa> unidadeFederativaList) {
                listaUnidadesFederativasAdapter = new ListaUnidadeFederativaSelecionandoMultiplosAdapter(ConsultaUnidadeFederativaSelecionandoMultiploActivity.this, unidadeFederativaList);
                listaDeUnidadesFederativas.setAdapter(listaUnidadesFederativasAdapter);
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ConsultaUnidadeFederativaSelecionandoMultiploActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void configurarActionBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_padrao);
        setSupportActionBar(toolbar);
    }
}
