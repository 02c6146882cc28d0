package br.com.brarirex.forcadevenda;

import static br.com.brarirex.forcadevenda.Aplicativo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.activities.PrincipalActivity;
import br.com.brarirex.forcadevenda.domain.models.CEP;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.PrazoEmpresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo_FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.models.TipoContato;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SincronizacaoTest {

    @Rule
    public Aplicativo app = new Aplicativo();

    @Test
    public void sincronizaTodos() throws Exception {
        PrincipalActivity principal = app.configurarEEntrar();
        View aba = sincronizar(principal, R.id.sincronizacao_importar_todos);

        assertEquals(3, tabela(Cliente.class).size());
        assertEquals(2, tabela(Empresa.class).size());
        assertEquals(2, tabela(TipoContato.class).size());
        assertEquals(3, tabela(CEP.class).size());
        assertEquals(3, tabela(FormaPagamento.class).size());
        assertEquals(3, tabela(Prazo.class).size());
        assertEquals(4, tabela(PrazoEmpresa.class).size());
        assertEquals(6, tabela(Prazo_FormaPagamento.class).size());
        assertEquals(3, tabela(Preco.class).size());
        assertEquals(3, tabela(Produto.class).size());
        assertEquals(4, tabela(ProdutoEmpresa.class).size());
        assertEquals(7, tabela(HistoricoPreco.class).size());
        assertTrue(((TextView) aba.findViewById(R.id.data_ultima_sincronizacao_cliente)).getText().toString().matches("Última sincronização: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        assertEquals("3 de 3", ((TextView) aba.findViewById(R.id.importacao_andamento_clientes)).getText().toString());
    }
}
