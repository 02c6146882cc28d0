package br.com.brarirex.framework.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity whose onCreate calls three hooks in a fixed order.
 */
public abstract class ConexusActivity extends Activity
{
    /**
     * Sobrescrita do método padrão onCreate.
     * @param savedInstanceState A instância salva
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The hooks run after super.onCreate and in this order, so event setup can rely on the
        // references loaded by the previous hook.
        aoInicializar();

        aoCarregarReferenciaInterfaceUsuario();
        aoCarregarEventosInterfaceUsuario();
    }

    /**
     * Método responsável por inicializar alguns dados necessarios para o correto funcionamento da Activity.
     */
    public abstract void aoInicializar();

    /**
     * Método chamado logo após o procedimento AoInicializar(), deve conter todo o código para
     * carregar as referencas da interface do usuário.
     */
    public abstract void aoCarregarReferenciaInterfaceUsuario();

    /**
     * Método chamado logo após o procedimento AoCarregarReferenciaInterfaceUsuario(), deve conter todo o código para
     * carregar os eventos da interface do usuário.
     */
    public abstract void aoCarregarEventosInterfaceUsuario();
}
