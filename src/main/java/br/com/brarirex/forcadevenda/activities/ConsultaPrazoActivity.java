/*
 * Lists the payment terms for the company passed in the "empresaSelecionada" extra and returns the
 * tapped one under the "prazo" extra with RESULT_OK. onCreate reads that company, wires the list,
 * toolbar and click handler, then runs the text search with empty text. Each later change in the
 * search box repeats the search with the typed text. Every query sends the company along with the
 * text, and each success replaces the list adapter.
 */
package br.com.brarirex.forcadevenda.activities;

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
import br.com.brarirex.forcadevenda.adapters.ListaPrazoAdapter;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrazoService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.List;

/**
 * ConsultaPrazoActivity.
 */
public class ConsultaPrazoActivity extends ActionBarActivity {

    private Prazo prazoSelecionado;
    private ListView listaPrazos;
    private SearchView campoParaPesquisa;
    /**
     * The company sent with every query; it is null when the extra is missing.
     */
    private Empresa empresaSelecionada;

    /**
     * {@inheritDoc} Sobrescrita do
     * {@link android.app.Activity#onCreate(Bundle)}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta);
        this.prazoSelecionado = null;
        // Read before retornarTodos, whose query needs it.
        this.empresaSelecionada = (Empresa) getIntent().getSerializableExtra("empresaSelecionada");
        this.atribuirComponentesInterface();
        this.configurarActionBar();
        this.ConfigurarEventos();
        this.retornarTodos();
    }

    /**
     * {@inheritDoc} Sobrescrita do
     * {@link android.app.Activity#onCreateOptionsMenu(Menu)}
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        campoParaPesquisa = (SearchView) menu.findItem(R.id.action_pesquisar).getActionView();
        campoParaPesquisa.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the SearchView, since searching already
                // runs on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke sends a new query with the same company.
                ConsultarPrazos(s);
                // Reports the change handled only when the current adapter exists and has rows.
                return listaPrazos.getAdapter() != null && !listaPrazos.getAdapter().isEmpty();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Método para atribuir componentes da interface.
     */
    private void atribuirComponentesInterface() {
        this.listaPrazos = (ListView) findViewById(R.id.consulta_lista);
    }

    /**
     * Método para configurar a ActionBar.
     */
    private void configurarActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_consulta);
        setSupportActionBar(toolbar);
    }

    /**
     * Método para configurar os eventos.
     */
    private void ConfigurarEventos() {
        this.listaPrazos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The cast assumes the adapter's items are Prazo objects.
                prazoSelecionado = (Prazo) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("prazo", prazoSelecionado);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * Método utilizado para consultar prazos.
     */
    private void ConsultarPrazos(final String Trecho) {
        IPrazoService prazoService = Factory.getInstance().getInstanceFor(IPrazoService.class);
        prazoService.getPorTrecho(Trecho, this.empresaSelecionada).then(this, new Callback<List<Prazo>>() {
            @Override
            public void onSuccess(final List<Prazo> prazos) {
                ListaPrazoAdapter listaPrazosAdapter = new ListaPrazoAdapter(ConsultaPrazoActivity.this, prazos);
                // Replaces the previous adapter, so only the latest result to arrive is shown.
                listaPrazos.setAdapter(listaPrazosAdapter);
            }

            @Override
            public void onFailure(final Exception e) {
                // On failure the list keeps its rows and the exception message is shown.
                Toast.makeText(ConsultaPrazoActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Método utilizado para consultar todos os prazos.
     */
    private void retornarTodos() {
        // The initial load is an empty-text search for the same company.
        this.ConsultarPrazos("");
    }
}
