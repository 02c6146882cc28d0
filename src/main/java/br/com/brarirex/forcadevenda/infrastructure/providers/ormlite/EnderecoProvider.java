/*
 * Persists Endereco rows and ties the removal of an address to its contacts and its client. The
 * factory builds this class with the contact and client providers that are registered under their
 * interfaces. remove works through those providers before it deletes the address itself.
 * register() also adds a hook that creates the address table, when an upgrade provider is
 * available. Lookups pass straight to an ORMLite DAO that the constructor fetches once.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IClienteProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IContatoProvider;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IEnderecoProvider;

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

public class EnderecoProvider implements IEnderecoProvider {
    private final Dao<Endereco, Integer> dao;
    private IClienteProvider clienteProvider;
    private IContatoProvider contatoProvider;

    public EnderecoProvider(IContatoProvider contatoProvider, IClienteProvider clienteProvider)
            throws Exception {
        dao = DatabaseHelper.getInstance().getDao(Endereco.class);
        this.clienteProvider = clienteProvider;
        this.contatoProvider = contatoProvider;
    }

    public static void register() {
        // The trailing interface types follow the constructor's parameters in order, contact
        // provider first and client provider second. Changing one order means changing the other.
        Factory.getInstance()
                .register(IEnderecoProvider.class, EnderecoProvider.class, IContatoProvider.class,
                        IClienteProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);
        if (upgradeProvider != null) {
            upgradeProvider.add(new EnderecoUpgradeProvider());
        }
    }

    @Override
    public Endereco getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<Endereco> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(Endereco entity) throws SQLException {
        dao.createOrUpdate(entity);
    }

    @Override
    public void remove(Endereco entity) throws SQLException {
        // Contacts go first, then the client returned by getCliente, and the address row last, so
        // no contact is left pointing at a deleted address. A failure at any step throws before
        // the address itself is deleted. Deletions that already ran are not undone here.
        contatoProvider.removerPorEndereco(entity);
        clienteProvider.remove(entity.getCliente());
        dao.delete(entity);
    }

    @Override
    public Endereco consultarPorCliente(Cliente cliente) throws SQLException {
        QueryBuilder<Endereco, Integer> queryBuilder = dao.queryBuilder();
        // Passing the Cliente object makes ORMLite compare the foreign column against the client's
        // id. Only the first address found is returned, and null is returned when the client has
        // none.
        PreparedQuery<Endereco> query =queryBuilder.where().like("identificadorCliente", cliente)
                .prepare();

        return dao.queryForFirst(query);
    }

    private static class EnderecoUpgradeProvider implements IDatabaseUpgrade {

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();
            try {
                TableUtils.createTable(connectionSource, Endereco.class);
                // Success settles the promise with null. A SQLException, including one for an
                // existing table, is stored as the promise's error.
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
