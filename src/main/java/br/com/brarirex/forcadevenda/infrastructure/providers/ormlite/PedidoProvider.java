/*
 * Stores and queries Pedido rows through an ORMLite Dao taken from the shared DatabaseHelper, and
 * hands the order's items to an IPedidoItemProvider. register() binds the class in the Factory.
 * When an upgrade registry exists, it also adds a hook that creates the Pedido table or adds the
 * idUnico column. Saving touches both stores in a fixed order: the old items are removed, then the
 * order row is written, then the current items are written. Filter queries build a single Where
 * clause and join each active condition with and().
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.domain.models.enumerador.StatusPedido;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPedidoItemProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPedidoProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.ormlite.IDatabaseUpgrade;
import com.brarirex.utilities.ormlite.IDatabaseUpgradeProvider;
import com.brarirex.utilities.ormlite.implementation.DatabaseHelper;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PedidoProvider implements IPedidoProvider {
    private final Dao<Pedido, Integer> dao;
    /**
     * Item store used only by save(). It is injected through the constructor, matching the
     * dependency given to the Factory in register().
     */
    private IPedidoItemProvider providerPedidoItem;

    public PedidoProvider(IPedidoItemProvider providerPedidoItem) throws Exception {
        // DatabaseHelper's singleton must be ready before construction. getDao may throw, which is
        // why the constructor declares Exception.
        this.dao = DatabaseHelper.getInstance().getDao(Pedido.class);
        this.providerPedidoItem = providerPedidoItem;
    }

    public static void register() {
        // The third argument names the IPedidoItemProvider dependency the constructor takes, so
        // the Factory can supply it when it builds the provider.
        Factory.getInstance().register(IPedidoProvider.class, PedidoProvider.class, IPedidoItemProvider.class);

        IDatabaseUpgradeProvider databaseUpgradeProvider = Factory.getInstance().getInstanceFor(IDatabaseUpgradeProvider.class);
        // When no IDatabaseUpgradeProvider is registered, no create or upgrade hook is added for
        // Pedido.
        if(databaseUpgradeProvider != null)
            databaseUpgradeProvider.add(new PedidoUpgradeProvider());
    }

    @Override
    public Pedido getById(Integer id) throws SQLException {
        return this.dao.queryForId(id);
    }

    @Override
    public List<Pedido> getAll() throws SQLException {
        return this.dao.queryForAll();
    }

    @Override
    public void save(Pedido pedido) throws SQLException {
        // The order's existing items are removed first, so items taken out of the order do not
        // stay stored once the new list is written.
        this.providerPedidoItem.removerPorPedido(pedido);
        this.dao.createOrUpdate(pedido);
        // Items are written after createOrUpdate, so the order row (and any id generated for a new
        // order) already exists. The items are copied into an ArrayList so gravar receives a plain
        // List.
        this.providerPedidoItem.gravar(new ArrayList<>(pedido.getItens()));
    }

    @Override
    public void remove(Pedido pedido) throws SQLException {
        // Deletes only the Pedido row; providerPedidoItem is not called here.
        this.dao.delete(pedido);
    }

    @Override
    public List<Pedido> consultarPorFiltro(FiltroConsultaPedido filtro) throws SQLException {
        // Counts the conditions added so far. ORMLite needs and() only between two clauses, and a
        // Where with no clause cannot be prepared, so this count picks both the joiner and the
        // final query.
        int filtros = 0;
        QueryBuilder<Pedido, Integer> queryBuilder = this.dao.queryBuilder();
        Where<Pedido, Integer> where = queryBuilder.where();

        // The client value goes to LIKE unchanged, so any % wildcards must already be part of it.
        if (filtro.getCliente() != null) {
            where.like("identificadorCliente", filtro.getCliente());
            filtros++;
        }

        // The date range is applied only when both ends are set; a single end on its own adds no
        // condition.
        if (filtro.getDataInicial() != null && filtro.getDataFinal() != null) {
            if (filtros > 0) {
                where.and().between("dataCadastro", filtro.getDataInicial(), filtro.getDataFinal());
            } else {
                where.between("dataCadastro", filtro.getDataInicial(), filtro.getDataFinal());
            }
            filtros++;
        }

        // Other status values add no condition. SINCRONIZADO compares exportado with true and
        // NAO_SINCRONIZADO with false. For example, a client plus SINCRONIZADO yields
        // identificadorCliente LIKE the client AND exportado LIKE true.
        if (filtro.getStatusPedido().equals(StatusPedido.SINCRONIZADO) || filtro.getStatusPedido().equals(StatusPedido.NAO_SINCRONIZADO)) {
            if (filtros > 0) {
                where.and().like("exportado", (filtro.getStatusPedido().equals(StatusPedido.SINCRONIZADO)));
            } else {
                where.like("exportado", (filtro.getStatusPedido().equals(StatusPedido.SINCRONIZADO)));
            }
            filtros++;
        }

        // When no filter is set, filtros stays 0 and every order is returned.
        return (filtros > 0) ? this.dao.query(where.prepare()) : this.dao.queryForAll();
    }

    @Override
    public List<Pedido> consultarNaoConfirmados() throws SQLException {
        final QueryBuilder<Pedido, Integer> queryBuilder = this.dao.queryBuilder();
        // Orders whose codigo is still null are the ones this method returns.
        final PreparedQuery<Pedido> preparedQuery = queryBuilder.where()
                .isNull("codigo")
                .prepare();

        return this.dao.query(preparedQuery);
    }

    @Override
    public Pedido consultarPorIdentificadorUnico(String identificadorUnico) throws SQLException {
        final QueryBuilder<Pedido, Integer> queryBuilder = this.dao.queryBuilder();
        final PreparedQuery<Pedido> preparedQuery = queryBuilder.where()
                .eq("idUnico", identificadorUnico)
                .prepare();

        // Returns the first row with that idUnico, or null when none matches.
        return this.dao.queryForFirst(preparedQuery);
    }

    private static class PedidoUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();

            try {
                // Creates the Pedido table. The promise resolves with null on success or carries
                // the SQLException on failure.
                TableUtils.createTable(connectionSource, Pedido.class);
                promise.setResult(null);

            } catch (SQLException e) {
                promise.setError(e);
            }

            return promise;
        }

        @Override
        public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();

            try {
                // Only databases below version 8 get the idUnico column. For example, oldVersion 7
                // adds it, while 8 or more skips it. Fresh installs get the column from
                // createTable.
                if (oldVersion < 8) {
                    database.execSQL("ALTER TABLE Pedido ADD COLUMN idUnico TEXT");
                }

                promise.setResult(null);
            } catch (Exception ex) {
                promise.setError(ex);
            }

            return promise;
        }
    }
}
