/*
 * Checks the order tab after a full import: saving orders with items, totals and a typed discount,
 * the rules that block saving, adding, editing and removing items, refreshing stock from the
 * server, editing and deleting saved orders, clearing the form, and filtering the saved list.
 * Every test first runs sincronizado, then fills an order with preencherPedido, and checks both
 * the screen and the stored tables.
 */
package br.com.brarirex.forcadevenda;

import static br.com.brarirex.forcadevenda.Aplicativo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.activities.CadastroPedidoItemActivity;
import br.com.brarirex.forcadevenda.activities.PrincipalActivity;
import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoEmpresaService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PedidoTest {

    @Rule
    public Aplicativo app = new Aplicativo();

    /**
     * Set by sincronizado, which every test calls first; texto and pedidos read from it.
     */
    private PrincipalActivity principal;

    private void sincronizado() throws Exception {
        principal = app.configurarEEntrar();
        sincronizar(principal, R.id.sincronizacao_importar_todos);
    }

    /**
     * Reads a view's current text on the main screen, not a string resource.
     */
    private String texto(int id) {
        return ((TextView) principal.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out on each call so its rows match the current data.
     */
    private ListView pedidos() {
        return disposta((ListView) principal.findViewById(R.id.consulta_lista_pedidos));
    }

    @Test
    public void criaPedidoComItens() throws Exception {
        sincronizado();
        // Two trailing groups add two items, which the saved order must contain.
        preencherPedido(principal, "1", "000001", "002", "01", "P001", "T1", "2", "P002", "T1", "1");
        assertEquals("64.55", texto(R.id.pedido_valor_total));
        clicar(principal, R.id.pedido_concluir);

        // The first saved order is numbered 1, and the list then shows it.
        assertEquals("Pedido armazenado com sucesso. Número temporário 1", ultimoToast());
        List<Pedido> salvos = tabela(Pedido.class);
        assertEquals(1, salvos.size());
        assertEquals(2, salvos.get(0).getItens().size());
        assertEquals("02", salvos.get(0).getFormaPagamentoParcelas().getCodigo());
        assertEquals(1, pedidos().getAdapter().getCount());
        assertEquals("Ana Souza", ((TextView) pedidos().getChildAt(0).findViewById(R.id.pedido_pessoa_nome)).getText().toString());
    }

    @Test
    public void descontoDigitadoAntesDeConcluirEntraNoTotal() throws Exception {
        sincronizado();
        View aba = preencherPedido(principal, "1", "000001", "001", null, "P002", "T1", "4");
        ((EditText) aba.findViewById(R.id.pedido_valor_desconto)).setText("5");
        // The discount is typed just before concluding; the stored value, four P002 units less 5,
        // is 30.
        clicar(principal, R.id.pedido_concluir);

        assertEquals(30f, tabela(Pedido.class).get(0).getValor(), 0.001f);
    }

    @Test
    public void regrasDoPedido() throws Exception {
        sincronizado();
        abaPedido(principal);
        // An empty order collects every failed rule in one warning, so all five messages must be
        // in it.
        clicar(principal, R.id.pedido_concluir);
        String aviso = ultimoAviso();
        for (int erro : new int[]{R.string.erro_empresa_nao_foi_informada, R.string.erro_cliente_nao_foi_informado,
                R.string.erro_sem_itens_inseridos, R.string.erro_sem_prazo_informado, R.string.erro_valor_total_menor_ou_igual_a_zero}) {
            assertTrue(aviso, aviso.contains(principal.getString(erro)));
        }

        View aba = preencherPedido(principal, "2", "000001", "003", "02");
        // With the company retyped to 1, concluding fails on the prazo-company link and nothing is
        // stored.
        digitar(aba, R.id.fragment_empresa_codigo, "1");
        adicionarItem(principal, "P001", "T1", "1");
        clicar(principal, R.id.pedido_concluir);
        assertTrue(ultimoAviso().contains(principal.getString(R.string.erro_vinculo_prazo_empresa)));
        assertEquals(0, tabela(Pedido.class).size());
    }

    @Test
    public void itensIncluidosAlteradosERemovidos() throws Exception {
        sincronizado();
        preencherPedido(principal, "1", "000001", "001", null, "P001", "T1", "1");

        // Zero quantity is refused; the T3 table is refused for its price date and the item screen
        // stays open.
        CadastroPedidoItemActivity item = adicionarItem(principal, "P002", "T1", "0");
        assertTrue(ultimoAviso().contains(principal.getString(R.string.erro_quantidade_menor_ou_igual_a_zero)));
        item = adicionarItem(principal, "P001", "T3", "1");
        assertTrue(ultimoAviso().contains(principal.getString(R.string.erro_data_validade_preco)));
        assertFalse(item.isFinishing());
        adicionarItem(principal, "P003", "T1", "2");
        assertEquals("57.90", texto(R.id.pedido_valor_total));

        ListView itens = (ListView) principal.findViewById(R.id.pedido_lista_itens);
        // Editing row 0 to quantity 3 and saving sends the item back through devolver, raising the
        // total.
        escolherNaLinha(principal, itens, 0, R.id.pedido_itens_menu_contexto_editar);
        CadastroPedidoItemActivity edicao = proxima(principal, CadastroPedidoItemActivity.class);
        digitar(edicao, R.id.cadastro_pedido_item_quantidade, "3");
        edicao.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_gravar));
        devolver(principal, edicao);
        assertEquals("113.70", texto(R.id.pedido_valor_total));

        // Removing row 0 leaves one item and lowers the total.
        escolherNaLinha(principal, itens, 0, R.id.pedido_itens_menu_contexto_remover);
        assertEquals(1, itens.getAdapter().getCount());
        assertEquals("83.70", texto(R.id.pedido_valor_total));
    }

    @Test
    public void estoqueAtualizadoOnline() throws Exception {
        sincronizado();
        IProdutoEmpresaService servico = servico(IProdutoEmpresaService.class);
        // Zeroing every stored stock makes the screen's first 0 local; refreshing shows the
        // server's 120, and with the server stopped the refresh shows an error.
        for (ProdutoEmpresa produtoEmpresa : tabela(ProdutoEmpresa.class)) {
            produtoEmpresa.setQuantidadeEstoque(0);
            servico.gravar(produtoEmpresa);
        }
        preencherPedido(principal, "1", "000001", "001", null);
        clicar(principal, R.id.pedido_item_adicionar);
        CadastroPedidoItemActivity item = proxima(principal, CadastroPedidoItemActivity.class);
        digitar(item, R.id.fragment_produto_codigo, "P001");
        assertEquals("0", ((TextView) item.findViewById(R.id.texto_quantidade_disponivel)).getText().toString());

        clicar(item, R.id.botao_atualizar_quantidade_disponivel);
        assertEquals("120", ((TextView) item.findViewById(R.id.texto_quantidade_disponivel)).getText().toString());
        app.pararServidor();
        clicar(item, R.id.botao_atualizar_quantidade_disponivel);
        assertEquals(principal.getString(R.string.erro_nao_foi_possivel_consultar_a_quantidade_disponivel), ultimoAviso());
    }

    @Test
    public void pedidoEditadoERemovido() throws Exception {
        sincronizado();
        preencherPedido(principal, "1", "000001", "001", null, "P001", "T1", "1");
        clicar(principal, R.id.pedido_concluir);
        // A second order for client 000002 makes two saved orders, so row 0 can be checked as
        // order 1.
        preencherPedido(principal, "2", "000002", "001", null, "P001", "T1", "1");
        clicar(principal, R.id.pedido_concluir);

        // Editing order 1 retitles tab 1, disables tabs 0 and 2, and loads its client.
        escolherNaLinha(principal, pedidos(), 0, R.id.pedido_menu_contexto_editar);
        TabWidget abas = (TabWidget) principal.findViewById(android.R.id.tabs);
        assertEquals(principal.getString(R.string.titulo_aba_edicao_pedido), ((TextView) abas.getChildTabViewAt(1).findViewById(R.id.action_bar_aba_titulo)).getText().toString());
        assertFalse(abas.getChildTabViewAt(0).isEnabled());
        assertFalse(abas.getChildTabViewAt(2).isEnabled());
        assertEquals("Ana Souza", texto(R.id.fragment_cliente_nome));
        ((EditText) principal.findViewById(R.id.pedido_observacao)).setText("Entregar pela manhã");
        // Concluding an edit updates order 1 in place: still two orders, with the new observation.
        clicar(principal, R.id.pedido_concluir);
        assertEquals(2, tabela(Pedido.class).size());
        assertEquals("Entregar pela manhã", valor(servico(br.com.brarirex.forcadevenda.domain.services.interfaces.IPedidoService.class).consultarPorIdentificador(1)).getObservacao());

        // Row 0 is order 1 again, as the removal message says.
        escolherNaLinha(principal, pedidos(), 0, R.id.pedido_menu_contexto_remover);
        assertEquals("O pedido 1 foi removido com sucesso.", ultimoAviso());
        assertEquals(1, tabela(Pedido.class).size());
        assertEquals(1, pedidos().getAdapter().getCount());
    }

    @Test
    public void limparPedidoNovoPedeConfirmacao() throws Exception {
        sincronizado();
        preencherPedido(principal, "1", "000001", "001", null, "P001", "T1", "1");
        // Clearing a new order that has an item asks for confirmation first.
        clicar(principal, R.id.pedido_limpar_dados);
        AlertDialog confirmacao = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(principal.getString(R.string.alerta_dados_pedido), org.robolectric.Shadows.shadowOf(confirmacao).getMessage().toString());
        // Confirming clears the client code and the item list.
        responder(confirmacao, DialogInterface.BUTTON_POSITIVE);

        assertEquals("", texto(R.id.fragment_cliente_codigo));
        assertEquals(0, ((ListView) principal.findViewById(R.id.pedido_lista_itens)).getAdapter().getCount());
    }

    @Test
    public void filtroDePedidos() throws Exception {
        sincronizado();
        preencherPedido(principal, "1", "000001", "001", null, "P001", "T1", "1");
        clicar(principal, R.id.pedido_concluir);
        preencherPedido(principal, "1", "000002", "001", null, "P002", "T1", "1");
        clicar(principal, R.id.pedido_concluir);

        // The filter opens; a client code is typed in its own client field.
        clicar(principal, R.id.consulta_filtro);
        digitar(principal.findViewById(R.id.consulta_fragment_cliente), R.id.fragment_cliente_codigo, "000002");
        // A day missing from its month is refused; a dash-separated date is kept and shown with
        // slashes.
        digitar(principal, R.id.consulta_filtro_data_inicial, "31/02/2026");
        assertEquals("A data inicial informada é inválida.", ultimoAviso());
        digitar(principal, R.id.consulta_filtro_data_inicial, "01-01-2026");
        assertEquals("01/01/2026", ((TextView) principal.findViewById(R.id.consulta_filtro_data_inicial)).getText().toString());
        // Saving with that start date still fails, the reasons listed after a fixed prefix.
        clicar(principal, R.id.consulta_filtro_gravar);
        assertTrue(ultimoAviso().startsWith("Não é possível gravar o filtro. Motivo(s):\n"));

        digitar(principal, R.id.consulta_filtro_data_inicial, "");
        // Without a start date and with the not-synchronized option, only the second client's
        // order is shown.
        principal.findViewById(R.id.consulta_filtro_radio_nao_sincronizado).performClick();
        clicar(principal, R.id.consulta_filtro_gravar);
        assertEquals(View.VISIBLE, principal.findViewById(R.id.consulta_lista_pedidos).getVisibility());
        assertEquals(1, pedidos().getAdapter().getCount());
        assertEquals("Mercado Bom Preço Ltda", ((TextView) pedidos().getChildAt(0).findViewById(R.id.pedido_pessoa_nome)).getText().toString());

        // Searching ana empties the list, as the one row left doesn't match.
        digitar(principal, R.id.consulta_pesquisa, "ana");
        assertEquals(0, pedidos().getAdapter().getCount());
    }
}
