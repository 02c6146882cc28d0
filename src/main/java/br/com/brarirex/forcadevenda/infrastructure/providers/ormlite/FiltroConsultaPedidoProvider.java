/*
 * Keeps the FiltroConsultaPedido records and finds the one that belongs to a given Usuario, using
 * an ORMLite DAO fetched once from the shared helper in the constructor. register() binds the
 * class in the factory. When an upgrade provider exists, register() also adds a hook that creates
 * the table and reports the result through an already-settled promise. The remaining methods pass
 * straight to the DAO, and every SQLException reaches the caller unchanged.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.FiltroConsultaPedido;
import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IFiltroConsultaPedidoProvider;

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
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class FiltroConsultaPedidoProvider implements IFiltroConsultaPedidoProvider {

    private final Dao<FiltroConsultaPedido, Integer> dao;

    public FiltroConsultaPedidoProvider() throws Exception {
        dao = DatabaseHelper.getInstance().getDao(FiltroConsultaPedido.class);
    }

    public static void register() {
        Factory.getInstance().register(IFiltroConsultaPedidoProvider.class, FiltroConsultaPedidoProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);
        if (upgradeProvider != null) {
            // Without a registered upgrade provider, nothing adds the step that creates this
            // table.
            upgradeProvider.add(new FiltroConsultaPedidoUpgradeProvider());
        }
    }

    @Override
    public FiltroConsultaPedido consultarPorUsuario(Usuario usuario) throws SQLException {
        QueryBuilder<FiltroConsultaPedido, Integer> queryBuilder = dao.queryBuilder();
        // The Usuario object makes ORMLite compare the foreign column against that user's id. If a
        // user has several rows, only the first the database returns is used. A user without a row
        // gives null, so callers must handle a missing filter.
        PreparedQuery<FiltroConsultaPedido> query = queryBuilder.where().like("identificadorUsuario", usuario)
                .prepare();

        return dao.queryForFirst(query);
    }

    @Override
    public FiltroConsultaPedido getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<FiltroConsultaPedido> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(FiltroConsultaPedido entity) throws SQLException {
        // Decides by id between insert and update. A new filter object without an id for a user
        // who already has one adds another row rather than replacing the stored one.
        dao.createOrUpdate(entity);
    }

    @Override
    public void remove(FiltroConsultaPedido entity) throws SQLException {
        dao.delete(entity);
    }

    private static class FiltroConsultaPedidoUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();
            try {
                // createTable issues a plain CREATE TABLE. If the table already exists, the
                // resulting SQLException is placed in the promise, and create still returns
                // normally.
                TableUtils.createTable(connectionSource, FiltroConsultaPedido.class);
                promise.setResult(null);
            } catch (SQLException ex) {
                promise.setError(ex);
            }
            return promise;
        }

        @Override
        public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database,
                                ConnectionSource connectionSource) {
            return null;
        }
    }
}
