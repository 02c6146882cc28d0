/*
 * Keeps named cache entries in the CacheGeral table, reached through ICacheGeralProvider after
 * register runs. Unlike the neighbouring providers, its DAO comes from
 * DatabaseHelper.getInstanceBaseGeral rather than getInstance, so its rows live in whatever
 * database that helper serves. register maps the interface in Factory and, when an upgrade
 * provider is available, adds a handler that creates the table.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.CacheGeral;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.ICacheGeralProvider;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.ormlite.IBaseProvider;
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

public class CacheGeralProvider implements IBaseProvider<CacheGeral, Integer>, ICacheGeralProvider {

    /**
     * Bound once in the constructor to the helper returned by getInstanceBaseGeral; every method
     * below uses it.
     */
    private final Dao<CacheGeral, Integer> dao;

    /**
     * Fails with whatever exception the helper raises while building the DAO.
     */
    public CacheGeralProvider() throws Exception {
        dao = DatabaseHelper.getInstanceBaseGeral().getDao(CacheGeral.class);
    }

    public static void register() {
        Factory.getInstance().register(ICacheGeralProvider.class, CacheGeralProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);

        // A missing upgrade provider means the table-creation handler is never added.
        if (upgradeProvider != null)
            upgradeProvider.add(new CacheGeralUpgradeProvider());
    }

    @Override
    public CacheGeral getById(final Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<CacheGeral> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(final CacheGeral cacheGeral) throws SQLException {
        // createOrUpdate inserts if the entity's id has no row and otherwise overwrites the
        // existing row.
        dao.createOrUpdate(cacheGeral);
    }

    @Override
    public void remove(CacheGeral cacheGeral) throws SQLException {
        dao.delete(cacheGeral);
    }

    @Override
    public CacheGeral obterPorNome(String nome) throws SQLException {
        QueryBuilder<CacheGeral, Integer> queryBuilder = dao.queryBuilder();
        // The name is matched by LIKE with no wildcards added, so the whole name must match (ASCII
        // case ignored); the first hit is returned, or null if there is none.
        PreparedQuery<CacheGeral> preparedQuery = queryBuilder.where().like("nome", nome).prepare();

        return dao.queryForFirst(preparedQuery);
    }

    /**
     * Creates the table from CacheGeral's mapping and places either success or the SQLException in
     * the returned promise.
     */
    private static class CacheGeralUpgradeProvider implements IDatabaseUpgrade {
        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {

            final IPromiseResult<Void> promise = new Promise<>();

            try {
                TableUtils.createTable(connectionSource, CacheGeral.class);

                promise.setResult(null);
            } catch (SQLException e) {
                promise.setError(e);
            }

            return promise;
        }

        @Override
        public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database, ConnectionSource connectionSource) {
            // No upgrade steps exist for this table; null is returned in place of a promise.
            return null;
        }
    }
}
