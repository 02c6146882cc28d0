/*
 * Imports clients page by page from the repository's remote source into local storage, and wraps
 * local lookups, searches and saves in promises. gravarPorUsuario first loads the highest stored
 * record version and asks the repository how many records the user has beyond it. It then hands
 * that count to ProcessarDados, which requests one page at a time, gives each client the id of any
 * local client with the same code, and saves it. The loop waits for each page's callback before
 * asking for the next. The shared cancel flag, set by cancelarImportacaoClientes or by a failed
 * page, stops it early, and only a run that ends uncancelled records a CLIENTE sync time.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IClienteRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IClienteService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class ClienteService implements IClienteService{
	private IClienteRepository repositorio;
	/**
	 * Read by the import loop between pages and by its wait loop; set by
	 * cancelarImportacaoClientes or by a failed page, and reset to false when ProcessarDados
	 * finishes.
	 */
	private Boolean importacaoClientesCancelada;

	/**
	 * Counter for the current import, reset to 0 at its start; each page's success callback raises
	 * it, and that change is what releases the wait loop.
	 */
	private int registrosJaRetornados;
	/**
	 * Highest locally stored record version, loaded at the start of gravarPorUsuario and passed to
	 * both the count query and every page request.
	 */
	private VersaoRegistro versaoRegistro;
	
	@SuppressWarnings("unused")
	public ClienteService(IClienteRepository clienteRepository){
		this.repositorio = clienteRepository;	
		this.importacaoClientesCancelada = false;
	}
	
	@Override
	public IPromise<Cliente> get(String codigo) {
		return repositorio.get(codigo);
	}

	/**
	 * Local read done synchronously, so the returned promise is already settled with the
	 * repository's result or failed with its SQLException.
	 */
	@Override
	public IPromise<Cliente> getOffLine(String codigo) {
		IPromiseResult<Cliente> promessa = new Promise<Cliente>();
		try {
			promessa.setResult(repositorio.getOffLine(codigo));
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}
	
	
	@Override
	public IPromiseResult<DadosImportacao> gravarPorUsuario(final Usuario usuario) {
		final IPromiseResult<DadosImportacao> promessa =  new Promise<DadosImportacao>();
		
		// Must run before the count query, because versaoRegistro is read here and again by every
		// page request in ProcessarDados.
		carregarMaiorVersaoRegistro();
		repositorio.consultarQuantidadeRegistros(usuario, this.versaoRegistro.getValor()).then(new  Callback<Integer>() {
			@Override
			public void onSuccess(Integer quantidade){
				final IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
				// The page size comes from an integer resource, and the whole import runs inside
				// this callback, which stays busy until all pages are done.
				ProcessarDados(application.getContext().getResources().getInteger(R.integer.numero_registros_importacao), quantidade, promessa);
			}
			@Override
			public void onFailure(Exception e) {
				promessa.setError(e);
			}
		});
		return promessa;	
	}
	
	@Override
	public IPromiseResult<List<Cliente>> getPorTrecho(String texto) {
		IPromiseResult<List<Cliente>> promessa = new Promise<List<Cliente>>();
		try {
			promessa.setResult(repositorio.getPorTrecho(texto));
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}
	
	@Override
	public IPromiseResult<List<Cliente>> getPorTrechoPaginado(String texto, Integer numeroPagina) {
		IPromiseResult<List<Cliente>> promessa = new Promise<List<Cliente>>();
		try {
			promessa.setResult(repositorio.getPorTrechoPaginado(texto, numeroPagina));
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}
	
	@Override
	public void cancelarImportacaoClientes() {
		this.importacaoClientesCancelada = true;
	}

	@Override
	public IPromiseResult<Boolean> gravar(Cliente cliente) {
		IPromiseResult<Boolean> promessa = new Promise<Boolean>();
		try {
			repositorio.gravar(cliente);
			promessa.setResult(true);
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}

	/**
	 * A total of 0 is stored as -1, so the loop test total > 0 fails at once and the run goes
	 * straight to the final result.
	 */
	private void ProcessarDados(final int registrosARetornar, final int quantidade, final IPromiseResult<DadosImportacao> promessa) {
		final IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
		final DadosImportacao dadosImportacao = new DadosImportacao();
		registrosJaRetornados = 0;
		int numeroPagina = 0;
		
		if(quantidade == 0)
			dadosImportacao.setTotalRegistros(-1);
		else
			dadosImportacao.setTotalRegistros(quantidade);

		// Example with a total of 120 and 50 per page: pages 0, 1 and 2 raise the counter to 50,
		// 100 and 150, and the loop ends once 150 is no longer below 120.
		while(!importacaoClientesCancelada && dadosImportacao.getTotalRegistros() > registrosJaRetornados) {			

			// Snapshot that the wait loop compares against to tell when this page's callback has
			// run.
			final int registrosRetornadosAnterior = registrosJaRetornados;
			
			repositorio.importar(registrosARetornar, numeroPagina, application.getUsuario().getLogin(), versaoRegistro.getValor()).then(new  Callback<List<Cliente>>(){

				@Override
				public void onSuccess(List<Cliente> clientes) {
					try{
						for (Cliente clienteLista : clientes) {
							// When a local client with the same code exists, its id is copied onto
							// the imported client before the save.
							Cliente cliente =  repositorio.getOffLine(clienteLista.getCodigo());
							if(cliente != null)
								clienteLista.setId(cliente.getId());
							repositorio.gravar(clienteLista);
						}
					
						// Raised by the page size, not by the number of clients in the list.
						registrosJaRetornados += registrosARetornar;
	
						// Progress is capped at the total: with 120 and 50 per page, after page 0
						// the counter is 50 and 100 < 120, so 50 is reported; after page 1 it is
						// 100 and 150 is not < 120, so 120 is reported.
						if((registrosJaRetornados + registrosARetornar) < dadosImportacao.getTotalRegistros())
							dadosImportacao.setQuantidadeRegistrosImportados(registrosJaRetornados);
						else
							dadosImportacao.setQuantidadeRegistrosImportados(dadosImportacao.getTotalRegistros());
	
						promessa.setResult(dadosImportacao);
					} catch (Exception e) {
						// Setting the flag ends the wait loop and the outer loop, and it also
						// skips the sync record.
						importacaoClientesCancelada = true;
						promessa.setError(e);
					}
				}
	
				@Override
				public void onFailure(Exception error) {
					importacaoClientesCancelada = true;
					promessa.setError(error);
				}
			});
					
			// Polls every 500 ms. Only onSuccess changes the counter; a failed page sets the
			// cancel flag, which ends the wait too.
			while (registrosJaRetornados == registrosRetornadosAnterior && !importacaoClientesCancelada)
			{
				try{
				 Thread.sleep(500L);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
			// Page numbers start at 0 and advance only after the previous page's callback has
			// finished.
			numeroPagina++;
		}
		
		if (!importacaoClientesCancelada) {
			IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
			dadosSincronizacaoService.gravar(TipoSincronizacao.CLIENTE);
		}
		
		// Cleared even after a user cancel, so the next import starts uncancelled.
		importacaoClientesCancelada = false;
		promessa.setResult(dadosImportacao);
	}

	@Override
	public BigInteger retornarMaiorVersaoRegistro(){
		// A failed query is printed and read as version zero.
		try {
			return repositorio.retornarMaiorVersaoRegistro();
		} catch (SQLException e) {
			e.printStackTrace();
			return BigInteger.ZERO;
		}
	}
	
	private void carregarMaiorVersaoRegistro() {
		versaoRegistro = new VersaoRegistro();
		versaoRegistro.setValor(retornarMaiorVersaoRegistro());
	}
	
	public static void register(){
		// Registers the class with the factory alongside IClienteRepository, the type its
		// constructor takes.
		Factory.getInstance().register(IClienteService.class, ClienteService.class, IClienteRepository.class);
	}
}
