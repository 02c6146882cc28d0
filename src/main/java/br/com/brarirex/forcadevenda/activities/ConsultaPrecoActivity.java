/*
 * Lets the user pick one price from the prices recorded for a product of a company, which arrives
 * in the "produtoEmpresa" extra. onCreate asks the price-history service for distinct prices and
 * copies each entry's Preco into listaPrecosPorProdutoEmpresa, but puts nothing in the list view
 * yet. Each change of the search text filters that cached list in memory by code or name and
 * installs a new adapter with the matches. Tapping a row hands the chosen Preco back under "preco"
 * with RESULT_OK and closes the screen.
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

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.adapters.ListaPrecoAdapter;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IHistoricoPrecoService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConsultaPrecoActivity extends ActionBarActivity {

    private SearchView campoParaPesquisa;
    private ListView listaPrecos;
    /**
     * Cache filled once by the service callback; searches read and filter it but never change it.
     */
    private List<Preco> listaPrecosPorProdutoEmpresa;
    private Preco precoSelecionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta);

        atribuirComponentesInterface();
        configurarActionBar();
        // Created before the load starts so the success callback has a list to add to.
        listaPrecosPorProdutoEmpresa = new ArrayList<Preco>();
        carregarPrecosPorProdutoEmpresa();
        ConfigurarEventos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        // The search field only exists once the menu is built; the filter reads it and is only
        // reached from this listener, so it is set by then.
        campoParaPesquisa = (SearchView) menu.findItem(R.id.action_pesquisar).getActionView();
        campoParaPesquisa.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView itself; filtering
                // already follows each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                consultarPrecos();
                // True when the list now shows at least one price, telling the SearchView the
                // change was handled; false otherwise, including when no adapter has been set.
                return listaPrecos.getAdapter() != null && !listaPrecos.getAdapter().isEmpty();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void atribuirComponentesInterface() {
        listaPrecos = (ListView) findViewById(R.id.consulta_lista);
        precoSelecionado = null;
    }

    private void configurarActionBar() {
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_consulta);
        setSupportActionBar(actionBar);
    }

    private void carregarPrecosPorProdutoEmpresa() {
        Bundle bundle = getIntent().getExtras();

        // Without this extra no prices are loaded, the cache stays empty and searches leave the
        // list untouched.
        if (bundle != null && bundle.get("produtoEmpresa") != null) {
            ProdutoEmpresa produtoEmpresa = (ProdutoEmpresa) bundle.get("produtoEmpresa");

            IHistoricoPrecoService historicoPrecoService = Factory.getInstance().getInstanceFor(IHistoricoPrecoService.class);
            historicoPrecoService.consultarPorProdutoEmpresaDistinctPreco(produtoEmpresa)
                    .then(new Callback<List<HistoricoPreco>>() {
                        @Override
                        public void onSuccess(List<HistoricoPreco> historicoPrecosRetornados) {
                            // Only the Preco of each history entry is kept; the rest of the
                            // history entry is dropped.
                            for (HistoricoPreco historicoPreco : historicoPrecosRetornados) {
                                listaPrecosPorProdutoEmpresa.add(historicoPreco.getPreco());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Mensagem.exibirAviso(ConsultaPrecoActivity.this, "Ocorreu um problema ao recuperar os preços: " + e.getMessage());
                        }
                    });
        }
    }

    private void ConfigurarEventos() {
        listaPrecos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                precoSelecionado = (Preco) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("preco", precoSelecionado);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void consultarPrecos() {
        // With an empty cache the method returns early and leaves the current adapter as it is.
        if (listaPrecosPorProdutoEmpresa.size() > 0) {
            List<Preco> listaPrecosFiltrada = new ArrayList<Preco>();

            Iterator<Preco> iterator = listaPrecosPorProdutoEmpresa.iterator();
            while (iterator.hasNext()) {
                Preco p = retornarListaPrecoFiltrada(iterator);
                if (p != null) {
                    listaPrecosFiltrada.add(p);
                }
            }
            preencherListaPrecos(listaPrecosFiltrada);
        }
    }

    private Preco retornarListaPrecoFiltrada(Iterator<Preco> iterator) {
        // Consumes exactly one element per call, so the caller must check hasNext before each
        // call.
        Preco p = iterator.next();

        // The match ignores case and outer spaces: the query " ab " becomes "AB" and matches the
        // code "xab1" as "XAB1". An empty query is contained in every string, so it lets every
        // price through.
        if (campoParaPesquisa.getQuery() != null &&
                (p.getCodigo().trim().toUpperCase().contains(campoParaPesquisa.getQuery().toString().trim().toUpperCase()) ||
                        p.getNome().trim().toUpperCase().contains(campoParaPesquisa.getQuery().toString().trim().toUpperCase())))
            return p;
        else
            return null;
    }

    private void preencherListaPrecos(List<Preco> precos) {
        ListaPrecoAdapter listaPrecosAdapter;
        // Both branches install a new adapter that replaces the previous result; with no matches
        // the list is shown empty.
        if (!precos.isEmpty()) {
            listaPrecosAdapter = new ListaPrecoAdapter(ConsultaPrecoActivity.this, precos);
        } else {
            listaPrecosAdapter = new ListaPrecoAdapter(ConsultaPrecoActivity.this, new ArrayList<Preco>());
        }
        listaPrecos.setAdapter(listaPrecosAdapter);
    }
}
