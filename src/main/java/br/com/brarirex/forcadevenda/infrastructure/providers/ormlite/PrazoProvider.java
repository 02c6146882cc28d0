/*
 * Reads and writes Prazo payment terms through an ORMLite Dao, with a second Dao on PrazoEmpresa
 * used to narrow lookups to the terms linked to a company. Company-aware queries first count the
 * company's links and join PrazoEmpresa only when there is at least one, so a company without
 * links sees every term. register() binds the class in the Factory and, when an upgrade registry
 * exists, adds a hook that creates the Prazo table.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.PrazoEmpresa;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPrazoProvider;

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

public class PrazoProvider implements IBaseProvider<Prazo, Integer>, IPrazoProvider {

    private final Dao<Prazo, Integer> dao;
    /**
     * Used only to build the link counts and joins in the company-aware get and getPorTrecho.
     */
    private final Dao<PrazoEmpresa, Integer> daoPrazoEmpresa;

    public PrazoProvider() throws Exception {
        this.dao = DatabaseHelper.getInstance().getDao(Prazo.class);
        this.daoPrazoEmpresa = DatabaseHelper.getInstance().getDao(PrazoEmpresa.class);
    }

    public static void register() {
        Factory.getInstance().register(IPrazoProvider.class, PrazoProvider.class);
        IDatabaseUpgradeProvider databaseUpgradeProvider = Factory.getInstance().getInstanceFor(IDatabaseUpgradeProvider.class);
        if(databaseUpgradeProvider != null)
            databaseUpgradeProvider.add(new PrazoUpgradeProvider());
    }

    @Override
    public Prazo getById(Integer id) throws SQLException {
        return this.dao.queryForId(id);
    }

    @Override
    public List<Prazo> getAll() throws SQLException {
        return this.dao.queryForAll();
    }

    /**
     * LIKE with no wildcard must match the whole value, so this finds the first term whose
     * identificadorRetaguarda equals the given number, or null when none does.
     */
    @Override
    public Prazo getPorIdentificadorRetaguarda(int identificadorRetaguarda) throws SQLException {
        final QueryBuilder<Prazo, Integer> builder = this.dao.queryBuilder();
        final PreparedQuery<Prazo> prepare = builder.where()
                .like("identificadorRetaguarda", identificadorRetaguarda)
                .prepare();
        return this.dao.queryForFirst(prepare);
    }

    @Override
    public void save(Prazo prazo) throws SQLException {
        this.dao.createOrUpdate(prazo);
    }

    @Override
    public void removerRegistrosParaImportacao() throws SQLException {
        // A DeleteBuilder with no where clause deletes every Prazo row.
        final DeleteBuilder<Prazo, Integer> deleteBuilder = this.dao.deleteBuilder();
        this.dao.delete(deleteBuilder.prepare());
    }

    @Override
    public void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException {
        final DeleteBuilder<Prazo, Integer> deleteBuilder = this.dao.deleteBuilder();
        // in() with a single value acts as an equality test, so every row sharing this
        // identificadorRetaguarda is removed.
        deleteBuilder.where()
                .in("identificadorRetaguarda", identificadorRetaguarda);
        this.dao.delete(deleteBuilder.prepare());
    }

    @Override
    public Prazo get(String prazo, Empresa empresa) throws SQLException {
        final QueryBuilder<Prazo, Integer> queryBuilderPrazo = this.dao.queryBuilder();
        final QueryBuilder<PrazoEmpresa, Integer> queryBuilderPrazoEmpresa = this.daoPrazoEmpresa.queryBuilder();

        // Counts the company's links. That count decides whether the term lookup below is narrowed
        // by a join.
        queryBuilderPrazoEmpresa.where().like("idEmpresa", empresa);
        queryBuilderPrazo.where().like("codigo", prazo);

        if (queryBuilderPrazoEmpresa.countOf() > 0) {
            // The inner join keeps only terms that have a PrazoEmpresa row for this company.
            // Ordering by codigo ascending fixes which match queryForFirst returns.
            queryBuilderPrazo.join(queryBuilderPrazoEmpresa);
            queryBuilderPrazo.orderBy("codigo", true);
        }

        final PreparedQuery<Prazo> preparedQueryPrazo = queryBuilderPrazo.prepare();
        // Without links, this is the first term whose codigo matches, or null when none does.
        return this.dao.queryForFirst(preparedQueryPrazo);
    }

    @Override
    public Prazo get(String prazo) throws SQLException {
        QueryBuilder<Prazo, Integer> builder = this.dao.queryBuilder();
        PreparedQuery<Prazo> preparedPrazo = builder.where()
                .like("codigo", prazo)
                .prepare();

        return this.dao.queryForFirst(preparedPrazo);
    }

    @Override
    public List<Prazo> getPorTrecho(String trechoConsulta) throws SQLException {
        final QueryBuilder<Prazo, Integer> queryBuilder = this.dao.queryBuilder();
        // The search text is wrapped in %, so any codigo or descricao containing it matches; for
        // example, "30" becomes "%30%" on both columns.
        final PreparedQuery<Prazo> preparedQuery = queryBuilder.where()
                .like("codigo", "%" + trechoConsulta + "%")
                .or()
                .like("descricao", "%" + trechoConsulta + "%")
                .prepare();

        return this.dao.query(preparedQuery);
    }

    @Override
    public List<Prazo> getPorTrecho(String trechoConsulta, Empresa empresa) throws SQLException {
        final QueryBuilder<Prazo, Integer> queryBuilderPrazo = this.dao.queryBuilder();
        final QueryBuilder<PrazoEmpresa, Integer> queryBuilderPrazoEmpresa = this.daoPrazoEmpresa.queryBuilder();

        queryBuilderPrazoEmpresa.where().like("idEmpresa", empresa);
        queryBuilderPrazo.where()
                .like("codigo", "%" + trechoConsulta + "%")
                .or()
                .like("descricao", "%" + trechoConsulta + "%");

        // Only a company with links has PrazoEmpresa joined, which adds its idEmpresa condition to
        // the text search. Otherwise the text search alone decides the result.
        if (queryBuilderPrazoEmpresa.countOf() > 0) {
            queryBuilderPrazo.leftJoin(queryBuilderPrazoEmpresa);
            queryBuilderPrazo.orderBy("codigo", true);
        }

        final PreparedQuery<Prazo> preparedQueryPrazo = queryBuilderPrazo.prepare();
        return this.dao.query(preparedQueryPrazo);
    }

    @Override
    public void remove(Prazo prazo) throws SQLException {
        // Deletes the Prazo row only; no PrazoEmpresa rows are touched here.
        this.dao.delete(prazo);
    }

    private static class PrazoUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();

            try {
                // Creates the Prazo table. The promise resolves with null on success or carries
                // the SQLException on failure.
                TableUtils.createTable(connectionSource, Prazo.class);
                promise.setResult(null);

            } catch (SQLException e) {
                promise.setError(e);
            }

            return promise;
        }

        @Override
        public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database, ConnectionSource connectionSource) {
            return null;
        }
    }
}
