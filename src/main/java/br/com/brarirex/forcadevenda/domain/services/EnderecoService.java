/*
 * Saves addresses, looks them up by client and removes them through the repository; each call runs
 * synchronously and returns an already-settled promise.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IEnderecoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IEnderecoService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;

public class EnderecoService implements IEnderecoService{
	private IEnderecoRepository repositorio;
	
	public EnderecoService(IEnderecoRepository enderecoRepository){
		this.repositorio = enderecoRepository;
	}

	public static void register(){
		// Registers the class with the factory alongside IEnderecoRepository, the type its
		// constructor takes.
		Factory.getInstance().register(IEnderecoService.class, EnderecoService.class, IEnderecoRepository.class);
	}

	@Override
	public IPromiseResult<Boolean> gravar(Endereco endereco) {
		IPromiseResult<Boolean> promessa =  new Promise<Boolean>();
		try {
			repositorio.gravar(endereco);
			promessa.setResult(true);
		} catch (SQLException e) {
			promessa.setError(e);
			promessa.setResult(false);
		}
		return promessa;
	}
	
	@Override
	public IPromiseResult<Endereco> consultarPorCliente(Cliente cliente) {
		IPromiseResult<Endereco> promessa =  new Promise<Endereco>();
		try {
			promessa.setResult(repositorio.consultarPorCliente(cliente));
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}

	@Override
	public IPromiseResult<Boolean> remover(Endereco endereco) {
		IPromiseResult<Boolean> promessa =  new Promise<Boolean>();
		try {
			repositorio.remover(endereco);
		} catch (SQLException e) {
			promessa.setError(e);
		}
		return promessa;
	}
}
