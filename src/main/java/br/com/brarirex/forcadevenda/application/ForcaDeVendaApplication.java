/*
 * Bootstraps the app: when Android creates the process, it hands this object to the shared Factory
 * as its source of registrations, which cover every service, repository and provider, and then
 * binds IApplication to this running instance. It also holds session state that the rest of the
 * app reads through IApplication: the logged user, the current Context and one TaskManager.
 * setCurrentContext points the shared database configuration at a database name that depends on
 * the user, then applies it, so the user must be set before that call. Two lookup methods read
 * named Configuracao settings through IConfiguracaoService and return their values as strings.
 */
package br.com.brarirex.forcadevenda.application;

import android.app.Application;
import android.content.Context;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.models.Configuracao;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.domain.services.BairroService;
import br.com.brarirex.forcadevenda.domain.services.CEPService;
import br.com.brarirex.forcadevenda.domain.services.CacheGeralService;
import br.com.brarirex.forcadevenda.domain.services.CidadeService;
import br.com.brarirex.forcadevenda.domain.services.ClienteService;
import br.com.brarirex.forcadevenda.domain.services.ConfiguracaoService;
import br.com.brarirex.forcadevenda.domain.services.ContatoService;
import br.com.brarirex.forcadevenda.domain.services.DadosSincronizacaoService;
import br.com.brarirex.forcadevenda.domain.services.EmpresaService;
import br.com.brarirex.forcadevenda.domain.services.EnderecoService;
import br.com.brarirex.forcadevenda.domain.services.FiltroConsultaPedidoService;
import br.com.brarirex.forcadevenda.domain.services.FormaPagamentoService;
import br.com.brarirex.forcadevenda.domain.services.HistoricoPrecoService;
import br.com.brarirex.forcadevenda.domain.services.ImagemProdutoService;
import br.com.brarirex.forcadevenda.domain.services.PedidoService;
import br.com.brarirex.forcadevenda.domain.services.PrazoEmpresaService;
import br.com.brarirex.forcadevenda.domain.services.PrazoService;
import br.com.brarirex.forcadevenda.domain.services.Prazo_FormaPagamentoService;
import br.com.brarirex.forcadevenda.domain.services.PrecoService;
import br.com.brarirex.forcadevenda.domain.services.ProdutoEmpresaService;
import br.com.brarirex.forcadevenda.domain.services.ProdutoService;
import br.com.brarirex.forcadevenda.domain.services.TipoContatoService;
import br.com.brarirex.forcadevenda.domain.services.UnidadeFederativaService;
import br.com.brarirex.forcadevenda.domain.services.UsuarioService;
import br.com.brarirex.forcadevenda.domain.services.VersaoRegistroService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IConfiguracaoService;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.DadosImportacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ExportacaoPedidoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoBairroProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoCEPProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoCidadeProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoClienteProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoEmpresaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoFormaPagamentoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoImagemProdutoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoPrazoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoPrecoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoProdutoEmpresaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoTipoContatoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoUnidadeFederativaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ImportacaoUsuarioProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.BairroProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.CEPProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.CacheGeralProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.CidadeProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.ClienteProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.ConfiguracaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.ContatoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.DadosSincronizacaoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.EmpresaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.EnderecoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.FiltroConsultaPedidoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.FormaPagamentoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.HistoricoPrecoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.ImagemProdutoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.PedidoItemProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.PedidoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.PrazoEmpresaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.PrazoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.Prazo_FormaPagamentoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.PrecoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.ProdutoEmpresaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.ProdutoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.TipoContatoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.UnidadeFederativaProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.UsuarioProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.ormlite.VersaoRegistroProvider;
import br.com.brarirex.forcadevenda.infrastructure.repositories.BairroRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.CEPRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.CacheGeralRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.CidadeRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.ClienteRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.ConfiguracaoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.ContatoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.DadosSincronizacaoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.EmpresaRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.EnderecoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.FiltroConsultaPedidoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.FormaPagamentoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.HistoricoPrecoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.ImagemProdutoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.PedidoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.PrazoEmpresaRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.PrazoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.Prazo_FormaPagamentoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.PrecoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.ProdutoEmpresaRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.ProdutoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.TipoContatoRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.UnidadeFederativaRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.UsuarioRepository;
import br.com.brarirex.forcadevenda.infrastructure.repositories.VersaoRegistroRepository;
import br.com.brarirex.forcadevenda.utilities.TaskManager;
import br.com.brarirex.forcadevenda.utilities.aerogear.conexus.authentication.ConexusAuthentication;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.IFactoryClassRegister;
import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.ormlite.IDatabaseConfiguration;
import com.brarirex.utilities.ormlite.IDatabaseUpgradeProvider;
import com.brarirex.utilities.ormlite.implementation.DatabaseConfiguration;
import com.brarirex.utilities.ormlite.implementation.DatabaseHelper;
import com.brarirex.utilities.ormlite.implementation.DatabaseUpgradeProvider;

import org.jboss.aerogear.android.Callback;

/**
 * Classe para a gestão da configuração inicial da aplicação, uma vez que será a primeira classe instanciada.
 */
public class ForcaDeVendaApplication extends Application implements IApplication, IFactoryClassRegister {
    /**
     * Logged-in user. Null means nobody is logged in, and both possuiUsuarioLogado and the
     * database naming in setCurrentContext rely on that meaning.
     */
    private Usuario usuario;
    /**
     * Context last passed to setCurrentContext; it stays null until that first call.
     */
    private Context context;
    /**
     * Shared database configuration taken from the factory in onCreate. It is null before
     * onCreate, so setCurrentContext cannot run earlier without failing on the first setContext
     * call.
     */
    private IDatabaseConfiguration databaseConfiguration;
    /**
     * Created together with the application object and kept for its whole life, so every caller of
     * getTaskManager gets the same manager, and onTerminate asks it to cancel its tasks.
     */
    private TaskManager taskManager = new TaskManager();

    /**
     * Runs before any activity is created, so the factory bindings are in place by the time
     * screens first resolve services.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Gives this object to the factory as its IFactoryClassRegister, then binds IApplication
        // to this exact instance. The instance binding comes after updateRegisters, whose
        // registerAsSingleton call for IApplication names only the class, so the object that
        // Android created is the one set last.
        Factory.getInstance()
                .updateRegisters(this)
                .setSingletonInstanceFor(IApplication.class, this);

        // Fetched only after the factory has received this register source. IDatabaseConfiguration
        // is bound as a singleton in updateRegisters, so the object held here is the shared one
        // that setCurrentContext later fills in.
        databaseConfiguration = Factory.getInstance().getInstanceFor(IDatabaseConfiguration.class);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops background work tracked by the shared TaskManager when the application is torn
        // down.
        taskManager.cancelAllTasks();
    }

    /**
     * Hands out the single TaskManager so callers register work with it instead of creating their
     * own managers.
     */
    public TaskManager getTaskManager() {
        return taskManager;
    }

    @Override
    public Usuario getUsuario() {
        return usuario;
    }

    @Override
    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    @Override
    public Context getContext() {
        // Null until setCurrentContext has been called.
        return context;
    }

    @Override
    public void setCurrentContext(Context context) {
        // Kept so getContext returns the same Context that the database configuration is built
        // from below.
        this.context = context;

        // The Context is set on the configuration before the name and version are read from its
        // resources, so all three come from the same Context.
        databaseConfiguration.setContext(context);

        // A base de dados é separada por usuário quando há um usuário definido
        if (usuario != null) {
            // The user id is prefixed to the resource name with no separator. For example, id 42
            // and a database_name of vendas.db give 42vendas.db, while with no user the plain
            // vendas.db is used.
            databaseConfiguration.setName(usuario.getId() + context.getString(R.string.database_name));
        } else {
            databaseConfiguration.setName(context.getString(R.string.database_name));
        }

        // The version comes from an integer resource, so raising database_version in resources is
        // what changes the version handed to DatabaseHelper.
        databaseConfiguration.setVersion(context.getResources().getInteger(R.integer.database_version));

        // Applied last, once context, name and version are all set. Each call passes the
        // configuration in its current state, so this runs again on every context change.
        DatabaseHelper.ConfigureDatabase(databaseConfiguration);
    }

    @Override
    public String retornarURLWebService() {
        // A one-element array lets the anonymous Callback write a result that this method can then
        // return, because captured locals must be effectively final.
        final String[] nome = new String[1];
        IConfiguracaoService configuracaoService = Factory.getInstance().getInstanceFor(IConfiguracaoService.class);
        // The setting is looked up by the name held in the endereco_web_service string resource.
        // The method returns whatever the callback has stored by the time then returns.
        configuracaoService.consultarPorNome(getResources().getString(R.string.endereco_web_service)).then(new Callback<Configuracao>() {
            @Override
            public void onSuccess(Configuracao configuracao) {
                // When no setting exists, nome[0] is left unset, so the method returns null rather
                // than an empty string.
                if (configuracao != null) {
                    nome[0] = configuracao.getValor();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed lookup yields the empty string, while a setting that does not exist
                // yields null. Callers can therefore tell the two cases apart.
                nome[0] = "";
                e.printStackTrace();
            }
        });
        return nome[0];
    }

    @Override
    public boolean possuiUsuarioLogado() {
        // Checks only the field in memory, so the result follows whatever value setUsuario last
        // received, non-null meaning logged in.
        return getUsuario() != null;
    }

    @Override
    public String retornarCodigoClienteAlterdata() {
        // Same pattern as retornarURLWebService, keyed by the codigo_cliente_alterdata string
        // resource. It returns the setting value on success, null when no setting exists and the
        // empty string on failure.
        final String[] codigo = new String[1];
        IConfiguracaoService configuracaoService = Factory.getInstance().getInstanceFor(IConfiguracaoService.class);
        configuracaoService.consultarPorNome(getResources().getString(R.string.codigo_cliente_alterdata)).then(new Callback<Configuracao>() {
            @Override
            public void onSuccess(Configuracao configuracao) {
                if (configuracao != null) {
                    // Only a found setting overwrites the slot; otherwise it stays null.
                    codigo[0] = configuracao.getValor();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The empty string marks a failed query, as opposed to null for a setting that
                // does not exist.
                codigo[0] = "";
                e.printStackTrace();
            }
        });
        return codigo[0];
    }

    @Override
    public void updateRegisters() {
        // IApplication is registered here by class only. onCreate follows this with
        // setSingletonInstanceFor, so the running instance is the one bound.
        Factory.getInstance().registerAsSingleton(IApplication.class, ForcaDeVendaApplication.class);
        Factory.getInstance().registerAsSingleton(IDatabaseUpgradeProvider.class, DatabaseUpgradeProvider.class);
        // IDatabaseConfiguration is bound as a singleton so that onCreate, setCurrentContext and
        // anything resolved from the factory all work with one configuration object.
        Factory.getInstance().registerAsSingleton(IDatabaseConfiguration.class, DatabaseConfiguration.class);

        // Each type adds its own bindings through a static register method. A new service,
        // repository or provider stays unavailable from the factory until its register call is
        // added to this list.
        UsuarioService.register();
        ContatoService.register();
        UnidadeFederativaService.register();
        HistoricoPrecoService.register();
        PedidoService.register();
        FormaPagamentoService.register();
        EmpresaService.register();
        ClienteService.register();
        ProdutoService.register();
        PrecoService.register();
        PrazoService.register();
        VersaoRegistroService.register();
        FiltroConsultaPedidoService.register();
        ProdutoEmpresaService.register();
        Prazo_FormaPagamentoService.register();
        CidadeService.register();
        ConfiguracaoService.register();
        BairroService.register();
        CEPService.register();
        TipoContatoService.register();
        EnderecoService.register();

        // Repositories and providers follow the services, including the HTTP import and export
        // providers, and are grouped by entity.
        UsuarioRepository.register();
        ImportacaoUsuarioProvider.register();
        UsuarioProvider.register();
        DadosImportacaoProvider.register();
        EmpresaRepository.register();
        ImportacaoEmpresaProvider.register();
        EmpresaProvider.register();
        ClienteRepository.register();
        ImportacaoClienteProvider.register();
        ClienteProvider.register();
        ProdutoRepository.register();
        ImportacaoProdutoEmpresaProvider.register();
        ProdutoProvider.register();
        PrecoRepository.register();
        ImportacaoPrecoProvider.register();
        PrecoProvider.register();
        UnidadeFederativaRepository.register();
        ImportacaoUnidadeFederativaProvider.register();
        UnidadeFederativaProvider.register();
        PrazoRepository.register();
        VersaoRegistroRepository.register();
        ImportacaoPrazoProvider.register();
        PrazoProvider.register();
        VersaoRegistroProvider.register();
        FormaPagamentoRepository.register();
        ImportacaoFormaPagamentoProvider.register();
        FormaPagamentoProvider.register();
        PedidoRepository.register();
        PedidoProvider.register();
        ExportacaoPedidoProvider.register();
        PedidoItemProvider.register();
        Prazo_FormaPagamentoRepository.register();
        Prazo_FormaPagamentoProvider.register();
        HistoricoPrecoRepository.register();
        HistoricoPrecoProvider.register();
        ProdutoEmpresaRepository.register();
        ProdutoEmpresaProvider.register();
        CidadeProvider.register();
        CidadeRepository.register();
        ImportacaoCidadeProvider.register();
        BairroProvider.register();
        BairroRepository.register();
        ImportacaoBairroProvider.register();
        CEPProvider.register();
        CEPRepository.register();
        ImportacaoCEPProvider.register();
        TipoContatoProvider.register();
        TipoContatoRepository.register();
        ImportacaoTipoContatoProvider.register();
        ConfiguracaoProvider.register();
        ConfiguracaoRepository.register();
        EnderecoProvider.register();
        EnderecoRepository.register();
        ContatoProvider.register();
        ContatoRepository.register();
        FiltroConsultaPedidoProvider.register();
        FiltroConsultaPedidoRepository.register();
        // The cache, product image, sync data and company payment term types each register their
        // service, repository and provider together.
        CacheGeralRepository.register();
        CacheGeralService.register();
        CacheGeralProvider.register();
        ImagemProdutoService.register();
        ImagemProdutoRepository.register();
        ImagemProdutoProvider.register();
        ImportacaoImagemProdutoProvider.register();
        DadosSincronizacaoService.register();
        DadosSincronizacaoProvider.register();
        DadosSincronizacaoRepository.register();
        PrazoEmpresaService.register();
        PrazoEmpresaRepository.register();
        PrazoEmpresaProvider.register();

        // ConexusAuthentication registers itself in the same static way as the types above.
        ConexusAuthentication.register();

        // Unlike the singleton bindings at the top, DatabaseHelper uses plain register and is
        // given IDatabaseConfiguration.class as an extra argument.
        Factory.getInstance().register(DatabaseHelper.class, DatabaseHelper.class, IDatabaseConfiguration.class);
    }
}
