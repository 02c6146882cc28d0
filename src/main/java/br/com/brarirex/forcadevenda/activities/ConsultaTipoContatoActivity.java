/*
 * Lets the user pick a contact type from a searchable list and returns it under "tipoContato" with
 * RESULT_OK. onCreate asks the contact-type service for every entry by searching with an empty
 * fragment, and each change of the search text sends the new fragment to the same service call.
 * Each successful reply replaces the list view's adapter with a new one, and failures show the
 * exception message in a toast. Tapping a row ends the screen with the chosen item.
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
import br.com.brarirex.forcadevenda.adapters.ListaTipoContatoAdapter;
import br.com.brarirex.forcadevenda.domain.models.TipoContato;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ITipoContatoService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.List;

public class ConsultaTipoContatoActivity extends ActionBarActivity {

    private SearchView campoParaPesquisa;
    private ListView listaTiposContatos;
    /**
     * Set on tap and put in the result intent right before finishing.
     */
    private TipoContato tipoContatoSelecionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta);

        atribuirComponentesInterface();
        tipoContatoSelecionado = null;
        configurarActionBar();
        ConfigurarEventos();
        retornarTodos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        campoParaPesquisa = (SearchView) menu.findItem(R.id.action_pesquisar).getActionView();
        campoParaPesquisa.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // False leaves submit handling to the SearchView; filtering already happens as the
                // text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                consultarTiposContatos(s);
                // True tells the SearchView the change was handled; it reflects the adapter that
                // is installed when this runs.
                return listaTiposContatos.getAdapter() != null && !listaTiposContatos.getAdapter().isEmpty();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void atribuirComponentesInterface() {
        listaTiposContatos = (ListView) findViewById(R.id.consulta_lista);
    }

    private void configurarActionBar() {
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_consulta);
        setSupportActionBar(actionBar);
    }

    private void ConfigurarEventos() {
        listaTiposContatos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tipoContatoSelecionado = (TipoContato) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("tipoContato", tipoContatoSelecionado);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void consultarTiposContatos(String trecho) {
        ITipoContatoService tipoContatoService = Factory.getInstance().getInstanceFor(ITipoContatoService.class);
        tipoContatoService.consultarPorTrecho(trecho)
                .then(this, new Callback<List<TipoContato>>() {
                    @Override
                    public void onSuccess(List<TipoContato> tiposContatos) {
                        // A whole new adapter per reply, so an empty reply shows an empty list and
                        // replaces any earlier result.
                        ListaTipoContatoAdapter listaTiposContatosAdapter = new ListaTipoContatoAdapter(ConsultaTipoContatoActivity.this, tiposContatos);
                        listaTiposContatos.setAdapter(listaTiposContatosAdapter);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The message is shown as a long toast and the list keeps its previous
                        // content.
                        Toast.makeText(ConsultaTipoContatoActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void retornarTodos() {
        // The empty fragment serves as the query for the full list.
        consultarTiposContatos("");
    }
}
