package br.com.brarirex.forcadevenda;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import br.com.brarirex.forcadevenda.activities.ConfiguracaoInicialActivity;
import br.com.brarirex.forcadevenda.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void semConfiguracaoOLoginAbreAConfiguracaoInicial() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent proxima = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(ConfiguracaoInicialActivity.class.getName(), proxima.getComponent().getClassName());
    }
}
