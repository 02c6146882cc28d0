/*
 * Persists DadosSincronizacao records and finds the record kept for a given TipoSincronizacao,
 * using an ORMLite DAO fetched once from the shared helper. register() binds the class in the
 * factory. If an upgrade provider exists, register() also adds a hook that creates the table and
 * reports the outcome through a promise that is already settled. All other methods pass straight
 * to the DAO, so a SQLException from the database reaches the caller unchanged.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.DadosSincronizacao;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IDadosSincronizacaoProvider;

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

public class DadosSincronizacaoProvider implements IDadosSincronizacaoProvider {

    private final Dao<DadosSincronizacao, Integer> dao;

    public DadosSincronizacaoProvider() throws Exception {
        dao = DatabaseHelper.getInstance().getDao(DadosSincronizacao.class);
    }

    public static void register() {
        Factory.getInstance().register(IDadosSincronizacaoProvider.class, DadosSincronizacaoProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);
        // Without an upgrade provider the factory binding still happens, but no hook exists to
        // create this table.
        if (upgradeProvider != null) {
            upgradeProvider.add(new SincronizacaoUpgradeProvider());
        }
    }

    @Override
    public DadosSincronizacao consultarPorTipo(TipoSincronizacao tipoSincronizacao) throws SQLException {
        QueryBuilder<DadosSincronizacao, Integer> queryBuilder = dao.queryBuilder();
        // Matches the enum column by equality. If several rows share a type, only the first one
        // the database returns is used. A type that was never recorded gives null, so callers must
        // handle a missing record.
        PreparedQuery<DadosSincronizacao> query = queryBuilder.where().eq("tipoSincronizacao", tipoSincronizacao)
                .prepare();
        return dao.queryForFirst(query);
    }

    @Override
    public DadosSincronizacao getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<DadosSincronizacao> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(DadosSincronizacao entity) throws SQLException {
        // createOrUpdate decides by id. Saving a fresh object without an id for a type that
        // already has a row adds a second row instead of replacing the first, and consultarPorTipo
        // would then still return only one of them.
        dao.createOrUpdate(entity);
    }

    @Override
    public void remove(DadosSincronizacao entity) throws SQLException {
        dao.delete(entity);
    }

    private static class SincronizacaoUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();
            try {
                // The promise gets a null result on success or the SQLException on failure, such
                // as when the table already exists. Either way it is settled before create
                // returns.
                TableUtils.createTable(connectionSource, DadosSincronizacao.class);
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
