/*
 * Stores postal-code (CEP) records through an ORMLite DAO from the shared DatabaseHelper and
 * exposes them via ICEPProvider after register runs. register maps the interface in Factory and,
 * when an upgrade provider is available, adds a nested handler. That handler creates the table
 * and, for databases older than schema version 5, adds the versaoRegistro column. Besides id
 * lookups, code lookups and fragment searches over code or street name, the provider reports the
 * highest stored record version.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.CEP;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.ICEPProvider;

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

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public class CEPProvider implements ICEPProvider
{
    /**
     * Created once per provider instance; all reads and writes below use it.
     */
    private final Dao<CEP, Integer> dao;

    /**
     * Fails with whatever exception DatabaseHelper raises while building the DAO.
     */
    public CEPProvider() throws Exception {
        dao = DatabaseHelper.getInstance().getDao(CEP.class);
    }

    public static void register()
    {
        // The upgrade handler is added only when an IDatabaseUpgradeProvider instance can be
        // resolved; otherwise only the interface mapping is registered.
        Factory.getInstance().register(ICEPProvider.class, CEPProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);

        if (upgradeProvider != null)
            upgradeProvider.add(new CEPUpgradeProvider());
    }

    @Override
    public CEP getById(final Integer id) throws SQLException
    {
        return dao.queryForId(id);
    }

    @Override
    public List<CEP> getAll() throws SQLException
    {
        return dao.queryForAll();
    }

    @Override
    public void save(final CEP cep) throws SQLException
    {
        // createOrUpdate inserts a new row or updates the one sharing the entity's id.
        dao.createOrUpdate(cep);
    }

    @Override
    public CEP consultarPorCodigo(String codigo) throws SQLException {
        QueryBuilder<CEP, Integer> queryBuilder = dao.queryBuilder();
        // With no wildcards added, LIKE matches the whole code, ignoring ASCII case; the first
        // match is returned, or null if none.
        PreparedQuery<CEP> preparedQuery = queryBuilder.where().like("codigo", codigo).prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public List<CEP> consultarPorTrecho(String trecho) throws SQLException {
        QueryBuilder<CEP, Integer> queryBuilder = dao.queryBuilder();
        // The fragment may appear anywhere in codigo or nomeLogradouro, since it is wrapped in %
        // on both sides.
        PreparedQuery<CEP> preparedQuery = queryBuilder.where()
                .like("codigo", "%" + trecho + "%").or()
                .like("nomeLogradouro", "%" + trecho + "%")
                .prepare();

        return dao.query(preparedQuery);
    }

    @Override
    public List<CEP> consultarPorTrechoPaginado(String trecho, Integer paginaAtual) throws SQLException {
        List<CEP> listaTrechoConsultaPaginada = null;

        // A page of zero or less returns null without querying; pages start at 1.
        if(paginaAtual > 0) {
            Integer quantidadeRegistrosPorPagina = 100;
            // For example, page 2 gives 2 × 100 − 100 = 100, so rows 101 to 200 are returned.
            Integer posicaoInicialRegistros = (paginaAtual * quantidadeRegistrosPorPagina) - quantidadeRegistrosPorPagina;

            QueryBuilder<CEP, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder
                    .where()
                    .like("codigo", "%" + trecho + "%").or()
                    .like("nomeLogradouro", "%" + trecho + "%");
            queryBuilder.limit(quantidadeRegistrosPorPagina.longValue()).offset(posicaoInicialRegistros.longValue());
            PreparedQuery<CEP> preparedQuery = queryBuilder.prepare();

            listaTrechoConsultaPaginada  = dao.query(preparedQuery);
        }

        return listaTrechoConsultaPaginada;
    }

    @Override
    public BigInteger retornarMaiorVersaoRegistro() throws SQLException {
        // Casting to INTEGER makes MAX compare numbers rather than text, so stored versions 9 and
        // 10 yield 10.
        long maiorVersao = dao.queryRawValue("SELECT MAX(CAST(versaoRegistro AS INTEGER)) FROM CEP");

        QueryBuilder<CEP, Integer> queryBuilder = dao.queryBuilder();
        // The maximum is wrapped as a BigInteger to match the column's type, then used to fetch
        // one row carrying that version.
        queryBuilder.where().eq("versaoRegistro", BigInteger.valueOf(maiorVersao));
        PreparedQuery<CEP> preparedQuery = queryBuilder.prepare();
        CEP cep = dao.queryForFirst(preparedQuery);

        // When no row matches the computed version, ZERO is returned, so the caller always
        // receives a non-null value.
        return cep != null ? cep.getVersaoRegistro() : BigInteger.ZERO;
    }

    @Override
    public void remove(CEP cep) throws SQLException {
        dao.delete(cep);
    }

    /**
     * Gives the upgrade provider this table's create and upgrade steps, each reporting its outcome
     * through a promise rather than by throwing.
     */
    private static class CEPUpgradeProvider implements IDatabaseUpgrade {
        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {

            final IPromiseResult<Void> promise= new Promise<>();

            try
            {
                TableUtils.createTable(connectionSource, CEP.class);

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

            final IPromiseResult<Void> promise= new Promise<>();
            try
            {
                // Only databases older than version 5 lack the column; upgrading from 4 to 6 runs
                // the ALTER, while upgrading from 5 to 6 skips it and still resolves the promise.
                if (oldVersion < 5)
                {
                    database.execSQL("ALTER TABLE CEP ADD COLUMN versaoRegistro BIG_INTEGER");
                }

                promise.setResult(null);
            }
            catch (Exception e)
            {
                // Exception is caught because execSQL reports failures with Android's unchecked
                // SQLException, which a java.sql.SQLException catch would miss.
                promise.setError(e);
            }
            return promise;
        }
    }
}
