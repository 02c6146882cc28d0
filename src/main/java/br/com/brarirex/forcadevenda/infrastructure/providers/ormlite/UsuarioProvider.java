/*
 * Stores and looks up user records through an ORMLite DAO keyed by a String id, on the database
 * from DatabaseHelper.getInstanceBaseGeral() rather than getInstance(). register() binds
 * IUsuarioProvider to this class in Factory and, when an IDatabaseUpgradeProvider is available,
 * adds the nested hook that creates the table.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.brarirex.forcadevenda.domain.models.Usuario;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IUsuarioProvider;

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

public class UsuarioProvider implements IBaseProvider<Usuario, String>, IUsuarioProvider {

    /**
     * Fetched once in the constructor; a failing getDao makes construction throw.
     */
    private final Dao<Usuario, String> dao;

    public UsuarioProvider() throws Exception {
        dao = DatabaseHelper.getInstanceBaseGeral().getDao(Usuario.class);
    }

    public static void register(){
        Factory.getInstance().register(IUsuarioProvider.class,
                UsuarioProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance().getInstanceFor(
                IDatabaseUpgradeProvider.class);

        // If Factory has no upgrade provider yet, the hook is dropped and this call never queues
        // creation of the table.
        if(upgradeProvider != null){
            upgradeProvider.add(new UsuarioUpgradeProvider());
        }
    }

    @Override
    public Usuario getById(String id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<Usuario> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(Usuario usuario) throws SQLException {
        // Updates the row whose String id already exists and inserts otherwise.
        dao.createOrUpdate(usuario);
    }

    @Override
    public void remove(Usuario usuario) throws SQLException {
        dao.delete(usuario);
    }

    @Override
    public Usuario get(String login) throws SQLException {

        QueryBuilder<Usuario, String> queryBuilder = dao.queryBuilder();
        // LIKE with no added wildcards treats login as a pattern, so under SQLite the match
        // ignores ASCII case and a '%' or '_' in login acts as a wildcard; the first match wins,
        // and null means none.
        PreparedQuery<Usuario> preparedQuery =
                    queryBuilder.where()
                        .like("login", login)
                        .prepare();

        // Logs the SQL built from the same queryBuilder whose where clause was just set, before
        // the query runs.
        Log.i("UsuarioProvider", queryBuilder.prepareStatementString());

        return dao.queryForFirst(preparedQuery);
    }

    private static class UsuarioUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database,
                               ConnectionSource connectionSource) {
            // Completed before return, with a null result on success or the SQLException from
            // table creation.
            final IPromiseResult<Void> promise = new Promise<>();
            try {
                TableUtils.createTable(connectionSource, Usuario.class);

                promise.setResult(null);
            } catch (SQLException e) {
                promise.setError(e);
            }
            return promise;
        }

        @Override
        public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database,
                                ConnectionSource connectionSource) {
            // Supplies no promise for version changes.
            return null;
        }
    }
}
