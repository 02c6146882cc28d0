package br.com.brarirex.forcadevenda;

import static br.com.brarirex.forcadevenda.Aplicativo.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.brarirex.forcadevenda.activities.PrincipalActivity;
import br.com.brarirex.forcadevenda.domain.models.Pedido;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PedidoTest {

    @Rule
    public Aplicativo app = new Aplicativo();

    private PrincipalActivity principal;

    private PrincipalActivity sincronizado() throws Exception {
        principal = app.configurarEEntrar();
        sincronizar(principal, R.id.sincronizacao_importar_todos);
        return principal;
    }

    @Test
    public void criaPedidoComItens() throws Exception {
        sincronizado();
        View aba = preencherPedido(principal, "1", "000001", "002", "01", "P001", "T1", "2", "P002", "T1", "1");
        assertEquals("64.55", ((EditText) aba.findViewById(R.id.pedido_valor_total)).getText().toString());
        clicar(principal, R.id.pedido_concluir);

        assertEquals("Pedido armazenado com sucesso. Número temporário 1", ultimoToast());
        List<Pedido> pedidos = tabela(Pedido.class);
        assertEquals(1, pedidos.size());
        assertEquals(2, pedidos.get(0).getItens().size());
        ListView lista = (ListView) principal.findViewById(R.id.consulta_lista_pedidos);
        assertEquals(1, lista.getAdapter().getCount());
    }
}
