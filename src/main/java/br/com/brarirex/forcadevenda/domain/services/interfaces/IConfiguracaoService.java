/*
 * Declares Configuracao access where lookup by nome and the UnidadeFederativa list come back as
 * IPromiseResult. gravar and verificarSistemaConfigurado run synchronously and declare no checked
 * exception.
 */
package br.com.brarirex.forcadevenda.domain.services.interfaces;

import br.com.brarirex.forcadevenda.domain.models.Configuracao;
import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;

import com.brarirex.utilities.promise.IPromiseResult;

import java.util.List;

public interface IConfiguracaoService {
    IPromiseResult<Configuracao> consultarPorNome(String nome);

    void gravar(Configuracao configuracao);

    IPromiseResult<List<UnidadeFederativa>> consultarUFsAtendidas();

    /**
     * Returns a primitive boolean, so the result can never be null.
     */
    boolean verificarSistemaConfigurado();
}
