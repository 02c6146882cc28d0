/*
 * Enlarges the fake server data past one page and checks paged imports and lookups: which page
 * requests each service logged, how many rows were stored, what a repeat sync asks for, and that
 * cancelling stops the services that would follow. Each added record is a deep copy of a seeded
 * one with new identifiers and codes.
 */
package br.com.brarirex.forcadevenda;

import static br.com.brarirex.forcadevenda.Aplicativo.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import android.content.DialogInterface;

import android.widget.ListView;

import br.com.brarirex.forcadevenda.activities.CadastroPedidoItemActivity;
import br.com.brarirex.forcadevenda.activities.ConsultaClienteActivity;
import br.com.brarirex.forcadevenda.activities.ConsultaProdutoActivity;
import br.com.brarirex.forcadevenda.activities.PrincipalActivity;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.PrazoEmpresa;
import br.com.brarirex.forcadevenda.domain.models.TipoContato;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The paged imports and lookups, against data larger than one page (the import page size is 50,
 * the lookups' 100): 120 clients, 120 contact types, 60 prazos, 120 more products.
 */
@RunWith(RobolectricTestRunner.class)
public class PaginacaoTest {

    /**
     * The lambda edits the data object's named arrays in place; the products loop reads its arrays
     * through dados on each pass.
     */
    @Rule
    public Aplicativo app = new Aplicativo(dados(dados -> {
        JsonArray clientes = dados.getAsJsonArray("clientes");
        JsonArray tipos = dados.getAsJsonArray("tiposContato");
        JsonArray prazos = dados.getAsJsonArray("prazos");
        // Each addition deep-copies the seed, so changing the copy's properties leaves the seed
        // and earlier copies untouched.
        JsonObject modeloCliente = clientes.get(0).getAsJsonObject();
        // Indices 5 to 120 add 116 clients.
        for (int i = 5; i <= 120; i++) {
            JsonObject cliente = modeloCliente.deepCopy();
            cliente.addProperty("IdentificadorRetaguarda", "C-" + i);
            // %06d pads to six digits, so client 7 gets code 000007.
            cliente.addProperty("Codigo", String.format("%06d", i));
            cliente.addProperty("Nome", "Cliente " + i);
            // Version equals the index, so the highest is 120.
            cliente.addProperty("VersaoRegistro", i);
            clientes.add(cliente);
        }
        // Indices 3 to 120 add 118 contact types; %02d pads to at least two digits, so 100 stays
        // 100.
        for (int i = 3; i <= 120; i++) {
            JsonObject tipo = tipos.get(0).getAsJsonObject().deepCopy();
            tipo.addProperty("IdentificadorRetaguarda", "TC-" + i);
            tipo.addProperty("Codigo", String.format("%02d", i));
            tipos.add(tipo);
        }
        // Indices 100 to 219 add 120 products, each with a company link copied from
        // produtosEmpresa entry 1 and pointed at its code.
        for (int i = 100; i < 220; i++) {
            JsonObject produto = dados.getAsJsonArray("produtos").get(0).getAsJsonObject().deepCopy();
            produto.addProperty("CodigoPrincipal", "P" + i);
            produto.addProperty("Identificador", "PR-" + i);
            dados.getAsJsonArray("produtos").add(produto);
            JsonObject produtoEmpresa = dados.getAsJsonArray("produtosEmpresa").get(1).getAsJsonObject().deepCopy();
            produtoEmpresa.addProperty("Produto", "P" + i);
            produtoEmpresa.addProperty("VersaoRegistro", i);
            dados.getAsJsonArray("produtosEmpresa").add(produtoEmpresa);
        }
        for (int i = 4; i <= 60; i++) {
            JsonObject prazo = prazos.get(0).getAsJsonObject().deepCopy();
            prazo.addProperty("Identificador", "PZ-" + i);
            // Codes padded to three digits.
            prazo.addProperty("Codigo", String.format("%03d", i));
            prazos.add(prazo);
        }
    }));

    @Test
    public void clientesPaginaAPaginaESoONovoNaSegundaVez() throws Exception {
        // Only the client import is run, so only Pessoa requests are checked.
        PrincipalActivity principal = app.configurarEEntrar();
        View aba = sincronizar(principal, R.id.importacao_btnImportaCliente);

        // Count request first, then 119 rows at 50 per page take pages 0, 1 and 2 (50, 50, 19),
        // all from version 0.
        assertEquals(119, tabela(Cliente.class).size());
        assertEquals(Arrays.asList("consultarQuantidadeRegistros?login=vendedor&versaoRegistro=0",
                "importar?login=vendedor&quantidadeARetornar=50&numeroPagina=0&versaoRegistro=0",
                "importar?login=vendedor&quantidadeARetornar=50&numeroPagina=1&versaoRegistro=0",
                "importar?login=vendedor&quantidadeARetornar=50&numeroPagina=2&versaoRegistro=0"), app.requisicoes("Pessoa"));
        assertEquals("119 de 119", ((TextView) aba.findViewById(R.id.importacao_andamento_clientes)).getText().toString());

        // A second sync sends the highest version received, 120, and only the count request
        // follows: five requests in all, no data shown.
        sincronizar(principal, R.id.importacao_btnImportaCliente);
        assertEquals("consultarQuantidadeRegistros?login=vendedor&versaoRegistro=120", app.requisicoes("Pessoa").get(4));
        assertEquals(5, app.requisicoes("Pessoa").size());
        assertEquals(principal.getString(R.string.label_sem_dados), ((TextView) aba.findViewById(R.id.importacao_andamento_clientes)).getText().toString());
    }

    @Test
    public void consultasCarregamAProximaPaginaAoRolar() throws Exception {
        PrincipalActivity principal = app.configurarEEntrar();
        sincronizar(principal, R.id.sincronizacao_importar_todos);
        preencherPedido(principal, "1", "000001", "001", null);
        clicar(principal, R.id.fragment_cliente_localiza);
        ListView clientes = (ListView) proxima(principal, ConsultaClienteActivity.class).findViewById(R.id.consulta_lista);
        // The lookup shows its first 100 clients; after layout the test waits for the other 19.
        assertEquals(100, clientes.getAdapter().getCount());
        disposta(clientes);
        esperar(() -> disposta(clientes).getAdapter().getCount() == 119);

        clicar(principal, R.id.pedido_item_adicionar);
        CadastroPedidoItemActivity item = proxima(principal, CadastroPedidoItemActivity.class);
        clicar(item, R.id.fragment_produto_localiza);
        ListView produtos = (ListView) proxima(item, ConsultaProdutoActivity.class).findViewById(R.id.list_view_consulta_com_imagens);
        // Products too start at 100 and reach 123, the 120 copies plus those already seeded.
        assertEquals(100, produtos.getAdapter().getCount());
        disposta(produtos);
        esperar(() -> disposta(produtos).getAdapter().getCount() == 123);
    }

    @Test
    public void tiposDeContatoDeTodasAsPaginas() throws Exception {
        sincronizar(app.configurarEEntrar(), R.id.importacao_btnImportaEndereco);

        // 118 copies and the seeded types give 120, fetched over pages 0 to 2.
        assertEquals(120, tabela(TipoContato.class).size());
        assertEquals(new HashSet<>(Arrays.asList("numeroPagina=0", "numeroPagina=1", "numeroPagina=2")), paginas(app, "TipoContato"));
    }

    @Test
    public void vinculosDosPrazosDeTodasAsPaginas() throws Exception {
        sincronizar(app.configurarEEntrar(), R.id.importacao_btnImportaPrazo);

        // 60 prazos at 50 per page take pages 0 and 1.
        assertEquals(new HashSet<>(Arrays.asList("numeroPagina=0", "numeroPagina=1")), paginas(app, "Prazo.svc/importar"));
        // 57 copies of the first prazo (two companies each) and the other two prazos (one each)
        assertEquals(2 * 58 + 2, tabela(PrazoEmpresa.class).size());
    }

    @Test
    public void cancelarEnderecosParaTambemOsTiposDeContato() throws Exception {
        PrincipalActivity principal = app.configurarEEntrar();
        // Tab 2 holds the sync buttons.
        View aba = aba(principal, 2, "sincronizacao");
        aba.findViewById(R.id.importacao_btnImportaEndereco).performClick();
        // Waits until all three contact-type pages were requested; the second click on the same
        // button then cancels, so no CEP request is ever made and the contact types show as
        // cancelled.
        aguardar(() -> app.requisicoes("TipoContato.svc/importar").size() == 3);
        aba.findViewById(R.id.importacao_btnImportaEndereco).performClick();
        aguardarSincronizacao(principal);

        assertEquals(0, app.requisicoes("CEP.svc").size());
        assertEquals(principal.getString(R.string.descricao_cancelado), ((TextView) aba.findViewById(R.id.importacao_andamento_tipos_contatos)).getText().toString());
    }

    @Test
    public void cancelarTodasComConfirmacao() throws Exception {
        PrincipalActivity principal = app.configurarEEntrar();
        View aba = aba(principal, 2, "sincronizacao");
        aba.findViewById(R.id.importacao_btnImportaEndereco).performClick();
        aguardar(() -> app.requisicoes("TipoContato.svc/importar").size() == 3);
        // Cancel all asks first; after yes no CEP request follows and the client row also shows as
        // cancelled.
        aba.findViewById(R.id.sincronizacao_cancelar).performClick();
        AlertDialog confirmacao = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(principal.getString(R.string.alerta_cancelamento_todas_sincronizacoes), shadowOf(confirmacao).getMessage().toString());
        responder(confirmacao, DialogInterface.BUTTON_POSITIVE);
        aguardarSincronizacao(principal);

        assertEquals(0, app.requisicoes("CEP.svc").size());
        assertEquals(principal.getString(R.string.descricao_cancelado), ((TextView) aba.findViewById(R.id.importacao_andamento_clientes)).getText().toString());
    }

    /**
     * Reduces the service's logged requests to their numeroPagina=N part, so a request ending in
     * numeroPagina=2&versaoRegistro=0 gives numeroPagina=2; count queries, having no page, are
     * skipped and the set drops repeats.
     */
    private static HashSet<String> paginas(Aplicativo app, String servico) throws Exception {
        HashSet<String> paginas = new HashSet<>();
        for (String requisicao : app.requisicoes(servico)) {
            if (requisicao.contains("numeroPagina")) {
                paginas.add(requisicao.replaceAll(".*(numeroPagina=\\d+).*", "$1"));
            }
        }
        return paginas;
    }
}
