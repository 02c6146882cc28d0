/*
 * Imports the user's companies from the repository's remote source into local storage, and offers
 * local lookups, search and save. gravarEmpresasUsuario asks the repository for the user's record
 * count. ProcessarDados then requests companies for the logged-in user's login, saves every one,
 * and waits for each callback before looping. A shared cancel flag, set by cancelarImportacao or
 * by a failed batch, ends the loop early. Only an uncancelled run records an EMPRESA sync time,
 * and the flag is cleared at the end for the next run.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IEmpresaRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IEmpresaService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class EmpresaService implements IEmpresaService {
	private IEmpresaRepository repositorio;
	
	/**
	 * Checked by the import loop and its wait loop; set by cancelarImportacao or by a failed
	 * batch, and cleared when ProcessarDados ends.
	 */
	private Boolean importacaoCancelada;
	/**
	 * Advanced only in the success callback, and the wait loop watches it to know that a batch is
	 * done.
	 */
	private int registrosJaRetornados;
	
	@SuppressWarnings("unused")
	public EmpresaService(IEmpresaRepository empresaRepository){
		this.repositorio = empresaRepository;
		this.importacaoCancelada = false;
	}

	@Override
	public IPromise<Empresa> get(int codigo) {
		return repositorio.get(codigo);
	}
	
	@Override
	public IPromise<Empresa> getOffLine(int codigo) {
		IPromiseResult<Empresa> promessa = new Promise<Empresa>();
		try {
			promessa.setResult(repositorio.getOffLine(codigo));
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}

	@Override
	public Empresa consultarPorCodigoOffLine(int codigo) {
		try {
			return repositorio.getOffLine(codigo);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public IPromise<List<Empresa>> retornarTodas(){
		IPromiseResult<List<Empresa>> promessa = new Promise<List<Empresa>>();
        try {
        	promessa.setResult(repositorio.retornarTodas());
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}
	
	@Override
	public IPromiseResult<DadosImportacao> gravarEmpresasUsuario(final Usuario usuario) {
		final IPromiseResult<DadosImportacao> promessa =  new Promise<DadosImportacao>();
		repositorio.consultarQuantidadeRegistros(usuario).then(new  Callback<Integer>() {
			// Resolved when the callback object is created, before the count query answers.
			final IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
			
			@Override
			public void onSuccess(Integer quantidadeImportacao){
				// The import runs inside the count callback, with its page size taken from an
				// integer resource.
				ProcessarDados(application.getContext().getResources().getInteger(R.integer.numero_registros_importacao), quantidadeImportacao, promessa);			
			}

			@Override
			public void onFailure(Exception e) {
				promessa.setError(e);
			}
		});
		return promessa;
	}

	/**
	 * importar receives only the login, with no page number, so each loop pass makes the same
	 * request. The counter grows by registrosARetornar whatever the list size. A count of 0 becomes
	 * -1 and skips the loop. With a total of 30 and 50 per page, one pass sets the counter to 50 and reports
	 * 30.
	 */
	private void ProcessarDados(final int registrosARetornar, final int quantidadeRegistrosImportacao, final IPromiseResult<DadosImportacao> promessa) {
		final IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
		final DadosImportacao dadosImportacao = new DadosImportacao();
		// Reset on each run because the field outlives a single import.
		registrosJaRetornados = 0;
		dadosImportacao.setTotalRegistros(quantidadeRegistrosImportacao);
		if(quantidadeRegistrosImportacao == 0)
			dadosImportacao.setTotalRegistros(-1);
		
		while(!importacaoCancelada && dadosImportacao.getTotalRegistros() > registrosJaRetornados) {
			final int registrosRetornadosAnterior = registrosJaRetornados;
			
			repositorio.importar(application.getUsuario().getLogin()).then(new  Callback<List<Empresa>>(){
				@Override
				public void onSuccess(List<Empresa> empresas){
					try{
						for(Empresa empresa : empresas){
							// Companies are saved as received, with no lookup of an existing local
							// row first.
							repositorio.gravar(empresa);
						}
						registrosJaRetornados += registrosARetornar;
	
						// Reports the running counter until one more batch would reach the total,
						// and then reports the total itself.
						if((registrosJaRetornados + registrosARetornar) < dadosImportacao.getTotalRegistros())
							dadosImportacao.setQuantidadeRegistrosImportados(registrosJaRetornados);
						else
							dadosImportacao.setQuantidadeRegistrosImportados(dadosImportacao.getTotalRegistros());
	
						promessa.setResult(dadosImportacao);
					} catch (Exception e){
						// Setting the flag ends both loops and skips the sync record.
						importacaoCancelada = true;
						promessa.setError(e);
					}
				}
	
				@Override
				public void onFailure(Exception e) {
					importacaoCancelada = true;
					promessa.setError(e);
				}
			});
			
			// Blocks in 500 ms steps until onSuccess advances the counter, or a failure sets the
			// cancel flag, so requests never overlap.
			while (registrosJaRetornados == registrosRetornadosAnterior && !importacaoCancelada)
			{
				try{
				 Thread.sleep(500L);
				}catch(InterruptedException e){
					 e.printStackTrace();
				}
			}
		}
		if(!importacaoCancelada){
			IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
			dadosSincronizacaoService.gravar(TipoSincronizacao.EMPRESA);
		}
		// Cleared even after a user cancel, so the next import is not blocked.
		importacaoCancelada = false;
		promessa.setResult(dadosImportacao);
	}

	@Override
	public void cancelarImportacao() {
		this.importacaoCancelada = true;
	}
	
	@Override
	public IPromise<List<Empresa>> getPorTrecho(String texto){
		IPromiseResult<List<Empresa>> promessa = new Promise<List<Empresa>>();
		try {
			promessa.setResult(repositorio.getPorTrecho(texto));
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}

	@Override
	public void gravar(Empresa empresa){
		try {
			repositorio.gravar(empresa);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void register(){
		// Registers the class with the factory alongside IEmpresaRepository, the type its
		// constructor takes.
		Factory.getInstance().register(IEmpresaService.class, EmpresaService.class, IEmpresaRepository.class);
	}
}
