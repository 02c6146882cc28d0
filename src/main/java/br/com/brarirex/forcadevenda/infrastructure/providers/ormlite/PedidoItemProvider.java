/*
 * Saves and removes order items in SQLite through an ORMLite DAO, one item at a time or as a list,
 * and deletes all items of a given order. Registration binds the interface in the factory and
 * queues creation of the item table when an upgrade provider is registered.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Pedido;
import br.com.brarirex.forcadevenda.domain.models.PedidoItem;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPedidoItemProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.ormlite.IBaseProvider;
import com.brarirex.utilities.ormlite.IDatabaseUpgrade;
import com.brarirex.utilities.ormlite.IDatabaseUpgradeProvider;
import com.brarirex.utilities.ormlite.implementation.DatabaseHelper;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class PedidoItemProvider implements IBaseProvider<PedidoItem, Integer>, IPedidoItemProvider {

    /**
     * Fetched from the shared DatabaseHelper when the instance is built; the checked exception
     * this can raise is why the constructor declares throws Exception.
     */
    private final Dao<PedidoItem, Integer> dao = DatabaseHelper.getInstance().getDao(PedidoItem.class);

    public PedidoItemProvider() throws Exception {}

    public static void register() {
        Factory.getInstance().register(IPedidoItemProvider.class, PedidoItemProvider.class);

        IDatabaseUpgradeProvider databaseUpgradeProvider = Factory.getInstance().getInstanceFor(IDatabaseUpgradeProvider.class);
        if (databaseUpgradeProvider != null) {
            databaseUpgradeProvider.add(new PedidoItemUpgradeProvider());
        }
    }

    @Override
    public PedidoItem getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<PedidoItem> getAll() throws SQLException {
        return dao.queryForAll();
    }

    /**
     * createOrUpdate inserts a new item or updates the row with the same id.
     */
    @Override
    public void save(PedidoItem pedidoItem) throws SQLException {
        dao.createOrUpdate(pedidoItem);
    }

    @Override
    public void remove(PedidoItem pedidoItem) throws SQLException { dao.delete(pedidoItem); }

    /**
     * Each item is written in its own createOrUpdate call; an empty list writes nothing. If one
     * call throws, the loop stops and earlier items stay written unless the caller wraps this in a
     * transaction.
     */
    @Override
    public void gravar(List<PedidoItem> pedidoItens) throws SQLException {
        for (PedidoItem pedidoItem : pedidoItens) {
            dao.createOrUpdate(pedidoItem);
        }
    }

    /**
     * Deletes every item whose identificadorPedido column matches the given order; items of other
     * orders are untouched.
     */
    @Override
    public void removerPorPedido(Pedido pedido) throws SQLException {
        DeleteBuilder<PedidoItem, Integer> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("identificadorPedido", pedido);
        dao.delete(deleteBuilder.prepare());
    }

    private static class PedidoItemUpgradeProvider implements IDatabaseUpgrade {
        /**
         * Creates the item table and returns a promise already resolved with null, or failed with
         * the SQLException.
         */
        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();
            try {
                TableUtils.createTable(connectionSource, PedidoItem.class);
                promise.setResult(null);
            } catch (SQLException exception) {
                promise.setError(exception);
            }
            return promise;
        }

        @Override
        public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database, ConnectionSource connectionSource) {
            return null;
        }
    }
}
