/*
 * Postal code search screen that returns the chosen CEP to its caller. Every text change in the
 * search field requests page 1 from the CEP service, installs a new adapter with the results and a
 * fresh scroll listener, so paging restarts for each new text. Scrolling close to the end makes
 * the listener run a background task for the next page of the last typed text, whose items are
 * appended to the adapter on the list. Selecting a row returns it under the key cep and closes the
 * screen.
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
import br.com.brarirex.forcadevenda.adapters.ListaCEPAdapter;
import br.com.brarirex.forcadevenda.domain.models.CEP;
import br.com.brarirex.forcadevenda.domain.services.interfaces.ICEPService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.List;

public class ConsultaCEPActivity extends ActionBarActivity{

    private ListView listaCEPs;
    private CEP cepSelecionado;

    private SearchView campoParaPesquisa;
    /**
     * Used by the background paging task, so pages after the first are requested with the latest
     * typed text.
     */
    private String textoPesquisado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consulta);

        //Atribui componentes de interface
        atribuirComponentesInterface();

        this.cepSelecionado = null;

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
                consultarCEPs(s);
                textoPesquisado = s;
                // Checks the adapter on the list at this moment, returning true only when it holds
                // items.
                return listaCEPs.getAdapter() != null && !listaCEPs.getAdapter().isEmpty();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void atribuirComponentesInterface(){

        listaCEPs = (ListView) findViewById(R.id.consulta_lista);
    }

    private void configurarActionBar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_consulta);
        setSupportActionBar(toolbar);
    }

    private void ConfigurarEventos(){

        listaCEPs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                cepSelecionado = (CEP) parent.getItemAtPosition(position);

                Intent intentRetorno = new Intent();
                // The caller receives the selection in the result intent under the key cep;
                // setResult comes before finish so the result is delivered.
                intentRetorno.putExtra("cep", cepSelecionado);

                setResult(RESULT_OK, intentRetorno);
                finish();
            }
        });
    }

    private void consultarCEPs(String trecho)
    {
        ICEPService cepService = Factory.getInstance().getInstanceFor(ICEPService.class);

        // Only page 1 is fetched here; the scroll listener set on success requests the following
        // pages.
        cepService.consultarPorTrechoPaginado(trecho, 1).then(this, new Callback<List<CEP>>() {
            @Override
            public void onSuccess(List<CEP> ceps) {
                ListaCEPAdapter cepsAdapter = new ListaCEPAdapter(ConsultaCEPActivity.this, ceps);
                listaCEPs.setAdapter(cepsAdapter);
                // The new listener's counters start at zero; a threshold of 50 triggers the next
                // page when the last visible row comes within 50 rows of the end.
                listaCEPs.setOnScrollListener(new ScrollListenerCarregamentoSobDemanda(50));
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ConsultaCEPActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private class AsyncTaskCarregarMaisCEPs extends AsyncTask<Integer, Integer, List<CEP>> {

        private Integer numeroPagina;
        private List<CEP> listaNovosCEPs;

        public AsyncTaskCarregarMaisCEPs() {
            listaNovosCEPs = null;
        }

        @Override
        protected List<CEP> doInBackground(Integer... integers) {

            this.numeroPagina = integers[0];

            ICEPService CEPService = Factory.getInstance().getInstanceFor(ICEPService.class);
            CEPService.consultarPorTrechoPaginado(textoPesquisado, numeroPagina)
                    .then(new Callback<List<CEP>>() {
                        @Override
                        public void onSuccess(List<CEP> CEPs) {
                            listaNovosCEPs = CEPs;
                        }

                        @Override
                        public void onFailure(final Exception e) {
                            // This runs on the task's thread, so the message is shown from the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(listaCEPs.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
            // Holds what the success callback stored, or null when nothing was stored.
            return listaNovosCEPs;
        }

        @Override
        protected void onPostExecute(List<CEP> CEPs) {
            // On null the adapter stays as it is; otherwise the page is appended to the adapter
            // currently set on the list.
            if (CEPs != null) {
                ((ListaCEPAdapter) listaCEPs.getAdapter()).adicionarCEPS(CEPs);
            }
        }
    }

    /**
     * carregando stops further requests until the item count exceeds totalAnterior; paginaAtual
     * counts pages already received.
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

            // Example: after page 1 brings 20 items, 20 > 0 clears carregando, sets totalAnterior
            // to 20 and paginaAtual to 1.
            if(carregando){
                if(numeroTotalDeItens > totalAnterior){
                    carregando = false;
                    totalAnterior = numeroTotalDeItens;
                    paginaAtual++;
                }
            }

            // With 10 rows visible from index 0: 20 - 10 = 10 <= 0 + 50, so page 2 is requested
            // and carregando remains true until the count passes 20. An empty page never raises
            // the count, so requests stop there.
            if(!carregando && (numeroTotalDeItens - numeroDeItensVisiveis) <= (indicePrimeiroItemVisivel + limiarParaNovoCarregamento)){
                new AsyncTaskCarregarMaisCEPs().execute(paginaAtual + 1);
                carregando = true;
            }
        }
    }

}
