/*
 * Stores and queries price-history rows in SQLite through an ORMLite DAO, each row tying a
 * product, a company and a price to a reference date. The main read finds the entry in force now:
 * the newest reference date not later than the current time. Other methods find or delete the row
 * for an exact product, company, price and date, and list one row per price for a product-company
 * pair. Registration binds the interface in the factory and, when an upgrade provider exists,
 * queues creation of the table.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IHistoricoPrecoProvider;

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
import java.util.Date;
import java.util.List;

public class HistoricoPrecoProvider implements IBaseProvider<HistoricoPreco, Integer>, IHistoricoPrecoProvider {

    private final Dao<HistoricoPreco, Integer> dao = DatabaseHelper.getInstance().getDao(HistoricoPreco.class);

    /**
     * Empty, but must declare Exception because the dao field initializer can throw a checked
     * exception.
     */
    public HistoricoPrecoProvider() throws Exception {}

    /**
     * The table-creation step is added only when an IDatabaseUpgradeProvider is already in the
     * factory; if it is absent, the step is skipped without error.
     */
    public static void register() {

        Factory.getInstance().register(IHistoricoPrecoProvider.class, HistoricoPrecoProvider.class);

        IDatabaseUpgradeProvider databaseUpgradeProvider = Factory.getInstance().getInstanceFor(IDatabaseUpgradeProvider.class);
        if (databaseUpgradeProvider != null) {
            databaseUpgradeProvider.add(new HistoricoPrecoUpgradeProvider());
        }
    }

    @Override
    public HistoricoPreco getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<HistoricoPreco> getAll() throws SQLException {
        return dao.queryForAll();
    }

    /**
     * Inserts when the id is not present, otherwise updates the existing row.
     */
    @Override
    public void save(HistoricoPreco historicoPreco) throws SQLException {
        dao.createOrUpdate(historicoPreco);
    }

    /**
     * Filters by company, product and price, keeps dates up to now, sorts newest first and takes
     * the first row. Example: rows dated the 1st and the 10th, queried on the 5th, return the 1st;
     * queried on the 12th, return the 10th. Rows with future dates are ignored until that date
     * arrives. Returns null if no row qualifies.
     */
    @Override
    public HistoricoPreco consultarAtual(Produto produto, Empresa empresa, Preco preco) throws SQLException {

        // Evaluated once per call, so a price dated a moment later than this instant is not yet in
        // force.
        Date dataAtual = new Date(System.currentTimeMillis());

        QueryBuilder<HistoricoPreco, Integer> queryBuilder = dao.queryBuilder();

        Where<HistoricoPreco, Integer> where = queryBuilder.where();

        where.like("idEmpresa", empresa).and().like("idProduto", produto).and().like("idPreco", preco).and().le("dataReferencia", dataAtual);

        // Descending order puts the most recent qualifying date first for queryForFirst.
        queryBuilder.orderBy("dataReferencia", false);

        PreparedQuery<HistoricoPreco> preparedQuery = queryBuilder.prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public HistoricoPreco consultarPorProdutoEmpresaPrecoDataReferencia(HistoricoPreco historicoPreco) throws SQLException {
        // Only the row with exactly this reference date matches, as in the delete below.
        QueryBuilder<HistoricoPreco, Integer> queryBuilder = dao.queryBuilder();

        queryBuilder.where()
                .like("idEmpresa", historicoPreco.getEmpresa())
                .and()
                .like("idProduto", historicoPreco.getProduto())
                .and()
                .like("idPreco", historicoPreco.getPreco())
                .and()
                .eq("dataReferencia", historicoPreco.getDataReferencia());

        PreparedQuery<HistoricoPreco> preparedQuery = queryBuilder.prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public void remove(HistoricoPreco historicoPreco) throws SQLException { dao.delete(historicoPreco); }

    @Override
    public List<HistoricoPreco> consultarPorProdutoEmpresaDistinctPreco(ProdutoEmpresa produtoEmpresa) throws SQLException {

        QueryBuilder<HistoricoPreco, Integer> queryBuilder = dao.queryBuilder();

        // One row per price: a price with several reference dates is listed once.
        Where<HistoricoPreco, Integer> where = queryBuilder.distinct().groupBy("idPreco").where();

        where.like("idEmpresa", produtoEmpresa.getEmpresa())
                .and()
                .like("idProduto", produtoEmpresa.getProduto());

        PreparedQuery<HistoricoPreco> preparedQuery = queryBuilder.prepare();

        return dao.query(preparedQuery);
    }

    /**
     * Matches on key values taken from the related objects: the product's id, the company's codigo
     * and the price's id, plus the reference date. Because LIKE is used without wildcards, each
     * must match as a whole value. Any of the three related objects being null throws before the
     * delete runs.
     */
    @Override
    public void removerPorProdutoEmpresaPrecoDataReferencia(HistoricoPreco historicoPreco) throws SQLException {
        DeleteBuilder<HistoricoPreco, Integer> deleteBuilder = dao.deleteBuilder();

        deleteBuilder.where()
                .like("idProduto", historicoPreco.getProduto().getId())
                .and()
                .like("idEmpresa", historicoPreco.getEmpresa().getCodigo())
                .and()
                .like("idPreco", historicoPreco.getPreco().getId())
                .and()
                .like("dataReferencia", historicoPreco.getDataReferencia());

        dao.delete(deleteBuilder.prepare());
    }

    private static class HistoricoPrecoUpgradeProvider implements IDatabaseUpgrade {
        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();
            try {
                // Runs synchronously: the promise is already resolved with null, or failed with
                // the SQLException, when it is returned.
                TableUtils.createTable(connectionSource, HistoricoPreco.class);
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
