/*
 * Lists payment methods and returns the tapped one under the "formaPagamento" extra with
 * RESULT_OK. When started with a "prazo" extra, it copies that term's entrance methods if the
 * "tipoPagamento" extra is AVISTA, or its instalment methods otherwise. In that case each search
 * change filters the copy locally by code or name. With no prazo, tipoPagamento stays null and
 * each search change queries the service by text instead. onCreate puts no rows in the list; rows
 * come only from the search listener through preencherListaFormaPagamento.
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
import br.com.brarirex.forcadevenda.adapters.ListaFormaPagamentoAdapter;
import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.enumerador.TipoPagamento;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IFormaPagamentoService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ConsultaFormaPagamentoActivity.
 */
public class ConsultaFormaPagamentoActivity extends ActionBarActivity {
	
	private FormaPagamento formaPagamentoSelecionada;
    private ListView listaFormaPagamentos;
    private SearchView campoParaPesquisa;
    /**
     * Null unless a prazo extra came in; a non-null value selects local filtering in
     * consultarFormaPagamentos.
     */
    private TipoPagamento tipoPagamento;
    /**
     * At most one of these two lists is filled, chosen by tipoPagamento once in onCreate.
     */
    private List<FormaPagamento> listaFormaPagamentosFiltroEntrada;
    private List<FormaPagamento> listaFormaPagamentosFiltroParcelas;
	
	/**
	 * {@inheritDoc} Sobrescrita do
	 * {@link android.app.Activity#onCreate(Bundle)}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulta);
		this.formaPagamentoSelecionada = null;
		// Must precede ConfigurarEventos, which uses listaFormaPagamentos.
		this.atribuirComponentesInterface();
		this.configurarActionBar();
		this.carregarFormasPagamentosParaFiltro();
		this.ConfigurarEventos();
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
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				consultarFormaPagamentos(s);
                return listaFormaPagamentos.getAdapter() != null && !listaFormaPagamentos.getAdapter().isEmpty();
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Método para atribuir componentes da interface.
	 */
	private void atribuirComponentesInterface() {
		this.listaFormaPagamentos = (ListView) findViewById(R.id.consulta_lista);
	}

	/**
	 * Método para configurar a ActionBar.
	 */
	private void configurarActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_consulta);
		setSupportActionBar(toolbar);
	}
	
	/**
	 * Carrega as formas de pagamento do prazo recebido, conforme o tipo de pagamento.
	 */
	private void carregarFormasPagamentosParaFiltro(){
		Bundle parametros = getIntent().getExtras();
		// Both extras are read only when a prazo is present, and the copy is made once, in
		// onCreate.
		if(parametros != null && parametros.get("prazo") != null){
			Prazo prazo = (Prazo)parametros.get("prazo");
			tipoPagamento = (TipoPagamento)parametros.get("tipoPagamento");
			if(tipoPagamento == TipoPagamento.AVISTA){
				// A new ArrayList over the prazo's entries, so filtering works on a list of its
				// own.
				listaFormaPagamentosFiltroEntrada = new ArrayList<FormaPagamento>(prazo.getFormasPagamentosEntrada());
			}else{
				listaFormaPagamentosFiltroParcelas = new ArrayList<FormaPagamento>(prazo.getFormasPagamentosParcelas());
			}
		}
	}

	/**
	 * Método para configurar os eventos.
	 */
	private void ConfigurarEventos() {
		this.listaFormaPagamentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The cast assumes the adapter's items are FormaPagamento objects.
				formaPagamentoSelecionada = (FormaPagamento) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("formaPagamento", formaPagamentoSelecionada);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Método utilizado para consultar formas de pagamentos.
	 */
	private void consultarFormaPagamentos(final String Trecho) {
		IFormaPagamentoService formaPagamentoService = Factory.getInstance().getInstanceFor(IFormaPagamentoService.class);
		// On the local path the filter runs at once and the service is never called; Trecho is not
		// used here, because the text is read from the SearchView.
		if(tipoPagamento != null){
			List<FormaPagamento> filtrados = retornarListaFiltrados();
			preencherListaFormaPagamento(filtrados);
		}else{
			// On the service path, used when no prazo was given, a success replaces the list and a
			// failure keeps it and shows the message.
			formaPagamentoService.getPorTrecho(Trecho).then(this, new Callback<List<FormaPagamento>>() {
				@Override
				public void onSuccess(final List<FormaPagamento> formasPagamentos) {
					preencherListaFormaPagamento(formasPagamentos);
				}
	
				@Override
				public void onFailure(final Exception e) {
					Toast.makeText(ConsultaFormaPagamentoActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * Filtra, pelo texto pesquisado, as formas de pagamento do prazo.
	 */
	private List<FormaPagamento> retornarListaFiltrados(){
		List<FormaPagamento> filtrados = new ArrayList<FormaPagamento>();
		// Picks the copy that matches the type; if that copy is null, the result is an empty list.
		if(tipoPagamento != null && tipoPagamento.equals(TipoPagamento.AVISTA)
				&& listaFormaPagamentosFiltroEntrada != null){
			// The loop never calls next itself: each pass relies on
			// retornarFormaPagamentoListaFiltrada consuming exactly one item.
			for(Iterator<FormaPagamento> iterator = listaFormaPagamentosFiltroEntrada.iterator();iterator.hasNext();){
				FormaPagamento formaPagamento = retornarFormaPagamentoListaFiltrada(iterator);
				if(formaPagamento != null){
					filtrados.add(formaPagamento);
				}
			}
		}else if(tipoPagamento != null && tipoPagamento.equals(TipoPagamento.PARCELADO)
        && listaFormaPagamentosFiltroParcelas != null){
			for(Iterator<FormaPagamento> iterator = listaFormaPagamentosFiltroParcelas.iterator();iterator.hasNext();){
				FormaPagamento formaPagamento = retornarFormaPagamentoListaFiltrada(iterator);
				if(formaPagamento != null){
					filtrados.add(formaPagamento);
				}
			}
		}
		return filtrados;
	}
	
	/**
	 * Retorna o próximo item se o código ou o nome contiver o texto pesquisado; caso contrário, null.
	 */
	private FormaPagamento retornarFormaPagamentoListaFiltrada(Iterator<FormaPagamento> iterator){
		// Consumes one item per call, as the loops in retornarListaFiltrados require.
		FormaPagamento formaPagamento = iterator.next();
		// A null query rejects every item. Both sides are trimmed and upper-cased, so the query "
		// car " matches the name "Cartão". An empty query keeps every item, since every string
		// contains the empty string.
		if((campoParaPesquisa.getQuery() == null) || 
		   (!formaPagamento.getCodigo().trim().toUpperCase().contains(campoParaPesquisa.getQuery().toString().trim().toUpperCase())
		 && !formaPagamento.getNome().trim().toUpperCase().contains(campoParaPesquisa.getQuery().toString().trim().toUpperCase()))){ 
			return null;
		}
		return formaPagamento;
	}
	
	/**
	 * Builds a new adapter on every call; an empty input is swapped for a fresh empty ArrayList.
	 */
	private void preencherListaFormaPagamento(List<FormaPagamento> formasPagamentos){
		ListaFormaPagamentoAdapter listaFormaPagamentosAdapter;
		if(!formasPagamentos.isEmpty()){
		  listaFormaPagamentosAdapter = new ListaFormaPagamentoAdapter(ConsultaFormaPagamentoActivity.this, formasPagamentos);
		}else{
		  listaFormaPagamentosAdapter = new ListaFormaPagamentoAdapter(ConsultaFormaPagamentoActivity.this, new ArrayList<FormaPagamento>());
		}
		// Replaces the previous adapter, so earlier rows are dropped.
		listaFormaPagamentos.setAdapter(listaFormaPagamentosAdapter);
	}
}
