/*
 * Neighborhood search screen that returns the chosen Bairro to its caller. Each change to the
 * search text asks the service for page 1 of matches, replaces the list adapter and attaches a
 * fresh scroll listener, which restarts paging for the new text. When the user scrolls near the
 * end, the listener starts a background task that fetches the next page for the last typed text
 * and appends it to the current adapter. Tapping an item returns it under the key bairro and
 * finishes the activity.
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
import br.com.brarirex.forcadevenda.adapters.ListaBairroAdapter;
import br.com.brarirex.forcadevenda.domain.models.Bairro;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IBairroService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.List;

public class ConsultaBairroActivity extends ActionBarActivity{

    private ListView listaBairros;
    private Bairro bairroSelecionado;

    private SearchView campoParaPesquisa;
    /**
     * Read by the background paging task, so every page after the first uses the most recent
     * search text.
     */
    private String textoPesquisado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consulta);

        //Atribui componentes de interface
        atribuirComponentesInterface();

        this.bairroSelecionado = null;

        configurarActionBar();
        ConfigurarEventos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        campoParaPesquisa = (SearchView) menu.findItem(R.id.action_pesquisar).getActionView();
        campoParaPesquisa.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                ConsultarBairros(s);
                textoPesquisado = s;
                // The result checks whichever adapter is on the list at this moment, true only if
                // it has items.
                return listaBairros.getAdapter() != null && !listaBairros.getAdapter().isEmpty();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void atribuirComponentesInterface(){

        listaBairros = (ListView) findViewById(R.id.consulta_lista);
    }

    private void configurarActionBar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_consulta);
        setSupportActionBar(toolbar);


    }

    private void ConfigurarEventos(){

        listaBairros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                bairroSelecionado = (Bairro) parent.getItemAtPosition(position);

                Intent intentRetorno = new Intent();
                // The caller reads the selection from the result intent under the key bairro;
                // RESULT_OK is set before finish so it is delivered.
                intentRetorno.putExtra("bairro", bairroSelecionado);

                setResult(RESULT_OK, intentRetorno);
                finish();
            }
        });
    }

    private void ConsultarBairros(String trecho)
    {
        IBairroService bairroService = Factory.getInstance().getInstanceFor(IBairroService.class);

        // Fixed at page 1; later pages come from the scroll listener installed on success.
        bairroService.consultarPorTrechoPaginado(trecho, 1).then(this, new Callback<List<Bairro>>() {
            @Override
            public void onSuccess(List<Bairro> bairros) {
                ListaBairroAdapter bairrosAdapter = new ListaBairroAdapter(ConsultaBairroActivity.this, bairros);
                listaBairros.setAdapter(bairrosAdapter);
                // A new listener starts with its counters at zero. With a threshold of 50, the
                // next page is requested once the last visible row is within 50 rows of the end.
                listaBairros.setOnScrollListener(new ScrollListenerCarregamentoSobDemanda(50));
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ConsultaBairroActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private class AsyncTaskCarregarMaisBairros extends AsyncTask<Integer,Integer, List<Bairro>>{

        private Integer numeroPagina;
        private List<Bairro> listaNovosBairros;

        public AsyncTaskCarregarMaisBairros(){
            listaNovosBairros = null;
        }

        @Override
        protected List<Bairro> doInBackground(Integer... integers) {

            this.numeroPagina = integers[0];

            IBairroService BairroService = Factory.getInstance().getInstanceFor(IBairroService.class);
            BairroService.consultarPorTrechoPaginado(textoPesquisado,numeroPagina)
                    .then(new Callback<List<Bairro>>() {
                        @Override
                        public void onSuccess(List<Bairro> Bairros) {
                            listaNovosBairros = Bairros;
                        }

                        @Override
                        public void onFailure(final Exception e) {
                            // This runs on the task's thread, so the message is shown from the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(listaBairros.getContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
            // Returns the list stored by the success callback, or null when none was stored.
            return listaNovosBairros;
        }

        @Override
        protected void onPostExecute(List<Bairro> Bairros) {
            // Null leaves the adapter unchanged; otherwise the new items are appended to the
            // adapter currently on the list.
            if (Bairros != null) {
                ((ListaBairroAdapter) listaBairros.getAdapter()).adicionarBairros(Bairros);
            }
        }
    }

    /**
     * carregando blocks new requests until the item count grows past totalAnterior; paginaAtual
     * counts the pages the list has received.
     */
    private class ScrollListenerCarregamentoSobDemanda implements AbsListView.OnScrollListener{

        private int limiarParaNovoCarregamento = 5;

        private int paginaAtual = 0;
        private int totalAnterior = 0;
        private boolean carregando = true;

        public ScrollListenerCarregamentoSobDemanda() {
        }

        public ScrollListenerCarregamentoSobDemanda(int limiarParaNovoCarregamento) {
            this.limiarParaNovoCarregamento = limiarParaNovoCarregamento;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(
                AbsListView view,
                int indicePrimeiroItemVisivel,
                int numeroDeItensVisiveis,
                int numeroTotalDeItens) {

            // Example: with 20 items from page 1, the first call sees 20 > 0, so carregando
            // becomes false, totalAnterior 20 and paginaAtual 1.
            if(carregando){
                if(numeroTotalDeItens > totalAnterior){
                    carregando = false;
                    totalAnterior = numeroTotalDeItens;
                    paginaAtual++;
                }
            }

            // Continuing: with 10 visible rows from index 0, 20 - 10 = 10 <= 0 + 50, so page 2 is
            // requested at once and carregando stays true until the count passes 20. A page that
            // adds no items never raises the count, so no further page is requested.
            if(!carregando && (numeroTotalDeItens - numeroDeItensVisiveis) <= (indicePrimeiroItemVisivel + limiarParaNovoCarregamento)){
                new AsyncTaskCarregarMaisBairros().execute(paginaAtual + 1);
                carregando = true;
            }
        }
    }

}
