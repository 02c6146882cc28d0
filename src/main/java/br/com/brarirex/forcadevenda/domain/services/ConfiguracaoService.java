/*
 * Reads and saves named configuration entries through the repository and builds two views from
 * them. consultarUFsAtendidas looks up the served-states entry, whose name comes from a string
 * resource, splits its value on ';' and resolves each code through IUnidadeFederativaService,
 * collecting the states it finds. verificarSistemaConfigurado treats the system as configured only
 * when three entries, each named by a string resource, exist with non-null, non-empty values.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Configuracao;
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IConfiguracaoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IConfiguracaoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IUnidadeFederativaService;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class ConfiguracaoService implements IConfiguracaoService {
	private IConfiguracaoRepository repositorio;
		
	public ConfiguracaoService(IConfiguracaoRepository repositorio) {
		this.repositorio = repositorio;
	}

	
	public static void register(){
		Factory.getInstance().register(IConfiguracaoService.class, ConfiguracaoService.class, IConfiguracaoRepository.class);
	}
	
	@Override
	public IPromiseResult<Configuracao> consultarPorNome(String nome) {
		IPromiseResult<Configuracao> promessa =  new Promise<Configuracao>();
        try {
        	promessa.setResult(repositorio.consultarPorNome(nome));
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}

	@Override
	public void gravar(Configuracao configuracao){
		try {
			repositorio.gravar(configuracao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
		
	@Override
	public IPromiseResult<List<UnidadeFederativa>> consultarUFsAtendidas() {
		final IPromiseResult<List<UnidadeFederativa>> promessa =  new Promise<List<UnidadeFederativa>>();
		final IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
		
		// The entry name is read from a string resource rather than passed in.
		consultarPorNome(application.getContext().getResources().getString(R.string.unidades_federativas_atendidas)).then(new Callback<Configuracao>() {
			
			@Override
			public void onSuccess(Configuracao configuracao) {
				// A missing entry resolves to an empty list rather than an error.
				if(configuracao != null){
					//UF'S de atendimento conforme retornado no campo valor separado por ; ex. SC;SP
					String[] siglasUFs = configuracao.getValor().split(";");
					// For a value of SC;SP, two sigla lookups run, and each state found is
					// appended to this shared list.
					final List<UnidadeFederativa> listaUnidadesFederativas = new ArrayList<UnidadeFederativa>();
					
					for(String siglaUF : siglasUFs){
						IUnidadeFederativaService unidadeFederativaService = Factory.getInstance().getInstanceFor(IUnidadeFederativaService.class);
						unidadeFederativaService.consultarPorSigla(siglaUF).then(new Callback<UnidadeFederativa>() {
							
							@Override
							public void onSuccess(UnidadeFederativa unidadeFederativa) {
								// Codes with no matching state are skipped without an error.
								if(unidadeFederativa != null){
									listaUnidadesFederativas.add(unidadeFederativa);
								}
							}
							
							@Override
							public void onFailure(Exception e) {
								promessa.setError(e);	
							}
						});
					}
					promessa.setResult(listaUnidadesFederativas);
				} else
					promessa.setResult(new ArrayList<UnidadeFederativa>());
			}
			
			@Override
			public void onFailure(Exception e) {
				promessa.setError(e);
			}
		});
		return promessa;
	}

	@Override
	public boolean verificarSistemaConfigurado(){
		boolean statusConfiguracao;
		final IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
		
		try {
			Configuracao configuracao = repositorio.consultarPorNome(application.getContext().getResources().getString(R.string.unidades_federativas_atendidas));
			// Each check is ANDed into the previous result, so one absent, null or empty value
			// makes the answer false.
			statusConfiguracao = configuracao != null && configuracao.getValor() != null && !configuracao.getValor().isEmpty();
			
			configuracao = repositorio.consultarPorNome(application.getContext().getResources().getString(R.string.endereco_web_service));
			statusConfiguracao = statusConfiguracao &&  configuracao != null && configuracao.getValor() != null && !configuracao.getValor().isEmpty();
			
			configuracao = repositorio.consultarPorNome(application.getContext().getResources().getString(R.string.codigo_cliente_alterdata));
			statusConfiguracao = statusConfiguracao &&  configuracao != null && configuracao.getValor() != null && !configuracao.getValor().isEmpty();
			
			return statusConfiguracao;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only when one of the lookups throws.
		return false;
	}
}
