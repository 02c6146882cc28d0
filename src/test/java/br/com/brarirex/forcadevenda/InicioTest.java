package br.com.brarirex.forcadevenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import br.com.brarirex.forcadevenda.activities.LoginActivity;
import br.com.brarirex.forcadevenda.activities.PrincipalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Rule
    public Aplicativo app = new Aplicativo();

    @Test
    public void configuraEEntraNaTelaPrincipal() throws Exception {
        LoginActivity login = app.configurar("SP", "RJ");
        PrincipalActivity principal = app.entrar(login, "vendedor", "1234");
        assertNotNull(principal.findViewById(R.id.tabhost));
    }
}
