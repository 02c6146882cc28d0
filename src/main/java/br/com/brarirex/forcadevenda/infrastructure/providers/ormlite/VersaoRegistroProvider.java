/*
 * Stores VersaoRegistro rows through an ORMLite DAO on the DatabaseHelper.getInstance() database
 * and finds one by its TipoSincronizacao. register() binds IVersaoRegistroProvider to this class
 * in Factory and, when an IDatabaseUpgradeProvider is available, queues the nested hook that
 * creates the table. Unlike the other two providers here, it declares only its own interface and
 * not IBaseProvider.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IVersaoRegistroProvider;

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

public class VersaoRegistroProvider implements IVersaoRegistroProvider {

    /**
     * Integer-keyed DAO obtained once in the constructor; a failing getDao makes construction
     * throw.
     */
    private final Dao<VersaoRegistro, Integer> dao;

    public VersaoRegistroProvider() throws Exception {
        dao = DatabaseHelper.getInstance().getDao(VersaoRegistro.class);
    }

    public static void register(){
        Factory.getInstance().register(IVersaoRegistroProvider.class,
                VersaoRegistroProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance().getInstanceFor(
                IDatabaseUpgradeProvider.class);

        // The table hook is queued only when Factory already yields an upgrade provider.
        if(upgradeProvider != null){
            upgradeProvider.add(new VersaoRegistroUpgradeProvider());
        }
    }

    @Override
    public VersaoRegistro consultarPorTipo(TipoSincronizacao tipo) throws SQLException {
        QueryBuilder<VersaoRegistro, Integer> queryBuilder = dao.queryBuilder();
        // The enum value is passed as the LIKE argument for the tipo column, and ORMLite converts
        // it through that field's mapping. queryForFirst returns the first matching row, or null
        // when no record exists for this tipo yet.
        PreparedQuery<VersaoRegistro> preparedQuery =
                queryBuilder.where()
                        .like("tipo", tipo)
                        .prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public VersaoRegistro getById(Integer integer) throws SQLException {
        return dao.queryForId(integer);
    }

    @Override
    public List<VersaoRegistro> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(VersaoRegistro versaoRegistro) throws SQLException {
        // Updates when the id already exists and inserts otherwise.
        dao.createOrUpdate(versaoRegistro);
    }

    @Override
    public void remove(VersaoRegistro versaoRegistro) throws SQLException {
        dao.delete(versaoRegistro);
    }

    private static class VersaoRegistroUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database,
                               ConnectionSource connectionSource) {
            // Completed before return, with null on success or the SQLException from table
            // creation.
            final IPromiseResult<Void> promise = new Promise<>();
            try {
                TableUtils.createTable(connectionSource, VersaoRegistro.class);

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
