/*
 * Sends locally saved orders that are not yet synchronized to the remote side, in batches capped
 * by a resource setting, and marks each accepted order as exported. It then asks the remote side
 * about orders not yet confirmed and copies back order codes and client codes assigned there.
 * exportar drives this: it queries pending orders, sends each through the repository's promise,
 * counts successes in a shared DadosExportacao, and records a PEDIDO synchronization only when the
 * run was not cancelled and the count matches the pending total. exportar and cancelarExportacao
 * share the cancel flag. The remaining methods wrap single repository calls in promises that are
 * already resolved or failed when returned.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.adapters.PedidoAdapter;
import br.com.brarirex.forcadevenda.adapters.interfaces.IPedidoAdapter;
import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.DadosExportacao;
import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.domain.models.enumerador.StatusPedido;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IClienteRepository;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IPedidoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IDadosSincronizacaoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPedidoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractResponses.ContratoPedidoRetorno;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class PedidoService implements IPedidoService {

    /**
     * Injected through the constructor. The confirmation callback and atualizarInformacoesPedido
     * resolve their own repository from Factory instead of using this field.
     */
    private IPedidoRepository repositorio;
    /**
     * Set by cancelarExportacao and read before each send and before the sync is recorded. Each
     * export run sets it back to false when it starts.
     */
    private boolean exportacaoCancelada;

    public PedidoService(IPedidoRepository pedidoRepository) {
        this.repositorio = pedidoRepository;
        this.exportacaoCancelada = false;
    }

    /**
     * Binds IPedidoService to this class in Factory, with IPedidoRepository listed as the
     * constructor dependency the factory supplies.
     */
    public static void register() {
        Factory.getInstance().register(IPedidoService.class, PedidoService.class, IPedidoRepository.class);
    }

    @Override
    public void gravar(Pedido pedido) throws SQLException {
        // Passes the order straight to the repository, so a SQLException reaches the caller rather
        // than a promise.
        repositorio.gravar(pedido);
    }

    @Override
    public IPromiseResult<DadosExportacao> exportar() {
        final IPromiseResult<DadosExportacao> promessa = new Promise<>();
        exportacaoCancelada = false;
        final IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);

        //Retorna a lista de pedidos = NAO_SINCRONIZADO
        FiltroConsultaPedido filtro = new FiltroConsultaPedido();
        filtro.setStatusPedido(StatusPedido.NAO_SINCRONIZADO);

        try {

            // Only NAO_SINCRONIZADO orders are read. A SQLException here lands in the catch below
            // and fails the promise before any order is sent.
            List<Pedido> listaPedidos = repositorio.consultarPorFiltro(filtro);
            final DadosExportacao dadosExportacao = new DadosExportacao();
            dadosExportacao.setTotalRegistros(listaPedidos.size());

            //Só faz a exportação se a lista de pedidos for maior q 0
            if (dadosExportacao.getTotalRegistros() > 0) {
                //For limita a quantidade de itens exportar pela varável SETTING (numero de importação)
                for (int indiceLista = 0;
                     indiceLista < application.getContext().getResources().getInteger(R.integer.numero_registros_importacao);
                     indiceLista++) {

                    // The loop bound is the numero_registros_importacao resource, read again on
                    // each pass, so one run sends at most that many orders. With 30 pending and a
                    // limit of 20, orders 0 to 19 go out and the other 10 wait for a later run.
                    if (indiceLista >= listaPedidos.size()) break; //Break caso a qtde de registro seja menor que numero de importação

                    final Pedido pedido = listaPedidos.get(indiceLista);
                    if (exportacaoCancelada) break;
                    // A new adapter converts each order into the contract type the repository
                    // sends.
                    IPedidoAdapter pedidoAdapter = new PedidoAdapter();

                    repositorio.exportar(pedidoAdapter.pedidoParaContrato(pedido)).then(new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean exportado) {
                            // Marks the order exported and saves it. A save failure is only
                            // printed there, so the counter below still advances.
                            atualizarInformacoesPedido(pedido);
                            dadosExportacao.setQuantidadeRegistrosExportados(dadosExportacao.getQuantidadeRegistrosExportados() + 1);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A failed send fails the shared promise, but nothing stops the loop,
                            // so later orders are still sent. The failed order is never counted,
                            // so the sync below cannot be recorded in this run.
                            promessa.setError(e);
                        }

                    });
                }
            }

            // The result is set once, after the loop, with the same DadosExportacao object the
            // callbacks update.
            promessa.setResult(dadosExportacao);

            //Confirma junto à api os pedidos ainda não confirmados
            confirmarPedidosJaExportados();

            // The PEDIDO sync is recorded when not cancelled and every pending order was sent, also
            // when none was pending.
            if (!exportacaoCancelada && dadosExportacao.getQuantidadeRegistrosExportados() == dadosExportacao.getTotalRegistros()) {
                // Example: a run with 30 pending and a limit of 20 exports at most 20, so it never
                // records the sync. A run that finds 10 left and sends them all can record it.
                IDadosSincronizacaoService dadosSincronizacaoService = Factory.getInstance().getInstanceFor(IDadosSincronizacaoService.class);
                dadosSincronizacaoService.gravar(TipoSincronizacao.PEDIDO);
            }

        } catch (Exception e) {
            // Any exception from the query, the loop or the sync recording fails the promise,
            // runtime ones included. If the failure comes from the recording, the result has
            // already been set.
            promessa.setError(e);
        }

        return promessa;
    }

    //Consulta no banco os pedidos não confirmados e envia seus identificadores para confirmação
    private void confirmarPedidosJaExportados() {
        try {
            List<Pedido> pedidos = repositorio.consultarNaoConfirmados();

            // Each unique id is followed by a semicolon, so ids A and B give "A;B;". An empty list
            // sends an empty string, and a null list sends nothing.
            String identificadores = "";
            if (pedidos != null){
                for (Pedido pedido : pedidos) {
                    identificadores += pedido.getIdUnico()+";";
                }
                atualizarPedidosConfirmados(identificadores);
            }

        } catch (SQLException e) {
            // Query failures are only printed, and exportar goes on to its sync check as usual.
            e.printStackTrace();
        }
    }

    //COnsulta na api a existencia dos pedidos nao sincronizados
    private void atualizarPedidosConfirmados(String identificadores) {
        IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
        // The request carries the logged-in user's login and the id string. A failure is only
        // printed in onFailure below.
        repositorio.sincronizarNaoConfirmados(application.getUsuario().getLogin(), identificadores).then(new Callback<List<ContratoPedidoRetorno>>() {
            @Override
            public void onSuccess(List<ContratoPedidoRetorno> contratoPedidoRetornos) {

                // This local name hides the repositorio field, so the lookups and saves in this
                // callback go through the Factory-resolved repository.
                IPedidoRepository repositorio = Factory.getInstance().getInstanceFor(IPedidoRepository.class);
                for (ContratoPedidoRetorno pedidoRetorno : contratoPedidoRetornos) {
                    try {
                        Pedido pedido = repositorio.consultarPorIdentificadorUnico(pedidoRetorno.getIdentificadorPedidoDeVenda());
                        // The returned order code is copied only when the local order has none yet
                        // and the returned code is present and not "TEMP".
                        if (pedido.getCodigo() == null &&
                                pedidoRetorno.getCodigoPedidoDeVenda() != null &&
                                !pedidoRetorno.getCodigoPedidoDeVenda().equals("TEMP")) {
                            pedido.setCodigo(pedidoRetorno.getCodigoPedidoDeVenda());
                            repositorio.gravar(pedido);
                        }
                        // The client's code and back-office identifier are replaced only when the
                        // local client still has code "TEMP" and the returned code is neither
                        // "TEMP" nor empty. This check runs independently of the order-code check
                        // above.
                        if (!pedidoRetorno.getCodigoCliente().equals("TEMP") && !pedidoRetorno.getCodigoCliente().equals("") && pedido.getCliente().getCodigo().equals("TEMP")) {
                            Cliente cliente = pedido.getCliente();
                            cliente.setCodigo(pedidoRetorno.getCodigoCliente());
                            cliente.setIdentificadorRetaguarda(pedidoRetorno.getIdentificadorRetaguardaCliente());
                            IClienteRepository clienteRepositorio = Factory.getInstance().getInstanceFor(IClienteRepository.class);
                            clienteRepositorio.gravar(cliente);
                        }
                    } catch (SQLException e) {
                        // A database error on one returned order is printed, and the loop moves on
                        // to the next one.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Static, so it saves through a Factory-resolved repository rather than the instance field. It
     * never rethrows, so the caller's success path always continues.
     */
    private static void atualizarInformacoesPedido(Pedido pedido) {
        IPedidoRepository pedidoRepositorio = Factory.getInstance().getInstanceFor(IPedidoRepository.class);
        pedido.setExportado(true);
        try {
            pedidoRepositorio.gravar(pedido);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IPromiseResult<List<Pedido>> retornarTodos() {
        IPromiseResult<List<Pedido>> promessa = new Promise<>();

        try {
            // This and the query methods below run synchronously and return a promise already
            // resolved or failed.
            promessa.setResult(repositorio.retornarTodos());
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

    @Override
    public IPromiseResult<Boolean> remover(Pedido pedido) {
        IPromiseResult<Boolean> promessa = new Promise<>();

        try {
            repositorio.remover(pedido);
            // True is set only when remover threw no SQLException; otherwise the promise carries
            // the error.
            promessa.setResult(true);
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

    @Override
    public IPromiseResult<Pedido> consultarPorIdentificador(int identificador) {
        IPromiseResult<Pedido> promessa = new Promise<>();

        try {
            promessa.setResult(repositorio.consultarPorIdentificador(identificador));
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

    @Override
    public IPromiseResult<List<Pedido>> consultarPorFiltro(FiltroConsultaPedido filtro) {
        IPromiseResult<List<Pedido>> promessa = new Promise<>();

        try {
            promessa.setResult(repositorio.consultarPorFiltro(filtro));
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }


    @Override
    public void cancelarExportacao() {
        // Affects the export run in progress: it breaks before sending its next order.
        this.exportacaoCancelada = true;
    }
}
