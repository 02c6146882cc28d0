/*
 * Robolectric tests that drive the client registration, the lookup screens and product details as
 * a user would, against the stub web service started by the Aplicativo rule. Most tests configure
 * and log in, import all data from the Sincronização tab, then move between screens with clicks,
 * `proxima` and `devolver`, type with `digitar` and save with `gravar`. They check screen text,
 * the latest dialog, the local database tables and what the stub received. `abrirCadastro` fills
 * the shared `principal` and `consulta` fields, so any test that later reads those fields must
 * call it first.
 */
package br.com.brarirex.forcadevenda;

import static br.com.brarirex.forcadevenda.Aplicativo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.activities.CadastroClienteActivity;
import br.com.brarirex.forcadevenda.activities.CadastroContatoEnderecoActivity;
import br.com.brarirex.forcadevenda.activities.CadastroPedidoItemActivity;
import br.com.brarirex.forcadevenda.activities.ConsultaCidadeActivity;
import br.com.brarirex.forcadevenda.activities.ConsultaClienteActivity;
import br.com.brarirex.forcadevenda.activities.ConsultaEmpresaActivity;
import br.com.brarirex.forcadevenda.activities.ConsultaProdutoActivity;
import br.com.brarirex.forcadevenda.activities.DetalhesProdutoActivity;
import br.com.brarirex.forcadevenda.activities.PrincipalActivity;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Contato;
import br.com.brarirex.forcadevenda.domain.models.Endereco;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/**
 * The Robolectric runner builds the activities in the JVM, so each screen exists only after
 * `proxima` builds it from the last started intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ClienteTest {

    /**
     * A new Aplicativo runs for each test. Its `before()` clears the DatabaseHelper statics and
     * the sync queue, then starts the stub on a free port. With no arguments the stub serves
     * stubs/dados.json.
     */
    @Rule
    public Aplicativo app = new Aplicativo();

    /**
     * The main screen, set by `abrirCadastro` or directly by a test. `cadaConsultaListaSeusDados`
     * fills an order on it after `abrirCadastro` has run.
     */
    private PrincipalActivity principal;

    /**
     * The client lookup opened by `abrirCadastro`. `clienteNovoVoltaAoPedido` hands the saved
     * client back through it to `principal`.
     */
    private ConsultaClienteActivity consulta;

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the order's client field: the client lookup, then its add button. */
    private CadastroClienteActivity abrirCadastro() throws Exception {
        // Configures with SP and RJ and logs in as vendedor.
        principal = app.configurarEEntrar();
        // Imports everything first, so the lookups and the CEP and city fields have rows to find.
        sincronizar(principal, R.id.sincronizacao_importar_todos);
        // Taps the Pedido tab so its fragment, with the client field's search button, is laid out
        // before the click.
        abaPedido(principal);
        clicar(principal, R.id.fragment_cliente_localiza);
        consulta = proxima(principal, ConsultaClienteActivity.class);
        clicar(consulta, R.id.botao_adicionar);
        return proxima(consulta, CadastroClienteActivity.class);
    }

    /**
     * Calls the save menu action directly instead of through a toolbar, then idles the main
     * looper. Without the idle, the dialog and `finish()` would not have happened yet when the
     * test asserts.
     */
    private static void gravar(Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_gravar));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Always uses the contact name "Ana". The result is handed back only when saving finished the
     * screen. A rejected contact stays open and is returned, so a test can keep typing into it.
     */
    private static CadastroContatoEnderecoActivity novoContato(CadastroClienteActivity cadastro, String tipo, String descricao) {
        clicar(cadastro, R.id.botao_adicionar_contato);
        CadastroContatoEnderecoActivity contato = proxima(cadastro, CadastroContatoEnderecoActivity.class);
        digitar(contato, R.id.cadastro_contato_cliente_nome, "Ana");
        digitar(contato, R.id.cadastro_contato_cliente_codigo_tipo_contato, tipo);
        digitar(contato, R.id.cadastro_contato_cliente_descricao, descricao);
        gravar(contato);
        if (contato.isFinishing()) {
            devolver(cadastro, contato);
        }
        return contato;
    }

    @Test
    public void cadastraClienteComEnderecoEContatos() throws Exception {
        CadastroClienteActivity cadastro = abrirCadastro();
        digitar(cadastro, R.id.cadastro_cliente_nome, "Carla Dias");
        digitar(cadastro, R.id.cadastro_cliente_cpf_cnpj, "52998224725");
        // Leaving the CEP field looks it up in the imported data and fills street, district, city
        // and state.
        digitar(cadastro, R.id.cadastro_cliente_cep, "01310100");
        // The CEP is shown masked: 01310100 becomes 01310-100.
        assertEquals("01310-100", texto(cadastro, R.id.cadastro_cliente_cep));
        assertEquals("Avenida Paulista", texto(cadastro, R.id.cadastro_cliente_logradouro));
        assertEquals("Bela Vista", texto(cadastro, R.id.cadastro_cliente_descricao_bairro));
        assertEquals("São Paulo", texto(cadastro, R.id.cadastro_cliente_descricao_cidade));
        assertEquals("SP", texto(cadastro, R.id.cadastro_cliente_uf));
        digitar(cadastro, R.id.cadastro_cliente_numero, "1000");
        digitar(cadastro, R.id.cadastro_cliente_inscricao_estadual, "ISENTO");
        novoContato(cadastro, "01", "11 3333-4444");
        novoContato(cadastro, "02", "carla@exemplo.com.br");

        // Laying the list out makes its row views exist, so `getChildAt(0)` is not null for the
        // context menu.
        ListView contatos = disposta((ListView) cadastro.findViewById(R.id.cadastro_cliente_lista_contatos));
        // Long-presses row 0 and chooses Editar, which opens the contact screen again.
        escolherNaLinha(cadastro, contatos, 0, R.id.cadastro_cliente_menu_contexto_contato_editar);
        CadastroContatoEnderecoActivity edicao = proxima(cadastro, CadastroContatoEnderecoActivity.class);
        digitar(edicao, R.id.cadastro_contato_cliente_descricao, "11 3333-5555");
        gravar(edicao);
        devolver(cadastro, edicao);
        // Still 2 rows after the edit, so saving an edited contact replaces it rather than adding
        // one.
        assertEquals(2, contatos.getAdapter().getCount());

        gravar(cadastro);
        assertTrue(cadastro.isFinishing());
        List<Cliente> clientes = tabela(Cliente.class);
        // The client just saved is the last row of the table.
        Cliente novo = clientes.get(clientes.size() - 1);
        // A client made on the device has the code TEMP until an export confirms it.
        assertEquals("TEMP", novo.getCodigo());
        // The CPF is stored masked: 52998224725 becomes 529.982.247-25.
        assertEquals("529.982.247-25", novo.getCpf_cnpj());
        Endereco endereco = tabela(Endereco.class).get(0);
        assertEquals("Carla Dias", endereco.getCliente().getNome());
        assertEquals("01310-100", endereco.getCep().getCodigo());
        List<Contato> salvos = tabela(Contato.class);
        assertEquals(2, salvos.size());
        // The test does not assume which stored row holds the edited contact.
        assertTrue(salvos.get(0).getDescricao().equals("11 3333-5555") || salvos.get(1).getDescricao().equals("11 3333-5555"));
    }

    @Test
    public void regrasDoCadastroDeCliente() throws Exception {
        CadastroClienteActivity cadastro = abrirCadastro();
        // Saving an empty form shows one dialog that lists several errors together.
        gravar(cadastro);
        assertTrue(ultimoAviso().contains(cadastro.getString(R.string.erro_CPF_CNPJ_nao_informado)));
        assertTrue(ultimoAviso().contains(cadastro.getString(R.string.erro_nome_cliente_nao_informado)));

        digitar(cadastro, R.id.cadastro_cliente_nome, "Carla Dias");
        digitar(cadastro, R.id.cadastro_cliente_cpf_cnpj, "123");
        gravar(cadastro);
        assertTrue(ultimoAviso().contains(cadastro.getString(R.string.erro_CPF_CNPJ_invalido)));
        // An invalid CPF is also marked on the field itself through `setError`.
        assertEquals(cadastro.getString(R.string.erro_CPF_CNPJ_invalido), String.valueOf(((EditText) cadastro.findViewById(R.id.cadastro_cliente_cpf_cnpj)).getError()));

        digitar(cadastro, R.id.cadastro_cliente_cpf_cnpj, "52998224725");
        gravar(cadastro);
        // With name and CPF valid, each missing address field and the state registration still
        // appear in the message.
        for (int erro : new int[]{R.string.erro_CEP_nao_informado, R.string.erro_cidade_nao_informada, R.string.erro_logradouro_nao_informado,
                R.string.erro_numero_endereco_nao_informado, R.string.erro_bairro_nao_informado, R.string.erro_unidade_federativa_nao_informada,
                R.string.erro_inscricao_estadual_nao_informada}) {
            assertTrue(ultimoAviso().contains(cadastro.getString(erro)));
        }

        // The lookup runs when `digitar` clears focus, so the alert is shown before any save.
        digitar(cadastro, R.id.cadastro_cliente_cep, "99999999");
        assertEquals(cadastro.getString(R.string.alerta_cep_nao_encontrado), ultimoAviso());
        digitar(cadastro, R.id.cadastro_cliente_codigo_cidade, "77");
        assertEquals(cadastro.getString(R.string.alerta_cidade_nao_encontrada), ultimoAviso());
        // City code 2 fills both the city name and its state, RJ.
        digitar(cadastro, R.id.cadastro_cliente_codigo_cidade, "2");
        assertEquals("Rio de Janeiro", texto(cadastro, R.id.cadastro_cliente_descricao_cidade));
        assertEquals("RJ", texto(cadastro, R.id.cadastro_cliente_uf));
        digitar(cadastro, R.id.cadastro_cliente_codigo_bairro, "3");
        digitar(cadastro, R.id.cadastro_cliente_cep, "20010000");
        digitar(cadastro, R.id.cadastro_cliente_numero, "10");
        digitar(cadastro, R.id.cadastro_cliente_inscricao_estadual, "ISENTO");
        gravar(cadastro);
        // Every other field passes, but a client with no contact gets only this alert.
        assertEquals(cadastro.getString(R.string.alerta_sem_contato_informado), ultimoAviso());

        // Empty type and description leave the contact screen open, with both errors listed.
        CadastroContatoEnderecoActivity contato = novoContato(cadastro, "", "");
        assertTrue(ultimoAviso().contains(cadastro.getString(R.string.erro_descricao_nao_informada)));
        assertTrue(ultimoAviso().contains(cadastro.getString(R.string.erro_tipo_contato_nao_informado)));
        digitar(contato, R.id.cadastro_contato_cliente_codigo_tipo_contato, "55");
        // An unknown contact type code gives its own alert.
        assertEquals(cadastro.getString(R.string.alerta_tipo_contato_nao_encontrado), ultimoAviso());
        // None of these failures closed the registration screen.
        assertFalse(cadastro.isFinishing());
    }

    @Test
    public void clienteNovoVoltaAoPedido() throws Exception {
        CadastroClienteActivity cadastro = abrirCadastro();
        digitar(cadastro, R.id.cadastro_cliente_nome, "Mercearia Nova");
        // Chooses legal person before typing a 14-digit CNPJ.
        cadastro.findViewById(R.id.cadastro_cliente_radio_juridica).performClick();
        digitar(cadastro, R.id.cadastro_cliente_cpf_cnpj, "11444777000161");
        digitar(cadastro, R.id.cadastro_cliente_cep, "20010000");
        digitar(cadastro, R.id.cadastro_cliente_numero, "5");
        digitar(cadastro, R.id.cadastro_cliente_inscricao_estadual, "ISENTO");
        novoContato(cadastro, "01", "21 2222-3333");
        gravar(cadastro);

        // The result goes back along the path the screens were opened: registration to lookup,
        // then lookup to the order screen.
        devolver(consulta, cadastro);
        devolver(principal, consulta);
        assertEquals("Mercearia Nova", texto(principal, R.id.fragment_cliente_nome));
        assertEquals("TEMP", texto(principal, R.id.fragment_cliente_codigo));
        // The new client is the fourth row, index 3, after the imported clients, and its CNPJ is
        // stored masked.
        assertEquals("11.444.777/0001-61", tabela(Cliente.class).get(3).getCpf_cnpj());

        // an order for the new client is exported; the confirmation gives the client its code
        preencherPedido(principal, "1", null, "001", null, "P001", "T1", "1");
        // Concludes the order, so the Pedido button on the sync tab has an order to send.
        clicar(principal, R.id.pedido_concluir);
        sincronizar(principal, R.id.sincronizacao_botao_pedido);
        // The first order the stub received carries the client's registration data.
        com.google.gson.JsonObject enviado = app.estado().getAsJsonArray("pedidos").get(0).getAsJsonObject().getAsJsonObject("Cliente");
        assertEquals("Mercearia Nova", enviado.get("Nome").getAsString());
        // The CNPJ is sent as a bare number, without its mask.
        assertEquals(11444777000161L, enviado.get("CpfCnpj").getAsLong());
        Cliente exportado = tabela(Cliente.class).get(3);
        // After the export, the client's TEMP code and back-office identifier are replaced by the
        // values in the confirmation.
        assertEquals("000005", exportado.getCodigo());
        assertEquals("C-5", exportado.getIdentificadorRetaguarda());
    }

    @Test
    public void consultaPesquisaEDevolveAEscolha() throws Exception {
        principal = app.configurarEEntrar();
        sincronizar(principal, R.id.sincronizacao_importar_todos);
        abaPedido(principal);
        clicar(principal, R.id.fragment_empresa_localiza);
        ConsultaEmpresaActivity consulta = proxima(principal, ConsultaEmpresaActivity.class);
        ListView lista = (ListView) consulta.findViewById(R.id.consulta_lista);
        // Both imported companies are listed before any search.
        assertEquals(2, lista.getAdapter().getCount());
        // Searching for "Rio" leaves only the Rio de Janeiro branch.
        pesquisar(consulta, "Rio");
        assertEquals(1, lista.getAdapter().getCount());
        // `tocar` lays the list out and taps row 0, which selects the company and ends the lookup.
        tocar(lista, 0);
        devolver(principal, consulta);
        assertEquals("Filial Rio de Janeiro", texto(principal, R.id.fragment_empresa_nome));
        assertEquals("00002", texto(principal, R.id.fragment_empresa_codigo));
    }

    /** Opens the lookup with the button, searches (where the screen waits for text) and counts the rows. */
    private static int linhas(Activity origem, int botao, Class<? extends Activity> tela, String pesquisa, int lista) {
        // The lookup is left open and nothing is handed back, so the origin screen keeps its state
        // for the next lookup.
        clicar(origem, botao);
        Activity consulta = proxima(origem, tela);
        // Screens that list nothing until text is typed get a search. The others are counted as
        // they open.
        if (pesquisa != null) {
            pesquisar(consulta, pesquisa);
        }
        return ((ListView) consulta.findViewById(lista)).getAdapter().getCount();
    }

    @Test
    public void cadaConsultaListaSeusDados() throws Exception {
        CadastroClienteActivity cadastro = abrirCadastro();
        assertEquals(2, linhas(cadastro, R.id.cadastro_cliente_localiza_cidade, ConsultaCidadeActivity.class, "o", R.id.consulta_lista));
        assertEquals(2, linhas(cadastro, R.id.cadastro_cliente_localiza_bairro, br.com.brarirex.forcadevenda.activities.ConsultaBairroActivity.class, "e", R.id.consulta_lista));
        // All 27 states are listed without a search.
        assertEquals(27, linhas(cadastro, R.id.cadastro_cliente_localiza_uf, br.com.brarirex.forcadevenda.activities.ConsultaUnidadeFederativaActivity.class, null, R.id.consulta_lista));
        assertEquals(3, linhas(cadastro, R.id.cadastro_cliente_localiza_cep, br.com.brarirex.forcadevenda.activities.ConsultaCEPActivity.class, "0", R.id.consulta_lista));
        clicar(cadastro, R.id.botao_adicionar_contato);
        CadastroContatoEnderecoActivity contato = proxima(cadastro, CadastroContatoEnderecoActivity.class);
        assertEquals(2, linhas(contato, R.id.cadastro_contato_cliente_localiza_tipo_contato, br.com.brarirex.forcadevenda.activities.ConsultaTipoContatoActivity.class, null, R.id.consulta_lista));

        // Reuses `principal` from `abrirCadastro`, filling only company and client so the prazo
        // lookup has an order context.
        preencherPedido(principal, "1", "000001", null, null);
        assertEquals(2, linhas(principal, R.id.fragment_prazo_localiza, br.com.brarirex.forcadevenda.activities.ConsultaPrazoActivity.class, null, R.id.consulta_lista));
        // A prazo is typed before the down-payment method lookup is opened.
        digitar(principal, R.id.fragment_prazo_codigo, "002");
        View entrada = principal.findViewById(R.id.pedido_fragment_forma_pagamento_entrada);
        // The payment-method fragment is searched inside the down-payment view, as
        // `preencherPedido` does.
        entrada.findViewById(R.id.fragment_forma_pagamento_localiza).performClick();
        Activity formas = proxima(principal, br.com.brarirex.forcadevenda.activities.ConsultaFormaPagamentoActivity.class);
        // An empty query still triggers the listing, which then shows both methods.
        pesquisar(formas, "");
        assertEquals(2, ((ListView) formas.findViewById(R.id.consulta_lista)).getAdapter().getCount());
        clicar(principal, R.id.pedido_item_adicionar);
        CadastroPedidoItemActivity item = proxima(principal, CadastroPedidoItemActivity.class);
        // The product is typed first, so the price lookup lists that product's price rows.
        digitar(item, R.id.fragment_produto_codigo, "P001");
        assertEquals(3, linhas(item, R.id.fragment_preco_localiza, br.com.brarirex.forcadevenda.activities.ConsultaPrecoActivity.class, "T", R.id.consulta_lista));
    }

    @Test
    public void produtosComImagemEDetalhes() throws Exception {
        principal = app.configurarEEntrar();
        View aba = aba(principal, 2, "sincronizacao");
        ((android.widget.CheckBox) aba.findViewById(R.id.check_importar_imagens_produtos)).setChecked(true);
        sincronizar(principal, R.id.sincronizacao_importar_todos);
        preencherPedido(principal, "1", "000001", "001", null);
        clicar(principal, R.id.pedido_item_adicionar);
        CadastroPedidoItemActivity item = proxima(principal, CadastroPedidoItemActivity.class);
        clicar(item, R.id.fragment_produto_localiza);
        ConsultaProdutoActivity consulta = proxima(item, ConsultaProdutoActivity.class);
        // Layout gives the rows their views, so the quantity and image of row 0 can be read and
        // tapped.
        ListView lista = disposta((ListView) consulta.findViewById(R.id.list_view_consulta_com_imagens));
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("120", ((TextView) lista.getChildAt(0).findViewById(R.id.texto_quantidade_disponivel)).getText().toString());

        // Tapping the product's image opens its details screen.
        lista.getChildAt(0).findViewById(R.id.list_view_com_imagem_item_imagem).performClick();
        DetalhesProdutoActivity detalhes = proxima(consulta, DetalhesProdutoActivity.class);
        assertEquals("Pacote de 5 kg", texto(detalhes, R.id.texto_observacoes_detalhes_produto));
        // The details show the imported picture as a bitmap 8 pixels wide.
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) ((ImageView) detalhes.findViewById(R.id.visualizador_imagem)).getDrawable()).getBitmap().getWidth());
        // Choosing the product in the details sends it back through the lookup to the item screen,
        // which then shows its description.
        clicar(detalhes, R.id.botao_selecionar_produto);
        devolver(consulta, detalhes);
        devolver(item, consulta);
        assertEquals("Arroz tipo 1 5kg", texto(item, R.id.fragment_produto_descricao));
    }
}
