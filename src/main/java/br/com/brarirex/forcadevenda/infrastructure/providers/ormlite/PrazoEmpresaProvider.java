/*
 * Persists PrazoEmpresa rows, each linking a Prazo to an Empresa, through an ORMLite Dao from the
 * shared DatabaseHelper. It also answers whether a payment term may be used for a given company.
 * register() binds the class in the Factory and, when an upgrade registry exists, adds a hook that
 * creates the table. dropCreateTable() empties the table by dropping and recreating it.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.PrazoEmpresa;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPrazoEmpresaProvider;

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

public class PrazoEmpresaProvider implements IPrazoEmpresaProvider {
    private final Dao<PrazoEmpresa, Integer> dao;

    public PrazoEmpresaProvider() throws Exception {
        // getDao may throw if the DatabaseHelper singleton cannot supply a Dao, hence the declared
        // Exception.
        this.dao = DatabaseHelper.getInstance().getDao(PrazoEmpresa.class);
    }

    public static void register() {
        Factory.getInstance().register(IPrazoEmpresaProvider.class, PrazoEmpresaProvider.class);
        IDatabaseUpgradeProvider databaseUpgradeProvider = Factory.getInstance().getInstanceFor(IDatabaseUpgradeProvider.class);
        if(databaseUpgradeProvider != null)
            databaseUpgradeProvider.add(new PrazoEmpresaUpgradeProvider());
    }

    @Override
    public void save(PrazoEmpresa prazoEmpresa) throws SQLException {
        // createOrUpdate inserts the link when its id is not stored yet and updates the stored row
        // otherwise.
        this.dao.createOrUpdate(prazoEmpresa);
    }

    @Override
    public void dropCreateTable() throws SQLException {
        try {
            // Dropping with ignoreErrors set lets this run even when the table does not exist.
            // Every stored link is lost before the table is created again.
            TableUtils.dropTable(this.dao.getConnectionSource(), PrazoEmpresa.class, true);
            TableUtils.createTable(this.dao.getConnectionSource(), PrazoEmpresa.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A company with no links at all accepts any term; otherwise only a linked term passes. For
     * example, a company linked to terms 1 and 2 gives true for 2 and false for 3, while a company
     * with no links gives true for 3.
     */
    @Override
    public Boolean verificarPrazoPossuiVinculoComEmpresa(Prazo prazo, Empresa empresa) throws SQLException {
        final QueryBuilder<PrazoEmpresa, Integer> queryBuilderPrazoEmpresa = this.dao.queryBuilder();

        // A separate builder holds the count, so its where clause stays apart from the one built
        // later for the pair lookup.
        final QueryBuilder<PrazoEmpresa, Integer> queryBuilderVerificacao = this.dao.queryBuilder();
        // Passing the Empresa object lets ORMLite compare the foreign column against that entity's
        // id.
        queryBuilderVerificacao.where()
                .eq("idEmpresa", empresa);

        if (queryBuilderVerificacao.countOf() == 0) {
            //Verificação para permitir cadastrar um prazo quando uma empresa ainda não tem vinculo com nenhum
            return true;
        }

        queryBuilderPrazoEmpresa.where()
                .eq("idEmpresa", empresa)
                .and()
                .eq("idPrazo", prazo);

        final PreparedQuery<PrazoEmpresa> preparedQuery = queryBuilderPrazoEmpresa.prepare();
        final List<PrazoEmpresa> prazoEmpresas = this.dao.query(preparedQuery);

        // True when at least one row links this exact term to this company.
        return !prazoEmpresas.isEmpty();
    }

    private static class PrazoEmpresaUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();

            try {
                // Creates the PrazoEmpresa table. The promise resolves with null on success or
                // carries the SQLException on failure.
                TableUtils.createTable(connectionSource, PrazoEmpresa.class);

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
