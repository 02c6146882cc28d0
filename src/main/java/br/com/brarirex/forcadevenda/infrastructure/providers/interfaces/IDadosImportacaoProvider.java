/*
 * Each method returns a record count as IPromise<Integer>. The company count takes only the
 * Usuario. The product, client and product-image counts also take a BigInteger versaoRegistro. The
 * CEP count takes a token string in place of a Usuario. The contact-type, payment-form, price and
 * term counts take no arguments.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.promise.IPromise;

import java.math.BigInteger;

public interface IDadosImportacaoProvider {
    IPromise<Integer> consultarQuantidadeRegistrosEmpresas(Usuario usuario);
    IPromise<Integer> consultarQuantidadeRegistrosProdutos(Usuario usuario, BigInteger versaoRegistro);
    IPromise<Integer> consultarQuantidadeRegistrosClientes(Usuario usuario, BigInteger versaoRegistro);
    IPromise<Integer> consultarQuantidadeRegistrosTiposContato();
    IPromise<Integer> consultarQuantidadeRegistrosFormaPagamento();
    IPromise<Integer> consultarQuantidadeRegistrosImagensProdutos(Usuario usuario, BigInteger versaoRegistro);
    IPromise<Integer> consultarQuantidadeRegistrosCEP(String token, BigInteger versaoRegistro);
    IPromise<Integer> consultarQuantidadeRegistrosPrecos();
    IPromise<Integer> consultarQuantidadeRegistrosPrazos();
}
