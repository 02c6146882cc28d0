/*
 * Stores and queries federative units (sigla plus nome) through an ORMLite DAO on the database
 * returned by DatabaseHelper.getInstance(). The static register() binds IUnidadeFederativaProvider
 * to this class in Factory and, when an IDatabaseUpgradeProvider is available, gives it the nested
 * upgrade hook. That hook's create() builds the table and then seeds the 27 units into the DAOs of
 * both DatabaseHelper.getInstanceBaseGeral() and DatabaseHelper.getInstance(), but only into
 * tables that are still empty. The lookups use LIKE queries, so matching follows SQL LIKE rules
 * rather than plain equality.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.UnidadeFederativa;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IUnidadeFederativaProvider;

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

public class UnidadeFederativaProvider implements IBaseProvider<UnidadeFederativa, Integer>,
        IUnidadeFederativaProvider {

    /**
     * Integer-keyed DAO fetched once in the constructor; if getDao fails, the constructor throws
     * and no provider is built.
     */
    private final Dao<UnidadeFederativa, Integer> dao;

    public UnidadeFederativaProvider() throws Exception {
        dao = DatabaseHelper.getInstance().getDao(UnidadeFederativa.class);
    }

    /**
     * Must run before Factory is asked for IUnidadeFederativaProvider. The upgrade hook is added
     * only if Factory already yields an IDatabaseUpgradeProvider; otherwise this call never queues
     * table creation or seeding.
     */
    public static void register(){
        Factory.getInstance().register(IUnidadeFederativaProvider.class,
                UnidadeFederativaProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance().getInstanceFor(
                IDatabaseUpgradeProvider.class);

        if(upgradeProvider != null){
            upgradeProvider.add(new UnidadeFederativaUpgradeProvider());
        }
    }

    @Override
    public UnidadeFederativa getById(Integer integer) throws SQLException {
        // Returns null when no row has this id.
        return dao.queryForId(integer);
    }

    @Override
    public List<UnidadeFederativa> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(UnidadeFederativa unidadeFederativa) throws SQLException {
        // Inserts when the id is not yet in the table and otherwise updates that row, so saving
        // the same unit twice does not duplicate it.
        dao.createOrUpdate(unidadeFederativa);
    }

    @Override
    public UnidadeFederativa consultarPorSigla(String sigla) throws SQLException {
        QueryBuilder<UnidadeFederativa, Integer> queryBuilder = dao.queryBuilder();
        // No wildcards are added, so under SQLite's case-insensitive LIKE "sp" still finds SP, and
        // a '%' or '_' inside sigla acts as a pattern; queryForFirst returns null when nothing
        // matches.
        PreparedQuery<UnidadeFederativa> preparedQuery =
                queryBuilder.where()
                        .like("sigla", sigla).prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public List<UnidadeFederativa> consultarPorTrecho(String texto) throws SQLException{
        QueryBuilder<UnidadeFederativa, Integer> queryBuilder = dao.queryBuilder();
        // Wraps texto in '%' on both sides and ORs the two columns, so "pa" returns Para (sigla
        // PA) plus Amapa, Paraíba, Paraná and São Paulo by nome; an empty texto becomes "%%" and
        // returns every row.
        PreparedQuery<UnidadeFederativa> preparedQuery =
                queryBuilder.where()
                        .like("sigla", "%" + texto + "%")
                        .or()
                        .like("nome", "%" + texto + "%")
                        .prepare();

        return dao.query(preparedQuery);
    }

    @Override
    public void remove(UnidadeFederativa unidadeFederativa) throws SQLException {
        dao.delete(unidadeFederativa);
    }

    /**
     * Upgrade hook queued by register(); it owns table creation and first-time seeding for this
     * entity.
     */
    private static class UnidadeFederativaUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(final SQLiteDatabase database,
                               final ConnectionSource connectionSource) {
            // The promise is completed before return, with a null result on success or the
            // SQLException from table creation, in which case seeding is skipped.
            final IPromiseResult<Void> promise = new Promise<>();
            try {
                TableUtils.createTable(connectionSource, UnidadeFederativa.class);

                // Seeding failures, including failure to obtain either DAO, are only printed; the
                // promise still succeeds because the table itself was created.
                try {
                    Dao<UnidadeFederativa, Integer> daoInstanciaGeral =
                            DatabaseHelper.getInstanceBaseGeral()
                                    .getDao(UnidadeFederativa.class);
                    Dao<UnidadeFederativa, Integer> daoInstanciaUsuario =
                            DatabaseHelper.getInstance().getDao(UnidadeFederativa.class);
                    // Each DAO is seeded on its own, so the general base and the user base each
                    // receive their own rows when empty.
                    popularDadosIniciais(daoInstanciaGeral);
                    popularDadosIniciais(daoInstanciaUsuario);
                } catch (Exception e) {
                    e.printStackTrace();
                }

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

        /**
         * Seeds only an empty table: a null or zero-length result triggers the 27 inserts, and any
         * existing row skips them all. If one insert throws, the earlier rows stay, so later calls
         * find the table non-empty and add nothing.
         */
        private void popularDadosIniciais(Dao<UnidadeFederativa, Integer> dao) {

            try {
                List<UnidadeFederativa> lista = dao.queryForAll();
                if (lista == null || lista.size() == 0) {
                    dao.create(new UnidadeFederativa("AC", "Acre"));
                    dao.create(new UnidadeFederativa("AL", "Alagoas"));
                    dao.create(new UnidadeFederativa("AM", "Amazonas"));
                    dao.create(new UnidadeFederativa("AP", "Amapa"));
                    dao.create(new UnidadeFederativa("BA", "Bahia"));
                    dao.create(new UnidadeFederativa("CE", "Ceara"));
                    dao.create(new UnidadeFederativa("DF", "Distrito Federal"));
                    dao.create(new UnidadeFederativa("ES", "Espírito Santo"));
                    dao.create(new UnidadeFederativa("GO", "Goiás"));
                    dao.create(new UnidadeFederativa("MA", "Maranhão"));
                    dao.create(new UnidadeFederativa("MG", "Minas Gerais"));
                    dao.create(new UnidadeFederativa("MS", "Mato Grosso do Sul"));
                    dao.create(new UnidadeFederativa("MT", "Mato Grosso"));
                    dao.create(new UnidadeFederativa("PA", "Para"));
                    dao.create(new UnidadeFederativa("PB", "Paraíba"));
                    dao.create(new UnidadeFederativa("PE", "Pernambuco"));
                    dao.create(new UnidadeFederativa("PI", "Piauí"));
                    dao.create(new UnidadeFederativa("PR", "Paraná"));
                    dao.create(new UnidadeFederativa("RJ", "Rio de Janeiro"));
                    dao.create(new UnidadeFederativa("RN", "Rio Grande do Norte"));
                    dao.create(new UnidadeFederativa("RO", "Rondônia"));
                    dao.create(new UnidadeFederativa("RR", "Roraima"));
                    dao.create(new UnidadeFederativa("RS", "Rio Grande do Sul"));
                    dao.create(new UnidadeFederativa("SC", "Santa Catarina"));
                    dao.create(new UnidadeFederativa("SE", "Sergipe"));
                    dao.create(new UnidadeFederativa("SP", "São Paulo"));
                    dao.create(new UnidadeFederativa("TO", "Tocantins"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
