/*
 * Drives the main screen's synchronization tab end to end under Robolectric, through the
 * Aplicativo rule, which serves stub data and records what the app sends. Each test first
 * configures and logs in, then presses one import or export button. It then checks the rows stored
 * per model class, the progress texts on the tab and, for failures, the title and message of the
 * latest dialog. Export tests import everything first, since the orders they fill in use codes of
 * imported products, terms and payment forms. Failures are provoked by editing the stub data
 * through dados, by dropping the network or by saving a customer code the stub refuses.
 */
package br.com.brarirex.forcadevenda;

import static br.com.brarirex.forcadevenda.Aplicativo.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.activities.PrincipalActivity;
import br.com.brarirex.forcadevenda.domain.models.CEP;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Configuracao;
import br.com.brarirex.forcadevenda.domain.models.DadosSincronizacao;
import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.PrazoEmpresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo_FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.models.TipoContato;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IConfiguracaoService;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SincronizacaoTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method.
     */
    @Rule
    public Aplicativo app = new Aplicativo();

    /**
     * Reads the text of a view on the given tab; a ClassCastException follows if the id is not a
     * TextView.
     */
    private static String texto(View aba, int id) {
        return ((TextView) aba.findViewById(id)).getText().toString();
    }

    /**
     * The expected counts are the sizes of the default stub groups after "import all". The
     * last-sync line and the "X de Y" progress texts show that the run completed.
     */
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
        // P001's two T1 prices of company 1 are two reference dates: both are kept
        assertEquals(7, tabela(HistoricoPreco.class).size());
        // The pattern accepts any date and time, since the value comes from the clock at sync
        // time.
        assertTrue(texto(aba, R.id.data_ultima_sincronizacao_cliente).matches("Última sincronização: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        assertEquals("3 de 3", texto(aba, R.id.importacao_andamento_clientes));
        assertEquals("3 de 3", texto(aba, R.id.importacao_andamento_ceps));
    }

    /**
     * Emptying three groups must leave those progress lines at "Sem dados" while the other groups
     * still import in full.
     */
    @Test
    public void gruposVaziosTerminamSemDados() throws Exception {
        app.servir(dados(dados -> {
            dados.add("tiposContato", new JsonArray());
            dados.add("formasPagamento", new JsonArray());
            dados.add("prazos", new JsonArray());
        }));
        PrincipalActivity principal = app.configurarEEntrar();
        View aba = sincronizar(principal, R.id.sincronizacao_importar_todos);

        // Enabled tabs mean the sync has let go of the screen even though some groups had nothing
        // to import.
        assertTrue(principal.findViewById(android.R.id.tabs).isEnabled());
        assertEquals("Sem dados", texto(aba, R.id.importacao_andamento_tipos_contatos));
        assertEquals("Sem dados", texto(aba, R.id.importacao_andamento_formas_pagamentos));
        assertEquals("Sem dados", texto(aba, R.id.importacao_andamento_prazos));
        assertEquals("3 de 3", texto(aba, R.id.importacao_andamento_ceps));
        assertEquals("2 de 2", texto(aba, R.id.importacao_andamento_empresas));
        assertEquals("3 de 3", texto(aba, R.id.importacao_andamento_precos));
    }

    @Test
    public void paginaQueNaoSeLeEncerraAImportacaoComErro() throws Exception {
        // Replacing the first contact type's Codigo with an object makes that page unreadable. The
        // address import then fails that group with its log dialog and stores none of its rows,
        // yet the CEP group imported by the same button still completes.
        app.servir(dados(dados -> dados.getAsJsonArray("tiposContato").get(0).getAsJsonObject().add("Codigo", new JsonObject())));
        PrincipalActivity principal = app.configurarEEntrar();
        View aba = sincronizar(principal, R.id.importacao_btnImportaEndereco);

        AlertDialog log = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(principal.getString(R.string.descricao_log_sincronizacao_tipos_contatos), shadowOf(log).getTitle().toString());
        assertEquals(0, tabela(TipoContato.class).size());
        assertEquals("3 de 3", texto(aba, R.id.importacao_andamento_ceps));
    }

    /**
     * The checkbox is ticked before the product import so that images are part of that run.
     */
    @Test
    public void importaImagensDosProdutos() throws Exception {
        PrincipalActivity principal = app.configurarEEntrar();
        View aba = aba(principal, 2, "sincronizacao");
        ((CheckBox) aba.findViewById(R.id.check_importar_imagens_produtos)).setChecked(true);
        sincronizar(principal, R.id.importacao_btnImportaProduto);

        // The expected bytes come from decoding the first stub image's Base64 text, and only the
        // product with backend id PR-1 is compared against them.
        byte[] imagem = Base64.getDecoder().decode(app.dadosStub().getAsJsonArray("imagensProduto").get(0).getAsJsonObject().get("Imagem").getAsString());
        for (Produto produto : tabela(Produto.class)) {
            if (produto.getIdentificadorRetaguarda().equals("PR-1")) {
                assertArrayEquals(imagem, produto.getImagem());
            }
        }
        assertEquals("1 de 1", texto(aba, R.id.importacao_andamento_imagens_produtos));
    }

    @Test
    public void exportaPedidosEConfirmaOsNumeros() throws Exception {
        PrincipalActivity principal = app.configurarEEntrar();
        sincronizar(principal, R.id.sincronizacao_importar_todos);
        // The first order uses term 002 and payment form 01, which the stub must receive as PZ-2
        // and FP-1. The second order leaves its payment form null.
        preencherPedido(principal, "1", "000001", "002", "01", "P001", "T1", "2");
        clicar(principal, R.id.pedido_concluir);
        preencherPedido(principal, "2", "000002", "001", null, "P001", "T1", "1");
        clicar(principal, R.id.pedido_concluir);

        View aba = sincronizar(principal, R.id.sincronizacao_botao_pedido);

        JsonArray recebidos = app.estado().getAsJsonArray("pedidos");
        assertEquals(2, recebidos.size());
        JsonObject primeiro = recebidos.get(0).getAsJsonObject();
        assertEquals("vendedor", primeiro.get("LoginUsuario").getAsString());
        assertEquals("PZ-2", primeiro.get("IdentificadorPrazo").getAsString());
        assertEquals("FP-1", primeiro.get("IdentificadorFormaPagamentoEntrada").getAsString());
        assertEquals("PR-1", primeiro.getAsJsonArray("Itens").get(0).getAsJsonObject().get("IdentificadorProduto").getAsString());
        // 55.8 is the total the stub received for the first order; the tolerance absorbs double
        // rounding.
        assertEquals(55.8, primeiro.get("Valor").getAsDouble(), 0.001);
        List<Pedido> pedidos = tabela(Pedido.class);
        assertTrue(pedidos.get(0).isSincronizado());
        // Each stored order now carries the number confirmed by the stub, 1001 and 1002 in send
        // order.
        assertEquals("1001", pedidos.get(0).getCodigo());
        assertEquals("1002", pedidos.get(1).getCodigo());
        assertEquals("2 de 2", texto(aba, R.id.sincronizacao_texto_andamento_pedidos));

        // Returning to the query tab and opening an exported order must show it read-only, with
        // the finish button disabled.
        aba(principal, 0, "consulta");
        ListView lista = disposta((ListView) principal.findViewById(R.id.consulta_lista_pedidos));
        assertEquals("1001", ((TextView) lista.getChildAt(0).findViewById(R.id.pedido_codigo)).getText().toString());
        escolherNaLinha(principal, lista, 0, R.id.pedido_menu_contexto_visualizar);
        assertFalse(principal.findViewById(R.id.pedido_concluir).isEnabled());
        // to the background and back, it stays read-only
        android.app.Instrumentation instrumentacao = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // A full pause, stop, restart, start and resume cycle, then idling the main looper so
        // posted work runs, checks that restoring the screen keeps the order read-only.
        instrumentacao.callActivityOnPause(principal);
        instrumentacao.callActivityOnStop(principal);
        instrumentacao.callActivityOnRestart(principal);
        instrumentacao.callActivityOnStart(principal);
        instrumentacao.callActivityOnResume(principal);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(principal.findViewById(R.id.pedido_concluir).isEnabled());
        // Tab 1 must keep the "view order" title rather than revert to the editing title.
        assertEquals(principal.getString(R.string.titulo_aba_visualizacao_pedido), ((TextView) ((android.widget.TabWidget) principal.findViewById(android.R.id.tabs)).getChildTabViewAt(1).findViewById(R.id.action_bar_aba_titulo)).getText().toString());
    }

    @Test
    public void exportacaoCanceladaNaoImpedeAProxima() throws Exception {
        PrincipalActivity principal = app.configurarEEntrar();
        sincronizar(principal, R.id.sincronizacao_importar_todos);
        preencherPedido(principal, "1", "000001", "001", null, "P001", "T1", "1");
        clicar(principal, R.id.pedido_concluir);

        View aba = aba(principal, 2, "sincronizacao");
        // Waiting until the first request has reached the stub makes the second click a cancel of
        // a running export, not a second start.
        aba.findViewById(R.id.sincronizacao_botao_pedido).performClick();
        aguardar(() -> app.requisicoes("Pedido.svc/exportar").size() == 1);
        aba.findViewById(R.id.sincronizacao_botao_pedido).performClick();
        aguardarSincronizacao(principal);
        assertEquals(principal.getString(R.string.descricao_cancelado), texto(aba, R.id.sincronizacao_texto_andamento_pedidos));

        // the order is pending again (as a new one would be); a refused send records no sync
        Pedido pedido = tabela(Pedido.class).get(0);
        // Clearing the exported flag and saving puts the order back in the pending queue.
        pedido.setExportado(false);
        servico(br.com.brarirex.forcadevenda.domain.services.interfaces.IPedidoService.class).gravar(pedido);
        IConfiguracaoService configuracoes = servico(IConfiguracaoService.class);
        Configuracao codigo = valor(configuracoes.consultarPorNome(principal.getString(R.string.codigo_cliente_alterdata)));
        String codigoCerto = codigo.getValor();
        // A customer code the stub refuses makes the next send fail on the server side.
        codigo.setValor("000099");
        configuracoes.gravar(codigo);
        // Snapshots the last-sync date of every DadosSincronizacao row so that a failed send can
        // be shown to leave them unchanged.
        java.util.concurrent.Callable<Object> datas = () -> tabela(DadosSincronizacao.class).stream().map(DadosSincronizacao::getUltimaSincronizacao).collect(java.util.stream.Collectors.toList());
        Object antes = datas.call();
        aba.findViewById(R.id.sincronizacao_botao_pedido).performClick();
        aguardarSincronizacao(principal);
        assertEquals(antes, datas.call());

        // and the same screen exports it again
        codigo.setValor(codigoCerto);
        // With the right code restored, the same tab sends the pending order again.
        configuracoes.gravar(codigo);
        aba.findViewById(R.id.sincronizacao_botao_pedido).performClick();
        aguardarSincronizacao(principal);
        // Two received orders mean the stub kept the copy sent before the cancel, and this resend
        // adds the second.
        assertEquals(2, app.estado().getAsJsonArray("pedidos").size());
    }

    @Test
    public void semConexaoOuComErroDoServidorAvisa() throws Exception {
        PrincipalActivity principal = app.configurarEEntrar();
        View aba = aba(principal, 2, "sincronizacao");
        ConnectivityManager conexao = (ConnectivityManager) principal.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo rede = conexao.getActiveNetworkInfo();
        // With no active network the import stops at the offline warning without calling the stub.
        shadowOf(conexao).setActiveNetworkInfo(null);
        clicar(principal, R.id.importacao_btnImportaCliente);
        assertEquals(principal.getString(R.string.alerta_sincronizacao_sem_internet), ultimoAviso());

        // Restores the saved network so that the next import reaches the stub and fails on the
        // refused customer code instead.
        shadowOf(conexao).setActiveNetworkInfo(rede);
        IConfiguracaoService configuracoes = servico(IConfiguracaoService.class);
        Configuracao codigo = valor(configuracoes.consultarPorNome(principal.getString(R.string.codigo_cliente_alterdata)));
        codigo.setValor("000099");
        configuracoes.gravar(codigo);
        sincronizar(principal, R.id.importacao_btnImportaEmpresa);
        AlertDialog log = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(principal.getString(R.string.descricao_log_sincronizacao_empresas), shadowOf(log).getTitle().toString());
        // The stub's refusal text is shown in the companies log dialog, and no company is stored.
        assertTrue(shadowOf(log).getMessage().toString().contains("Cliente não autorizado."));
        assertEquals(0, tabela(Empresa.class).size());
    }
}
