package br.com.brarirex.framework.domain;

import android.content.Context;

import br.com.brarirex.framework.utility.ConexusValidador;

import java.io.Serializable;

/**
 * Modelo conexus.
 */
public abstract class ConexusModelo implements Serializable
{
    /**
     * Valida o modelo.
     * @return O validador com todos os erros de validação do model
     */
    public final ConexusValidador validar(Context contexto)
    {
        // Each call gets a new validator, so errors from earlier calls are not carried over.
        return aoValidar(new ConexusValidador(contexto));
    }

    /**
     * Método responsável pela validação do model.
     * @return O validador com todos os erros de validação do model
     */
    public abstract ConexusValidador aoValidar(ConexusValidador validador);
}
