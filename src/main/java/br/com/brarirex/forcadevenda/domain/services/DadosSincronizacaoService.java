/*
 * Keeps a record per sync type with the time that sync last ran. ClienteService and EmpresaService
 * call gravar with their type after an uncancelled import. gravar updates the found record's time
 * or creates a new record. retornarDataUltimaIntegracao formats that time for display, falling
 * back to a not-synced string resource. Query failures are printed and returned as null.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.DadosSincronizacao;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IDadosSincronizacaoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DadosSincronizacaoService implements IDadosSincronizacaoService {
	private IDadosSincronizacaoRepository repositorio;
	
	public DadosSincronizacaoService(IDadosSincronizacaoRepository sincronizacaoRepository){
		this.repositorio = sincronizacaoRepository;
	}

	public static void register(){
		Factory.getInstance().register(IDadosSincronizacaoService.class, DadosSincronizacaoService.class, 
												 IDadosSincronizacaoRepository.class);
	}

	@Override
	public DadosSincronizacao consultarPorTipo(TipoSincronizacao tipo) {
		try {
			return repositorio.consultarPorTipo(tipo);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<DadosSincronizacao> retornarTodos(){
		try {
			return repositorio.retornarTodos();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String retornarDataUltimaIntegracao(TipoSincronizacao tipoSincronizacao){
		final IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
		DadosSincronizacao dadosSincronizacao;
		
		try {
			dadosSincronizacao = repositorio.consultarPorTipo(tipoSincronizacao);
			if (dadosSincronizacao != null) {
				 // The pattern starts with a space, and that space is kept in the output ahead of
				 // the day.
				 SimpleDateFormat formatarData = new SimpleDateFormat(" dd/MM/yyyy HH:mm");
				return formatarData.format(dadosSincronizacao.getUltimaSincronizacao());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached when no record exists for the type or when the query throws.
		return application.getContext().getResources().getString(R.string.nao_sincronizado);
	}
	
	@Override
	public void gravar(TipoSincronizacao tipoSincronizacao){
		DadosSincronizacao dadosSincronizacao;

		try {
			// A found record needs only its time changed; a new record also needs its type set
			// before the save.
			dadosSincronizacao = consultarPorTipo(tipoSincronizacao);

			if (dadosSincronizacao != null){
				dadosSincronizacao.setUltimaSincronizacao(new Date());
			}
			else {
				dadosSincronizacao = new DadosSincronizacao();
				dadosSincronizacao.setUltimaSincronizacao(new Date());
				dadosSincronizacao.setTipoSincronizacao(tipoSincronizacao);
			}
			repositorio.gravar(dadosSincronizacao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
