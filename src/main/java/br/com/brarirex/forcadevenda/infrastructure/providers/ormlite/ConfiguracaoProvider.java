/*
 * Gives read and write access to Configuracao rows through an ORMLite DAO, and adds a
 * table-creation step to the database upgrade chain. register() must run before the factory can
 * build this class. The constructor then fetches the DAO once, and every query method reuses it.
 * The nested upgrade class is handed to the upgrade provider, when one exists, so table creation
 * can be driven from there.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Configuracao;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IConfiguracaoProvider;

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

public class ConfiguracaoProvider implements IConfiguracaoProvider {
    private final Dao<Configuracao, Integer> dao;

    public ConfiguracaoProvider() throws Exception {
        // Unlike the sibling providers, this DAO comes from getInstanceBaseGeral rather than
        // getInstance, so its table sits in the database that helper opens.
        dao = DatabaseHelper.getInstanceBaseGeral().getDao(Configuracao.class);
    }

    public static void register() {
        Factory.getInstance().register(IConfiguracaoProvider.class, ConfiguracaoProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);
        // When the factory yields no upgrade provider, only the factory binding is made and the
        // table hook is never added. The upgrade provider therefore has to be registered before
        // this call.
        if (upgradeProvider != null) {
            upgradeProvider.add(new ConfiguracaoUpgradeProvider());
        }
    }

    @Override
    public Configuracao consultarPorNome(String nome) throws SQLException {
        QueryBuilder<Configuracao, Integer> queryBuilder = dao.queryBuilder();
        // No wildcards are added, so the whole stored name must match, although any % or _ inside
        // nome still acts as a wildcard. SQLite's LIKE ignores ASCII case, so "Tema" also finds
        // "tema". Only the first match is returned, and no match gives null.
        PreparedQuery<Configuracao> preparedQuery = queryBuilder.where()
                .like("nome", nome).prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public Configuracao getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<Configuracao> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(Configuracao entity) throws SQLException {
        // Inserts when the entity has no id or no row has that id, and otherwise updates the
        // existing row.
        dao.createOrUpdate(entity);
    }

    @Override
    public void remove(Configuracao entity) throws SQLException {
        dao.delete(entity);
    }

    private static class ConfiguracaoUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();
            try {
                // createTable issues a plain CREATE TABLE, so an existing table ends up as the
                // promise's error instead of being skipped. The promise is already settled when it
                // is returned.
                TableUtils.createTable(connectionSource, Configuracao.class);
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
