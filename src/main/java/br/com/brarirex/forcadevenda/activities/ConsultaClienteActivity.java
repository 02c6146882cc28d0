/*
 * Shows a searchable, paged list of clients and hands the chosen client back to the activity that
 * started it. onCreate wires the list, add button, toolbar and click handlers, then queries page 1
 * with empty text. Every later change in the search box queries page 1 again, replaces the adapter
 * and installs a fresh scroll listener. That listener counts loaded pages and, near the end of the
 * list, starts a background task that fetches the next page for the last typed text and appends it
 * to the current adapter. Tapping a row, or receiving a client back from the registration screen,
 * returns it under the "cliente" extra with RESULT_OK and closes.
 */
package br.com.brarirex.forcadevenda.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.adapters.ListaClienteAdapter;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IClienteService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.melnykov.fab.FloatingActionButton;

import org.jboss.aerogear.android.Callback;

import java.util.List;

/**
 * ConsultaClienteActivity.
 */
public class ConsultaClienteActivity extends ActionBarActivity {

	private Cliente clienteSelecionado;
	private ListView listaClientes;
	private FloatingActionButton botaoNovoCliente;
	private SearchView campoParaPesquisa;
	/**
	 * Last text typed in the search box, read by the background task so that extra pages follow
	 * the same filter; it starts empty to match the first load.
	 */
	private String textoPesquisado = "";
	
	/**
	 * {@inheritDoc} Sobrescrita do
	 * {@link android.app.Activity#onCreate(Bundle)}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulta);
		// Must run before the later steps, which use listaClientes and botaoNovoCliente.
		this.atribuirComponentesInterface();
		this.clienteSelecionado = null;
		this.configurarActionBar();
		this.ConfigurarEventos();
		this.carregarPrimeiraPagina();
	}

	/**
	 * {@inheritDoc} Sobrescrita do
	 * {@link android.app.Activity#onCreateOptionsMenu(Menu)}
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_consulta, menu);
		// The search box only exists once the menu is inflated, so typed searches can start only
		// after this point.
		campoParaPesquisa = (SearchView) menu.findItem(R.id.action_pesquisar).getActionView();
		campoParaPesquisa.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// Returning false leaves submission to the SearchView, since searching already
				// happens on each text change.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Each keystroke restarts from page 1, and textoPesquisado is updated so the
				// paging task asks for later pages of this same text.
				ConsultarClientes(s);
				textoPesquisado = s;
                // Reports the change handled only when the list's current adapter exists and has
                // rows.
                return listaClientes.getAdapter() != null && !listaClientes.getAdapter().isEmpty();
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Método para atribuir componentes da interface.
	 */
	private void atribuirComponentesInterface() {
		this.listaClientes = (ListView) findViewById(R.id.consulta_lista);
		this.botaoNovoCliente = (FloatingActionButton) findViewById(R.id.botao_adicionar);
		this.botaoNovoCliente.setVisibility(View.VISIBLE);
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
		this.listaClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The cast assumes the adapter's items are Cliente objects; the client goes back
				// under the same "cliente" key that onActivityResult uses.
				clienteSelecionado = (Cliente) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("cliente", clienteSelecionado);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		this.botaoNovoCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(ConsultaClienteActivity.this,CadastroClienteActivity.class);
				// Request code 999 is what onActivityResult checks to recognise the reply from the
				// registration screen.
				startActivityForResult(intent, 999);
			}
		});
	}

	/**
	 * Método utilizado para consultar clientes.
	 */
	private void ConsultarClientes(final String Trecho) {
		IClienteService clienteService = Factory.getInstance().getInstanceFor(IClienteService.class);
		clienteService.getPorTrechoPaginado(Trecho, 1).then(this, new Callback<List<Cliente>>() {
            @Override
            public void onSuccess(final List<Cliente> clientes) {
                final ListaClienteAdapter listaClientesAdapter = new ListaClienteAdapter(ConsultaClienteActivity.this, clientes);
                listaClientes.setAdapter(listaClientesAdapter);
                // A new listener for each result resets its page count and item total, so paging
                // restarts for the new list; 50 replaces the default threshold of 5.
                listaClientes.setOnScrollListener(new ScrollListenerCarregamentoSobDemanda(50));
            }

            @Override
            public void onFailure(final Exception e) {
                // On failure the current list is kept and the exception message is shown.
                Toast.makeText(ConsultaClienteActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
	}
	
	/**
	 * {@inheritDoc} Sobrescrita do
	 * {@link android.app.Activity#onActivityResult(int, int, Intent)}
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 999) {
			// Only a RESULT_OK reply that carries a client is forwarded; any other reply leaves
			// this list open.
			if (resultCode == RESULT_OK && data.getSerializableExtra("cliente") != null) {
				clienteSelecionado = (Cliente) data.getSerializableExtra("cliente");
				Intent intent = new Intent();
				intent.putExtra("cliente", clienteSelecionado);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	/**
	 * Método para carregar primeira pagina.
	 */ 
	private void carregarPrimeiraPagina(){
		// Empty text is the first query, which matches the empty starting value of
		// textoPesquisado.
		ConsultarClientes("");
	}

    /**
     * Carrega a próxima página de clientes ao se aproximar do fim da lista.
     */
    private class ScrollListenerCarregamentoSobDemanda implements AbsListView.OnScrollListener {

        private int limiarParaNovoCarregamento = 5;
        /**
         * Pages seen so far; the next request asks for paginaAtual + 1.
         */
        private int paginaAtual = 0;
        /**
         * Item count when the last load arrived; a larger total marks the next load as finished.
         */
        private int totalAnterior = 0;
        /**
         * Starts true so that the first call with items counts page 1 instead of requesting
         * another page.
         */
        private boolean carregando = true;

        public ScrollListenerCarregamentoSobDemanda() {
        }

        public ScrollListenerCarregamentoSobDemanda(final int limiarParaNovoCarregamento) {
            this.limiarParaNovoCarregamento = limiarParaNovoCarregamento;
        }

        @Override
        public void onScroll(final AbsListView view, final int indicePrimeiroItemVisivel, final int numeroDeItensVisiveis, final int numeroTotalDeItens) {

            if (carregando) {
                // A larger total means the pending page arrived, so the flag is cleared, the total
                // remembered and the page counted. Example: with 20 rows on the first call,
                // totalAnterior becomes 20 and paginaAtual 1.
                if (numeroTotalDeItens > totalAnterior) {
                    carregando = false;
                    totalAnterior = numeroTotalDeItens;
                    paginaAtual++;
                }
            }

            // Loads when the rows beyond the visible window are no more than the first visible
            // index plus the threshold. Example: total 20, 8 visible, first 0, threshold 50 gives
            // 12 <= 50, so page 2 is requested.
            if (!carregando && (numeroTotalDeItens - numeroDeItensVisiveis) <= (indicePrimeiroItemVisivel + limiarParaNovoCarregamento)) {
                new AsyncTaskCarregarMaisClientes().execute(paginaAtual + 1);
                // Blocks further requests until the total grows past totalAnterior.
                carregando = true;
            }
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        }
    }

    private class AsyncTaskCarregarMaisClientes extends AsyncTask<Integer, Integer, List<Cliente>> {

        /**
         * Set by the service callback; it stays null if no success has been delivered.
         */
        private List<Cliente> listaNovosClientes = null;

        private Integer numeroPagina;

        @Override
        protected List<Cliente> doInBackground(final Integer... params) {
            this.numeroPagina = params[0];
            IClienteService ClienteService = Factory.getInstance().getInstanceFor(IClienteService.class);
            // Asks for the requested page of the last typed text; unlike ConsultarClientes, then
            // is called here without the activity.
            ClienteService.getPorTrechoPaginado(textoPesquisado, this.numeroPagina).then(new Callback<List<Cliente>>() {
                @Override
                public void onSuccess(final List<Cliente> Clientes) {
                    listaNovosClientes = Clientes;
                }

                @Override
                public void onFailure(final Exception e) {
                    // This runs on the task's thread, so the message is shown from the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(listaClientes.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            // Returns whatever onSuccess has stored by this point, or null.
            return listaNovosClientes;
        }

        @Override
        protected void onPostExecute(final List<Cliente> Clientes) {
            // A null result leaves the list as it is. Otherwise rows are appended to the adapter
            // set by ConsultarClientes, which the cast assumes is a ListaClienteAdapter.
            if (Clientes != null) {
                ((ListaClienteAdapter) listaClientes.getAdapter()).adicionarClientes(Clientes);
            }
        }
    }
}
