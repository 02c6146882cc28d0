/*
 * Stores and reads Contato rows through an ORMLite DAO that the constructor builds once. Beyond
 * the basic operations, it looks up and bulk-deletes contacts by the address they belong to.
 * register() binds the class in the factory and, when an upgrade provider is present, adds the
 * nested hook that creates the contact table. EnderecoProvider.remove calls the address-based
 * removal before it deletes an address, so contacts are cleared ahead of their parent row.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Contato;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IContatoProvider;

import com.brarirex.utilities.factory.implementation.Factory;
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

public class ContatoProvider implements IContatoProvider {

    private final Dao<Contato, Integer> dao;

    public ContatoProvider() throws Exception {
        dao = DatabaseHelper.getInstance().getDao(Contato.class);
    }

    public static void register() {
        Factory.getInstance().register(IContatoProvider.class, ContatoProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);
        // A null upgrade provider skips the table hook, leaving only the factory binding in place.
        if (upgradeProvider != null) {
            upgradeProvider.add(new ContatoUpgradeProvider());
        }
    }

    @Override
    public Contato getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<Contato> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(Contato entity) throws SQLException {
        // Inserts when the contact has no id or no row has that id; otherwise it overwrites that
        // row.
        dao.createOrUpdate(entity);
    }

    @Override
    public void removerPorEndereco(Endereco endereco) throws SQLException {
        DeleteBuilder<Contato, Integer> deleteBuilder = dao.deleteBuilder();
        // Passing the Endereco object lets ORMLite compare the foreign column against that
        // address's id. Every matching contact is deleted in one statement, and zero matches is
        // not an error.
        deleteBuilder.where().eq("identificadorEndereco", endereco);
        dao.delete(deleteBuilder.prepare());
    }

    @Override
    public List<Contato> obterPorEndereco(Endereco endereco) throws SQLException {
        QueryBuilder<Contato, Integer> queryBuilder = dao.queryBuilder();
        PreparedQuery<Contato> query = queryBuilder.where().eq("identificadorEndereco", endereco)
                .prepare();
        // Returns every contact of the address, or an empty list when the address has none.
        return dao.query(query);
    }

    @Override
    public void remove(Contato entity) throws SQLException {
        dao.delete(entity);
    }

    private static class ContatoUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();
            try {
                // A plain CREATE TABLE fails when the table already exists, and the resulting
                // SQLException is stored in the promise instead of being thrown to the caller.
                TableUtils.createTable(connectionSource, Contato.class);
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
