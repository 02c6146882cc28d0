/*
 * Lets the user pick a UnidadeFederativa from a searchable list and returns it under
 * "unidadeFederativa" with RESULT_OK. The first list comes from the service's retornarTodas call,
 * while each change of the search text goes through consultarPorTrecho instead. Both replies are
 * handled the same way: a new adapter replaces the list's current one, and failures show the
 * exception message in a toast. Tapping a row finishes the screen with the chosen item.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.adapters.ListaUnidadeFederativaAdapter;
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IUnidadeFederativaService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.List;

public class ConsultaUnidadeFederativaActivity extends ActionBarActivity {

    private SearchView campoParaPesquisa;
    private ListView listaUnidadesFederativas;
    /**
     * Set on tap and put in the result intent right before finishing.
     */
    private UnidadeFederativa unidadeFederativaSelecionada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta);

        atribuirComponentesInterface();
        unidadeFederativaSelecionada = null;
        configurarActionBar();
        ConfigurarEventos();
        retornarTodas();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        campoParaPesquisa = (SearchView) menu.findItem(R.id.action_pesquisar).getActionView();
        campoParaPesquisa.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // False leaves submit handling to the SearchView; results already follow each text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                consultarUnidadesFederativas(s);
                // True marks the change as handled when the installed adapter has at least one
                // row; false with no adapter or no rows.
                return listaUnidadesFederativas.getAdapter() != null && !listaUnidadesFederativas.getAdapter().isEmpty();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void atribuirComponentesInterface() {
        listaUnidadesFederativas = (ListView) findViewById(R.id.consulta_lista);
    }

    private void configurarActionBar() {
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_consulta);
        setSupportActionBar(actionBar);
    }

    private void ConfigurarEventos() {
        listaUnidadesFederativas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                unidadeFederativaSelecionada = (UnidadeFederativa) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("unidadeFederativa", unidadeFederativaSelecionada);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void consultarUnidadesFederativas(String trecho) {
        // The service is looked up again through the Factory on every search.
        IUnidadeFederativaService unidadeFederativaService = Factory.getInstance().getInstanceFor(IUnidadeFederativaService.class);
        unidadeFederativaService.consultarPorTrecho(trecho)
                .then(this, new Callback<List<UnidadeFederativa>>() {
                    @Override
                    public void onSuccess(List<UnidadeFederativa> unidadesFederativas) {
                        // Replaces any earlier adapter, including the full list loaded by
                        // retornarTodas.
                        ListaUnidadeFederativaAdapter listaUnidadesFederativasAdapter = new ListaUnidadeFederativaAdapter(ConsultaUnidadeFederativaActivity.this, unidadesFederativas);
                        listaUnidadesFederativas.setAdapter(listaUnidadesFederativasAdapter);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The message is shown as a long toast and the list keeps its previous
                        // content.
                        Toast.makeText(ConsultaUnidadeFederativaActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void retornarTodas() {
        // Unlike the search path, this asks the service for the full list directly instead of
        // passing an empty fragment.
        IUnidadeFederativaService unidadeFederativaService = Factory.getInstance().getInstanceFor(IUnidadeFederativaService.class);
        unidadeFederativaService.retornarTodas()
                .then(this, new Callback<List<UnidadeFederativa>>() {
                    @Override
                    public void onSuccess(List<UnidadeFederativa> unidadesFederativas) {
                        // Handled the same way as a search reply, so any later reply overwrites
                        // this list.
                        ListaUnidadeFederativaAdapter listaUnidadesFederativasAdapter = new ListaUnidadeFederativaAdapter(ConsultaUnidadeFederativaActivity.this, unidadesFederativas);
                        listaUnidadesFederativas.setAdapter(listaUnidadesFederativasAdapter);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(ConsultaUnidadeFederativaActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
