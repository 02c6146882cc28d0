/*
 * Lists companies and returns the tapped one to the activity that started it. onCreate wires the
 * list, toolbar and click handler, then fills the list with every company from retornarTodas. Once
 * the menu exists, each change of search text asks getPorTrecho for matching companies and
 * replaces the adapter. Tapping a row returns the company under the "empresa" extra with RESULT_OK
 * and closes; service failures show the exception message in a long toast.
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
import br.com.brarirex.forcadevenda.adapters.ListaEmpresaAdapter;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IEmpresaService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.List;

/**
 * ConsultaEmpresaActivity.
 */
public class ConsultaEmpresaActivity extends ActionBarActivity {

	/**
	 * Set on tap and used only to build the result intent.
	 */
	private Empresa empresaSelecionada;
    private ListView listaEmpresas;
    private SearchView campoParaPesquisa;
	
	/**
	 * {@inheritDoc} Sobrescrita do
	 * {@link android.app.Activity#onCreate(Bundle)}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulta);
		// Must come before ConfigurarEventos and RetornarTodas, which both use listaEmpresas.
		this.atribuirComponentesInterface();
		this.empresaSelecionada = null;
		this.configurarActionBar();
		this.ConfigurarEventos();
		this.RetornarTodas();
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
				// Returning false leaves submission to the SearchView, since filtering already
				// runs on each text change.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Every keystroke sends a new query, and the typed text is not stored.
				ConsultarEmpresas(s);
                // Reports the change handled only when the current adapter exists and has rows.
                return listaEmpresas.getAdapter() != null && !listaEmpresas.getAdapter().isEmpty();
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Método para atribuir componentes da interface.
	 */
	private void atribuirComponentesInterface() {
		this.listaEmpresas = (ListView) findViewById(R.id.consulta_lista);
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
		this.listaEmpresas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The cast assumes the adapter's items are Empresa objects.
				empresaSelecionada = (Empresa) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("empresa", empresaSelecionada);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Método utilizado para consultar empresas.
	 */
	private void ConsultarEmpresas(final String Trecho) {
		IEmpresaService empresaService = Factory.getInstance().getInstanceFor(IEmpresaService.class);
		// Each success replaces the whole adapter, so the list shows only the latest result to
		// arrive.
		empresaService.getPorTrecho(Trecho).then(this, new Callback<List<Empresa>>() {
			@Override
			public void onSuccess(final List<Empresa> empresas) {
				ListaEmpresaAdapter listaEmpresasAdapter = new ListaEmpresaAdapter(ConsultaEmpresaActivity.this, empresas);
				listaEmpresas.setAdapter(listaEmpresasAdapter);
			}

			@Override
			public void onFailure(final Exception e) {
				Toast.makeText(ConsultaEmpresaActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

    /**
     * Método utilizado para retornar todas as empresas.
     */
    private void RetornarTodas() {
        IEmpresaService empresaService = Factory.getInstance().getInstanceFor(IEmpresaService.class);
        // The first load uses retornarTodas rather than an empty-text search.
        empresaService.retornarTodas().then(this, new Callback<List<Empresa>>() {
            @Override
            public void onSuccess(final List<Empresa> empresas) {
                ListaEmpresaAdapter listaEmpresaAdapter = new ListaEmpresaAdapter(ConsultaEmpresaActivity.this, empresas);
                listaEmpresas.setAdapter(listaEmpresaAdapter);
            }

            @Override
            public void onFailure(final Exception e) {
                // On failure the list keeps its current rows.
                Toast.makeText(ConsultaEmpresaActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
