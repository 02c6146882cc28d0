/*
 * Declares synchronous VersaoRegistro access keyed by TipoSincronizacao. gravar stores a
 * BigInteger versao for a tipo, and neither member declares a checked exception.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import java.math.BigInteger;

public interface IVersaoRegistroService {
    VersaoRegistro consultarPorTipo(TipoSincronizacao tipo);

    void gravar(TipoSincronizacao tipo, BigInteger versao);
}
