/*
 * Saves contacts through the repository and reports the outcome as an already-settled promise.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.Contato;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IContatoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IContatoService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;

public class ContatoService implements IContatoService{
	private IContatoRepository repositorio;
	
	public ContatoService(IContatoRepository contatoRepository){
		this.repositorio = contatoRepository;
	}

	/**
	 * Registers the class with the factory alongside IContatoRepository, the type its constructor
	 * takes.
	 */
	public static void register(){
		Factory.getInstance().register(IContatoService.class, ContatoService.class, IContatoRepository.class);
	}

	@Override
	public IPromiseResult<Boolean> gravar(Contato contato){
		IPromiseResult<Boolean> promessa =  new Promise<Boolean>();
		try {
			repositorio.gravar(contato);
			promessa.setResult(true);
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}
}
