/*
 * Manages Empresa rows through an ORMLite DAO. It offers lookups by id or codigo, a text search
 * over codigo and nome, and deletes of one entity, of every row with a codigo, or of the whole
 * table. The class is bound in the factory under IEmpresaProvider. When an upgrade provider is
 * registered, a nested hook is added that creates the table and reports through an already-settled
 * promise. Every method lets SQLException propagate to the caller.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IEmpresaProvider;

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
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class EmpresaProvider  implements IBaseProvider<Empresa, Integer>, IEmpresaProvider {

    private final Dao<Empresa, Integer> dao;

    public EmpresaProvider() throws Exception {
        dao = DatabaseHelper.getInstance().getDao(Empresa.class);
    }

    public static void register() {
        Factory.getInstance().register(IEmpresaProvider.class, EmpresaProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);
        if (upgradeProvider != null) {
            // This hook is added only when the factory returns a non-null upgrade provider.
            upgradeProvider.add(new EmpresaUpgradeProvider());
        }
    }

    @Override
    public Empresa getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<Empresa> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(Empresa entity) throws SQLException {
        // Inserts a new company when no row has the entity's id, and otherwise updates that row in
        // place.
        dao.createOrUpdate(entity);
    }

    @Override
    public void removerRegistrosParaImportacao() throws SQLException {
        DeleteBuilder<Empresa, Integer> deleteBuilder = dao.deleteBuilder();
        // A DeleteBuilder without a where clause deletes every row in the table in one statement,
        // and an empty table is not an error.
        dao.delete(deleteBuilder.prepare());
    }

    @Override
    public void removerPorCodigo(int codigo) throws SQLException {
        DeleteBuilder<Empresa, Integer> deleteBuilder = dao.deleteBuilder();
        // in with a single value behaves as equality, so codigo 5 removes every row whose codigo
        // is 5 and leaves 15 alone.
        deleteBuilder.where().in("codigo", codigo);
        dao.delete(deleteBuilder.prepare());
    }

    @Override
    public List<Empresa> getPorTrecho(String trecho) throws SQLException {
        QueryBuilder<Empresa, Integer> queryBuilder = dao.queryBuilder();
        // The text is wrapped in % on both sides. For example, trecho "12" matches codigo 3120 or
        // any nome containing "12". An empty trecho yields "%%" and returns every row.
        PreparedQuery<Empresa> query = queryBuilder.where().like("codigo", "%" + trecho + "%")
                .or().like("nome", "%" + trecho + "%").prepare();

        return dao.query(query);
    }

    @Override
    public void remove(Empresa entity) throws SQLException {
        dao.delete(entity);
    }

    @Override
    public Empresa get(int codigo) throws SQLException {
        QueryBuilder<Empresa, Integer> queryBuilder = dao.queryBuilder();
        // LIKE without wildcards compares the text form of the number, so codigo 7 matches 7 but
        // not 17. Only the first match is returned, and no match gives null.
        PreparedQuery<Empresa> query = queryBuilder.where().like("codigo", codigo).prepare();
        return dao.queryForFirst(query);
    }

    private static class EmpresaUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();
            try {
                // A plain CREATE TABLE fails if the table exists, and that SQLException becomes
                // the promise's error.
                TableUtils.createTable(connectionSource, Empresa.class);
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
