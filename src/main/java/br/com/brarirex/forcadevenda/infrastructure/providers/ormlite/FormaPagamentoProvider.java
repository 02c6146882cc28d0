/*
 * Persists payment-method records in the local SQLite database through an ORMLite DAO and
 * registers itself with the application's factory. Lookups go by id, by back-office identifier, by
 * code, or by a text fragment in code or name. Deletes go by entity, by back-office identifier, or
 * clear the whole table before an import. A nested upgrade step creates the table when the
 * database is first built.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IFormaPagamentoProvider;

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
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class FormaPagamentoProvider implements IBaseProvider<FormaPagamento, Integer>, IFormaPagamentoProvider {

    /**
     * Resolved once per instance from the shared DatabaseHelper; because getDao can throw a
     * checked exception inside this field initializer, every constructor must declare it, hence
     * the throws clause on the empty constructor.
     */
    private final Dao<FormaPagamento, Integer> dao = DatabaseHelper.getInstance().getDao(FormaPagamento.class);

    public FormaPagamentoProvider() throws Exception {}

    /**
     * Maps the interface to this class so the factory can build it on request. The table-creation
     * step is queued only if an IDatabaseUpgradeProvider is already registered; if not, it is
     * silently skipped, so that provider has to be registered first.
     */
    public static void register() {
        Factory.getInstance().register(IFormaPagamentoProvider.class, FormaPagamentoProvider.class);

        IDatabaseUpgradeProvider databaseUpgradeProvider = Factory.getInstance().getInstanceFor(IDatabaseUpgradeProvider.class);
        if (databaseUpgradeProvider != null) {
            databaseUpgradeProvider.add(new FormaPagamentoUpgradeProvider());
        }
    }

    @Override
    public FormaPagamento getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<FormaPagamento> getAll() throws SQLException {
        return dao.queryForAll();
    }

    /**
     * LIKE without wildcards matches the whole value, so this behaves as an equality test on
     * identificadorRetaguarda; queryForFirst returns null when nothing matches.
     */
    @Override
    public FormaPagamento getPorIdentificadorRetaguarda(int identificadorRetaguarda) throws SQLException{
        QueryBuilder<FormaPagamento, Integer>  queryBuilder = dao.queryBuilder();
        queryBuilder.where().like("identificadorRetaguarda", identificadorRetaguarda);
        PreparedQuery<FormaPagamento> preparedQuery = queryBuilder.prepare();
        return dao.queryForFirst(preparedQuery);
    }

    /**
     * createOrUpdate inserts when the object's id is not yet in the table and updates the existing
     * row otherwise.
     */
    @Override
    public void save(FormaPagamento formaPagamento) throws SQLException {
        dao.createOrUpdate(formaPagamento);
    }

    /**
     * The delete builder has no where clause, so every payment-method row is removed.
     */
    @Override
    public void removerRegistrosParaImportacao() throws SQLException {
        DeleteBuilder<FormaPagamento, Integer> deleteBuilder = dao.deleteBuilder();
        dao.delete(deleteBuilder.prepare());
    }

    /**
     * The single string is passed to an IN clause, so only rows whose identificadorRetaguarda
     * equals it are deleted.
     */
    @Override
    public void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException {
        DeleteBuilder<FormaPagamento, Integer> deleteBuilder = dao.deleteBuilder();
        Where<FormaPagamento, Integer> where = deleteBuilder.where();
        where.in("identificadorRetaguarda", identificadorRetaguarda);
        dao.delete(deleteBuilder.prepare());
    }

    /**
     * Wrapping the fragment in % gives a substring match on code or name. SQLite LIKE ignores
     * ASCII case, so "av" matches a code "AV01". An empty fragment becomes "%%", which matches
     * every non-null value. A % or _ inside the fragment acts as a wildcard.
     */
    @Override
    public List<FormaPagamento> getPorTrecho(String trecho) throws SQLException {
        QueryBuilder<FormaPagamento, Integer>  queryBuilder = dao.queryBuilder();

        queryBuilder.where().like("codigo", "%" + trecho + "%").or().like("nome", "%" + trecho + "%");

        PreparedQuery<FormaPagamento> preparedQuery = queryBuilder.prepare();

        return dao.query(preparedQuery);
    }

    /**
     * No wildcards are added, so the whole code must match, ignoring ASCII case; only the first
     * matching row is returned, or null if none.
     */
    @Override
    public FormaPagamento get(String codigo) throws SQLException {
        QueryBuilder<FormaPagamento, Integer>  queryBuilder = dao.queryBuilder();

        queryBuilder.where().like("codigo", codigo);

        PreparedQuery<FormaPagamento> preparedQuery = queryBuilder.prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public void remove(FormaPagamento formaPagamento) throws SQLException { dao.delete(formaPagamento); }

    private static class FormaPagamentoUpgradeProvider implements IDatabaseUpgrade {
        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();
            try {
                TableUtils.createTable(connectionSource, FormaPagamento.class);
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
