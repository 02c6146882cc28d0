package br.com.brarirex.framework.utility;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collects string resource ids of errors. Each id is turned into a message through the context
 * only when it is read.
 */
public class ConexusValidador
{
    /*
     * Atributos
     */
    private ArrayList<Integer> erros;
    private Context contexto;




    /*
     * Construtor
     */

    public ConexusValidador(Context contexto)
    {
        super();

        this.erros = new ArrayList<Integer>();
        this.contexto = contexto;
    }




    /*
     * Métodos Públicos
     */

    /**
     * Valida se o objeto informado está instanciado.
     * @param objeto O objeto a ser validado
     * @return verdadeiro caso o objeto informado esteja instanciado, falso caso contrário.
     */
    public boolean objetoInstanciado(Object objeto)
    {
        return objeto != null;
    }

    /**
     * Verifica se o valor informado é menor ou igual a zero.
     *
     * @param numero O valor a ser verificado
     * @return verdadeiro caso o número informado seja menor ou igual a zero, falso caso contrário.
     */
    public boolean valorMenorOuIgualAZero(float numero) {
        // NaN fails both checks, so it is not reported as less than or equal to zero. -0f counts
        // as zero.
        return this.valorMenorQueZero(numero) || this.valorIgualAZero(numero);
    }

    /**
     * Verifica se o valor informado é menor que zero.
     *
     * @param numero O valor a ser verificado
     * @return verdadeiro caso o número informado seja menor que zero, falso caso contrário.
     */
    public boolean valorMenorQueZero(float numero) {
        return (numero < 0f);
    }

    /**
     * Verifica se o número informado é igual a zero.
     *
     * @param numero O valor a ser verificado
     * @return verdadeiro caso o valor informado seja igual a zero, falso caso contrário.
     */
    public boolean valorIgualAZero(float numero) {
        return (numero == 0f);
    }

    /**
     * Valida se a lista informada possui itens.
     * @param lista A lista de itens
     * @return verdadeiro caso a lista informada não possua itens, falso caso contrário.
     */
    public boolean listaEstaVazia(Collection lista)
    {
        // A null collection throws instead of counting as empty.
        return lista.isEmpty();
    }

    /**
     * Adiciona um novo erro a lista de erros.
     * @param idErro O id do recurso com o erro a ser adicionado
     */
    public void adicionarErro(int idErro)
    {
        // Duplicates are kept, so the same message appears once per add in the combined text.
        this.erros.add(idErro);
    }

    /**
     * Verifica se existe algum erro na lista de erros.
     * @return verdadeiro caso existam erros na lista, falso caso contrário.
     */
    public boolean existeAlgumErro()
    {
        return !this.erros.isEmpty();
    }

    /**
     * Verifica se o erro informado está na lista de erros.
     * @param erro O erro a ser validado
     * @return verdadeiro caso o erro informado esteja na lista, falso caso contrário.
     */
    public boolean existeErro(int erro)
    {
        return this.erros.contains(erro);
    }

    /**
     * Recupera a mensagem do erro informado através do ID do recurso.
     * @param idErro O id do recurso do erro
     * @return A mensagem de erro
     */
    public String obterMensagemDeErro(int idErro)
    {
        // idErro must be a string resource id. Any other id throws Resources.NotFoundException.
        return this.contexto.getString(idErro);
    }

    /**
     * Recupera a mensagem do erro informado através do ID do recurso, verificando, antes da recuperação da mensagem, se tal erro está inserido na lista.
     * @param idErro O id do recurso do erro
     * @return A mensagem de erro
     */
    public String obterMensagemDeErroCasoExista(int idErro)
    {
        // Returns null when this error was never added.
        return this.existeErro(idErro) ? this.obterMensagemDeErro(idErro) : null;
    }


    /**
     * Recupera todas as mensagens de erro.
     * @return Todas as mensagens de erro existentes na lista
     */
    public String obterTodasAsMensagensDeErro()
    {
        StringBuilder builder = new StringBuilder();

        for(Integer erro : this.erros)
        {
            builder.append(contexto.getString(erro));
            // Every message, including the last one, is followed by the separator. With no errors
            // the result is "".
            builder.append(System.getProperty("line.separator"));
        }

        return builder.toString();
    }

    /**
     * Recupera todas as mensagens de erro.
     * @param idErroTitulo O id do recurso do erro que será o título da lista.
     * @return Todas as mensagens de erro existentes na lista
     */
    public String obterTodasAsMensagensDeErro(int idErroTitulo)
    {
        StringBuilder builder = new StringBuilder();
        // The title is always included, even when there are no errors.
        builder.append(contexto.getString(idErroTitulo));
        builder.append(System.getProperty("line.separator"));

        for(Integer erro : this.erros)
        {
            builder.append(contexto.getString(erro));
            builder.append(System.getProperty("line.separator"));
        }

        return builder.toString();
    }
}
