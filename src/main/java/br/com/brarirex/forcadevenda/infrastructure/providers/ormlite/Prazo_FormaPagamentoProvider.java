/*
 * Stores Prazo_FormaPagamento rows, which pair a Prazo with a FormaPagamento and a TipoPagamento,
 * through an ORMLite Dao from the shared DatabaseHelper. Lookups filter on the prazo_id and
 * formaPagamento_id foreign columns and on tipoRegistro. register() binds the class in the Factory
 * and, when an upgrade registry exists, adds a hook that creates the table.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.Prazo_FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.enumerador.TipoPagamento;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPrazo_FormaPagamentoProvider;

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

public class Prazo_FormaPagamentoProvider implements IBaseProvider<Prazo_FormaPagamento, Integer>, IPrazo_FormaPagamentoProvider {
    private final Dao<Prazo_FormaPagamento, Integer> dao;

    public Prazo_FormaPagamentoProvider() throws Exception {
        // getDao may throw if the DatabaseHelper singleton cannot supply a Dao, hence the declared
        // Exception.
        this.dao = DatabaseHelper.getInstance().getDao(Prazo_FormaPagamento.class);
    }

    public static void register() {
        Factory.getInstance().register(IPrazo_FormaPagamentoProvider.class, Prazo_FormaPagamentoProvider.class);
        IDatabaseUpgradeProvider databaseUpgradeProvider = Factory.getInstance().getInstanceFor(IDatabaseUpgradeProvider.class);
        if(databaseUpgradeProvider != null)
            databaseUpgradeProvider.add(new Prazo_FormaPagamentoUpgradeProvider());
    }

    @Override
    public Prazo_FormaPagamento getById(Integer id) throws SQLException {
        return this.dao.queryForId(id);
    }

    @Override
    public List<Prazo_FormaPagamento> getAll() throws SQLException {
        return this.dao.queryForAll();
    }

    @Override
    public void save(Prazo_FormaPagamento entity) throws SQLException {
        // createOrUpdate inserts the row when its id is not stored yet and updates the stored row
        // otherwise.
        this.dao.createOrUpdate(entity);
    }

    @Override
    public List<Prazo_FormaPagamento> retornarPorPrazo(Prazo prazo) throws SQLException {
        final QueryBuilder<Prazo_FormaPagamento, Integer> queryBuilder = this.dao.queryBuilder();
        // The term's id is compared with prazo_id. LIKE with no wildcard must match the whole
        // value, so every row of that term is returned, or an empty list.
        final PreparedQuery<Prazo_FormaPagamento> prepare = queryBuilder.where()
                .like("prazo_id", prazo.getId())
                .prepare();
        return this.dao.query(prepare);
    }

    @Override
    public Prazo_FormaPagamento retornarPorPrazoFormaPagamentoTipo(Prazo prazo, FormaPagamento formaPagamento, TipoPagamento tipoPagamento) throws SQLException {
        final QueryBuilder<Prazo_FormaPagamento, Integer> queryBuilder = this.dao.queryBuilder();
        // Here the entity objects are passed instead of ids, and ORMLite maps each one to its id
        // for the foreign column. The enum value is converted by the persister of the tipoRegistro
        // column. All three conditions must hold.
        final PreparedQuery<Prazo_FormaPagamento> prepare = queryBuilder.where()
                .like("prazo_id", prazo)
                .and()
                .like("formaPagamento_id", formaPagamento)
                .and()
                .like("tipoRegistro", tipoPagamento)
                .prepare();
        // Returns the first row matching all three values, or null when none does.
        return this.dao.queryForFirst(prepare);
    }

    @Override
    public void remove(Prazo_FormaPagamento entity) throws SQLException {
        this.dao.delete(entity);
    }

    private static class Prazo_FormaPagamentoUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();

            try {
                // Creates the Prazo_FormaPagamento table. The promise resolves with null on
                // success or carries the SQLException on failure.
                TableUtils.createTable(connectionSource, Prazo_FormaPagamento.class);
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
