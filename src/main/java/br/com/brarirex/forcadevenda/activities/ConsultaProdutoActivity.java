/*
 * Lets the user pick a product of a company from a paged search and returns it under "produto".
 * The company comes from the "empresa" extra; onCreate loads page 1 with an empty fragment, and
 * every search text change asks for page 1 again and replaces the adapter. Each new adapter gets a
 * new scroll listener that, as the user nears the end, starts AsyncTaskCarregarMaisProdutos for
 * the next page using the search text kept in textoPesquisado, and the task appends those rows to
 * the current adapter. A product is returned either by tapping a row or by confirming in
 * DetalhesProdutoActivity.
 */
package br.com.brarirex.forcadevenda.activities;

import android.app.Activity;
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
import br.com.brarirex.forcadevenda.adapters.ListaProdutoAdapter;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoEmpresaService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.List;

public class ConsultaProdutoActivity extends ActionBarActivity {

    private SearchView campoParaPesquisa;
    private ListView listaProdutos;
    private String textoPesquisado = "";
    /**
     * Kept so that a confirmation coming back from DetalhesProdutoActivity can return the product
     * that was opened.
     */
    private Produto produtoSelecionado;
    /**
     * Stays null when the extra is missing, and is then passed to the service as it is.
     */
    private Empresa empresa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_com_imagens);

        atribuirComponentesInterface();
        configurarActionBar();
        carregarEmpresa();
        ConfigurarEventos();
        carregarPrimeiraPagina();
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
                consultarProdutos(s);
                // Stored after the request is sent. The paging task reads it for later pages; it
                // starts empty, as the first page is loaded.
                textoPesquisado = s;
                // Checks whichever adapter is installed when this runs; true tells the SearchView
                // the change was handled.
                return listaProdutos.getAdapter() != null && !listaProdutos.getAdapter().isEmpty();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void atribuirComponentesInterface() {
        listaProdutos = (ListView) findViewById(R.id.list_view_consulta_com_imagens);
        produtoSelecionado = null;
    }

    private void configurarActionBar() {
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_consulta_com_imagens);
        setSupportActionBar(actionBar);
    }

    private void carregarEmpresa() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.get("empresa") != null) {
            empresa = (Empresa) bundle.get("empresa");
        }
    }

    private void ConfigurarEventos() {
        listaProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold ProdutoEmpresa entries; only their Produto is handed back.
                ProdutoEmpresa produtoEmpresa = (ProdutoEmpresa) parent.getItemAtPosition(position);
                produtoSelecionado = produtoEmpresa.getProduto();
                selecionarProduto(produtoSelecionado);
            }
        });
    }

    private void consultarProdutos(String trecho) {
        IProdutoEmpresaService produtoEmpresaService = Factory.getInstance().getInstanceFor(IProdutoEmpresaService.class);
        // Always page 1: a new search starts the paging over from the beginning.
        produtoEmpresaService.consultarPorTrechoEEmpresaPaginado(trecho, empresa, 1)
                .then(new Callback<List<ProdutoEmpresa>>() {
                    @Override
                    public void onSuccess(List<ProdutoEmpresa> produtoEmpresas) {
                        adicionarProdutosLista(produtoEmpresas);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The failure message is shown as a long toast and the current list is
                        // kept.
                        Toast.makeText(ConsultaProdutoActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void adicionarProdutosLista(List<ProdutoEmpresa> produtoEmpresas) {
        // A new adapter and a new scroll listener replace the old ones, so the paging state (page
        // count, previous total, loading flag) restarts with each page-1 result.
        ListaProdutoAdapter listaProdutosAdapter = new ListaProdutoAdapter(ConsultaProdutoActivity.this, produtoEmpresas);
        listaProdutos.setAdapter(listaProdutosAdapter);
        listaProdutos.setOnScrollListener(new ScrollListenerCarregamentoSobDemanda(85));
    }

    public void exibirDetalhesProduto(Produto produto) {
        produtoSelecionado = produto;
        byte[] imagem = produto.getImagem();
        String observacao = produto.getObservacao();

        Intent i = new Intent(this, DetalhesProdutoActivity.class);
        // The image is only put in the intent when present; the observation is always put, even
        // when null.
        if (imagem != null) {
            i.putExtra("imagem", imagem);
        }
        i.putExtra("observacao", observacao);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(i, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the details screen returns the product; any other outcome leaves
        // this screen open.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                selecionarProduto(produtoSelecionado);
            }
        }
    }

    /**
     * Ends the screen and hands the product back to the caller under "produto".
     */
    private void selecionarProduto(Produto produto) {
        Intent intent = new Intent();
        intent.putExtra("produto", produto);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void carregarPrimeiraPagina() {
        consultarProdutos("");
    }

    private class ScrollListenerCarregamentoSobDemanda implements AbsListView.OnScrollListener {

        /**
         * How close to the end of the list, measured as in onScroll, the user may get before the
         * next page is fetched; 5 unless the constructor is given a value.
         */
        private int limiarParaNovoCarregamento = 5;

        /**
         * Pages already shown; it becomes 1 when the rows of the first page are first seen.
         */
        private int paginaAtual = 0;

        /**
         * Item count recorded at the last completed load, used to tell when a requested page has
         * arrived.
         */
        private int totalAnterior = 0;

        /**
         * Starts true because page 1 is already being loaded by consultarProdutos; the first
         * onScroll with rows then counts it.
         */
        private boolean carregando = true;

        public ScrollListenerCarregamentoSobDemanda() {
        }

        public ScrollListenerCarregamentoSobDemanda(int limiarDoNovoPacoteDeItens) {
            this.limiarParaNovoCarregamento = limiarDoNovoPacoteDeItens;
        }

        @Override
        public void onScroll(AbsListView absListView, int indicePrimeiroItemVisivel, int numeroDeItensVisiveis, int numeroTotalDeItens) {

            // A larger total than last time means the pending page arrived, so the total is
            // recorded and one more page is counted. If a page adds no rows, the total never
            // grows, loading stays true and no further page is requested.
            if (carregando && (numeroTotalDeItens > totalAnterior)) {
                carregando = false;
                totalAnterior = numeroTotalDeItens;
                paginaAtual++;
            }
            // Example with threshold 85: 20 rows, 8 visible and first visible 0 give 12 <= 85, so
            // page paginaAtual + 1 = 2 is requested at once, and loading is set so no second
            // request starts until the total grows.
            if (!carregando && ((numeroTotalDeItens - numeroDeItensVisiveis) <= (indicePrimeiroItemVisivel + limiarParaNovoCarregamento))) {
                new AsyncTaskCarregarMaisProdutos().execute(paginaAtual + 1);
                carregando = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }
    }

    private class AsyncTaskCarregarMaisProdutos extends AsyncTask<Integer, Integer, List<ProdutoEmpresa>> {

        private Integer numeroPagina;
        private List<ProdutoEmpresa> listaNovosProdutosEmpresas = null;

        public AsyncTaskCarregarMaisProdutos() {
        }

        @Override
        protected List<ProdutoEmpresa> doInBackground(Integer... integers) {
            // Only the first argument is read: the page number passed by the scroll listener.
            numeroPagina = integers[0];

            IProdutoEmpresaService produtoEmpresaService = Factory.getInstance().getInstanceFor(IProdutoEmpresaService.class);
            // Uses the search text kept by the query listener, so later pages continue the current
            // search.
            produtoEmpresaService.consultarPorTrechoEEmpresaPaginado(textoPesquisado, empresa, numeroPagina)
                    .then(new Callback<List<ProdutoEmpresa>>() {
                        @Override
                        public void onSuccess(List<ProdutoEmpresa> produtoEmpresas) {
                            listaNovosProdutosEmpresas = produtoEmpresas;
                        }

                        @Override
                        public void onFailure(final Exception e) {
                            // This runs on the task's thread, so the message is shown from the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(listaProdutos.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
            // The success callback only stores the page in a field; this returns that field as it
            // stands when then returns, which is null if the callback has not run by then.
            return listaNovosProdutosEmpresas;
        }

        @Override
        protected void onPostExecute(List<ProdutoEmpresa> produtoEmpresas) {
            // Null means no page was stored; nothing is appended and the scroll listener keeps
            // waiting for the total to grow.
            if (produtoEmpresas != null) {
                // Appends to the adapter set by the latest page-1 query, growing the total that
                // onScroll uses to advance the page count.
                ListaProdutoAdapter listaProdutosAdapter = (ListaProdutoAdapter) listaProdutos.getAdapter();
                listaProdutosAdapter.adicionarProdutos(produtoEmpresas);
            }
        }
    }
}
