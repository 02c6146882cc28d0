/*
 * Persists city records through an ORMLite DAO obtained from the shared DatabaseHelper, available
 * through ICidadeProvider once register has run. register maps the interface in Factory and, if an
 * upgrade provider is available, gives it a nested handler that creates the table. Lookups by code
 * or back-office identifier return the first matching row or null. The fragment searches match
 * code or name, either unbounded or as pages of 100 rows.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Cidade;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.ICidadeProvider;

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

public class CidadeProvider implements ICidadeProvider
{
    /**
     * Built once in the constructor; all queries and writes go through it, keyed by an Integer id.
     */
    private final Dao<Cidade, Integer> dao;

    /**
     * Construction fails with whatever DatabaseHelper throws while building the DAO.
     */
    public CidadeProvider() throws Exception
    {
        dao = DatabaseHelper.getInstance().getDao(Cidade.class);
    }

    public static void register()
    {
        Factory.getInstance().register(ICidadeProvider.class, CidadeProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);

        // When no upgrade provider can be resolved, the table-creation handler is skipped and only
        // the interface mapping is kept.
        if (upgradeProvider != null)
            upgradeProvider.add(new CidadeUpgradeProvider());
    }

    @Override
    public Cidade getById(final Integer id) throws SQLException
    {
        return dao.queryForId(id);
    }

    @Override
    public List<Cidade> getAll() throws SQLException
    {
        return dao.queryForAll();
    }

    @Override
    public void save(final Cidade cidade) throws SQLException
    {
        // createOrUpdate inserts a row for a new id and updates the existing row otherwise.
        dao.createOrUpdate(cidade);
    }

    @Override
    public void remove(final Cidade cidade) throws SQLException
    {
        dao.delete(cidade);
    }

    @Override
    public Cidade consultarPorIdentificadorRetaguarda(String identificador) throws SQLException
    {
        QueryBuilder<Cidade, Integer> queryBuilder = dao.queryBuilder();
        // LIKE without added wildcards needs the whole identifier to match, apart from ASCII case;
        // % or _ inside the argument still act as wildcards.
        PreparedQuery<Cidade> preparedQuery = queryBuilder.where().like("identificadorRetaguarda", identificador).prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public Cidade consultarPorCodigo(String codigo) throws SQLException
    {
        QueryBuilder<Cidade, Integer> queryBuilder = dao.queryBuilder();
        PreparedQuery<Cidade> preparedQuery = queryBuilder.where().like("codigo", codigo).prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public List<Cidade> consultarPorTrecho(String trecho) throws SQLException
    {
        QueryBuilder<Cidade, Integer> queryBuilder = dao.queryBuilder();
        // Surrounding the fragment with % finds it anywhere in code or name; an empty fragment
        // matches every row with non-null code or name.
        PreparedQuery<Cidade> preparedQuery = queryBuilder.where()
                .like("codigo", "%" + trecho + "%").or()
                .like("nome", "%" + trecho + "%")
                .prepare();

        return dao.query(preparedQuery);
    }

    @Override
    public List<Cidade> consultarPorTrechoPaginado(String trecho, Integer paginaAtual) throws SQLException {
        List<Cidade> listaTrechoConsultaPaginada = null;

        // Pages count from 1; zero or a negative page returns null without touching the database.
        if(paginaAtual > 0) {
            Integer quantidadeRegistrosPorPagina = 100;
            // For example, page 4 gives 4 × 100 − 100 = 300, so the query skips 300 rows and
            // returns up to the next 100.
            Integer posicaoInicialRegistros = (paginaAtual * quantidadeRegistrosPorPagina) - quantidadeRegistrosPorPagina;

            QueryBuilder<Cidade, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder
                    .where()
                    .like("codigo", "%" + trecho + "%").or()
                    .like("nome", "%" + trecho + "%").prepare();
            // limit and offset are set on the same builder whose where clause was filled above, so
            // the prepare below includes the filter, the limit and the offset together.
            queryBuilder.limit(quantidadeRegistrosPorPagina.longValue()).offset(posicaoInicialRegistros.longValue());
            PreparedQuery<Cidade> preparedQuery = queryBuilder.prepare();

            listaTrechoConsultaPaginada  = dao.query(preparedQuery);
        }

        return listaTrechoConsultaPaginada;
    }

    /**
     * Supplies this table's schema steps; create builds the table from Cidade's mapping and
     * returns a promise holding either success or the SQLException.
     */
    private static class CidadeUpgradeProvider implements IDatabaseUpgrade
    {
        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {

            final IPromiseResult<Void> promise= new Promise<>();

            try
            {
                TableUtils.createTable(connectionSource, Cidade.class);

                promise.setResult(null);
            }
            catch (SQLException e)
            {
                promise.setError(e);
            }

            return promise;
        }

        @Override
        public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database, ConnectionSource connectionSource) {
            // No upgrade steps are defined for this table, so null is returned.
            return null;
        }
    }
}
