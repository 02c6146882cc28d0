/*
 * Declares Cliente access. gravar reports a Boolean through IPromiseResult, get and getOffLine
 * both look up by codigo and return IPromise<Cliente>, and trecho searches return IPromiseResult
 * lists. gravarPorUsuario takes a Usuario and yields DadosImportacao, and
 * cancelarImportacaoClientes is its void counterpart.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.DadosImportacao;
import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;

import java.math.BigInteger;
import java.util.List;

public interface IClienteService {
    IPromiseResult<Boolean> gravar(Cliente cliente);

    IPromise<Cliente> get(String codigo);

    IPromise<Cliente> getOffLine(String codigo);

    IPromiseResult<List<Cliente>> getPorTrecho(String trecho);

    IPromiseResult<List<Cliente>> getPorTrechoPaginado(String trecho, Integer pagina);

    /**
     * This is the only member that returns a value synchronously, as a BigInteger.
     */
    BigInteger retornarMaiorVersaoRegistro();

    IPromiseResult<DadosImportacao> gravarPorUsuario(Usuario usuario);

    void cancelarImportacaoClientes();
}
