/*
 * Persists neighbourhood records through an ORMLite DAO taken from the shared DatabaseHelper. The
 * rest of the app reaches it through IBairroProvider once register has run. register maps the
 * interface to this class in Factory and, when an upgrade provider is available, hands it a nested
 * handler that creates the table. Lookups by code or back-office identifier return the first match
 * or null. The text searches match a fragment against code or name, either all at once or one page
 * of 100 rows at a time.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Bairro;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IBairroProvider;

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

public class BairroProvider implements IBairroProvider
{
    /**
     * Obtained once in the constructor; every query and write below goes through this DAO, keyed
     * by an Integer id.
     */
    private final Dao<Bairro, Integer> dao;

    /**
     * Propagates whatever DatabaseHelper raises while building the DAO, so construction fails if
     * the DAO cannot be obtained.
     */
    public BairroProvider() throws Exception
    {
        dao = DatabaseHelper.getInstance().getDao(Bairro.class);
    }

    /**
     * If no IDatabaseUpgradeProvider can be resolved at this point, the table-creation handler is
     * silently skipped and only the interface mapping is registered.
     */
    public static void register()
    {
        Factory.getInstance().register(IBairroProvider.class, BairroProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);

        if (upgradeProvider != null)
            upgradeProvider.add(new BairroUpgradeProvider());
    }

    @Override
    public Bairro getById(final Integer id) throws SQLException
    {
        return dao.queryForId(id);
    }

    @Override
    public List<Bairro> getAll() throws SQLException
    {
        return dao.queryForAll();
    }

    @Override
    public void save(final Bairro bairro) throws SQLException
    {
        // createOrUpdate inserts when the entity's id has no row yet and updates the existing row
        // otherwise.
        dao.createOrUpdate(bairro);
    }

    @Override
    public void remove(final Bairro bairro) throws SQLException
    {
        dao.delete(bairro);
    }

    @Override
    public Bairro consultarPorIdentificadorRetaguarda(String identificador) throws SQLException
    {
        QueryBuilder<Bairro, Integer> queryBuilder = dao.queryBuilder();
        // LIKE without added wildcards matches the whole value, but any % or _ inside the argument
        // still acts as a wildcard, and SQLite compares ASCII letters case-insensitively.
        PreparedQuery<Bairro> preparedQuery = queryBuilder.where().like("identificadorRetaguarda", identificador).prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public Bairro consultarPorCodigo(String codigo) throws SQLException
    {
        QueryBuilder<Bairro, Integer> queryBuilder = dao.queryBuilder();
        PreparedQuery<Bairro> preparedQuery = queryBuilder.where().like("codigo", codigo).prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public List<Bairro> consultarPorTrecho(String trecho) throws SQLException
    {
        QueryBuilder<Bairro, Integer> queryBuilder = dao.queryBuilder();
        // Wrapping the fragment in % finds it anywhere in code or name; an empty fragment gives
        // "%%", which matches every row whose code or name is non-null.
        PreparedQuery<Bairro> preparedQuery = queryBuilder.where()
                .like("codigo", "%" + trecho + "%").or()
                .like("nome", "%" + trecho + "%")
                .prepare();

        return dao.query(preparedQuery);
    }

    @Override
    public List<Bairro> consultarPorTrechoPaginado(String trecho, Integer paginaAtual) throws SQLException {
        List<Bairro> listaTrechoConsultaPaginada = null;

        // Pages are numbered from 1; a zero or negative page skips the query and returns null
        // rather than an empty list.
        if(paginaAtual > 0) {
            Integer quantidadeRegistrosPorPagina = 100;
            // Offset is (page − 1) × 100, so page 1 starts at row 0 and page 3 skips 200 rows and
            // returns rows 201 to 300.
            Integer posicaoInicialRegistros = (paginaAtual * quantidadeRegistrosPorPagina) - quantidadeRegistrosPorPagina;

            QueryBuilder<Bairro, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder
                    .where()
                    .like("codigo", "%" + trecho + "%").or()
                    .like("nome", "%" + trecho + "%");
            queryBuilder.limit(quantidadeRegistrosPorPagina.longValue()).offset(posicaoInicialRegistros.longValue());
            PreparedQuery<Bairro> preparedQuery = queryBuilder.prepare();

            listaTrechoConsultaPaginada  = dao.query(preparedQuery);
        }

        return listaTrechoConsultaPaginada;
    }

    /**
     * Supplies this table's schema steps to the upgrade provider; create builds the table from
     * Bairro's mapping and reports success or failure through a promise instead of throwing.
     */
    private static class BairroUpgradeProvider implements IDatabaseUpgrade
    {
        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {

            final IPromiseResult<Void> promise= new Promise<>();

            try
            {
                TableUtils.createTable(connectionSource, Bairro.class);

                promise.setResult(null);
            }
            catch (SQLException e)
            {
                // The SQLException is stored in the promise, so the caller learns of the failure
                // only by inspecting the result.
                promise.setError(e);
            }

            return promise;
        }

        @Override
        public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database, ConnectionSource connectionSource) {
            // No upgrade steps are defined for this table, so null is returned instead of a
            // promise.
            return null;
        }
    }
}
