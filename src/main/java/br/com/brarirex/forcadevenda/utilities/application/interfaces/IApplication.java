package br.com.brarirex.forcadevenda.utilities.application.interfaces;

import android.content.Context;

import br.com.brarirex.forcadevenda.domain.models.Usuario;

import com.brarirex.utilities.ormlite.IDatabaseApplication;

/**
 * Application-wide access to the logged user and web service settings. The getContext call used by
 * ConexusAuthentication is inherited from IDatabaseApplication.
 */
public interface  IApplication extends IDatabaseApplication
{
    /**
     * Retorna o usuário logado.
     * @return O usuário logado
     */
    Usuario getUsuario();

    /**
     * Modifica o usuário logado.
     * @param usuario O usuário logado
     */
    void setUsuario(Usuario usuario);

    /**
     * Verifica se existe um usuário logado.
     * @return verdadeiro caso exista um usuário logado, falso caso contrário.
     */
    boolean possuiUsuarioLogado();


    /**
     * Recupera a URL do web service.
     * @return A URL do web service
     */
    String retornarURLWebService();

    /**
     * Retorna o código do cliente.
     * @return O código do cliente
     */
    String retornarCodigoClienteAlterdata();

    /**
     * Atualiza o contexto atual.
     * @param contexto O novo contexto
     */
    void setCurrentContext(Context contexto);
}
