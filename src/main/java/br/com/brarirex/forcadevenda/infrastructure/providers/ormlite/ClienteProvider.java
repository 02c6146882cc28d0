/*
 * Stores customer records through an ORMLite DAO from the shared DatabaseHelper and exposes them
 * via IClienteProvider once register has run. Searches match a fragment against the codigo, nome
 * or cpf_cnpj columns, either unbounded or one page of 100 rows at a time. Lookups by code return
 * the first match or null. Two bulk deletes remove rows flagged as integrado or rows with a given
 * back-office identifier. retornarMaiorVersaoRegistro reports the highest stored record version.
 * register also hands any available upgrade provider a nested handler that creates the table.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Cliente;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IClienteProvider;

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

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public class ClienteProvider implements IBaseProvider<Cliente, Integer>, IClienteProvider {
    /**
     * Created once in the constructor and shared by every method below.
     */
    private final Dao<Cliente, Integer> dao;

    public ClienteProvider() throws Exception {
        dao = DatabaseHelper.getInstance().getDao(Cliente.class);
    }

    public static void register()
    {
        Factory.getInstance().register(IClienteProvider.class, ClienteProvider.class);

        IDatabaseUpgradeProvider upgradeProvider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);

        // The table-creation handler is only added when an upgrade provider can be resolved at
        // registration time.
        if (upgradeProvider != null)
            upgradeProvider.add(new ClienteUpgradeProvider());
    }

    @Override
    public Cliente getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public List<Cliente> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public void save(final Cliente cliente) throws SQLException
    {
        // createOrUpdate inserts when the id has no row yet and updates the stored row otherwise.
        dao.createOrUpdate(cliente);
    }

    @Override
    public List<Cliente> getPorTrecho(String trecho) throws SQLException {
        QueryBuilder<Cliente, Integer> queryBuilder = dao.queryBuilder();
        // The fragment, wrapped in %, may appear anywhere in any of the three columns, so "12"
        // matches code "A120" as well as a cpf_cnpj containing 12.
        PreparedQuery<Cliente> preparedQuery = queryBuilder.where()
                .like("codigo", "%" + trecho + "%").or()
                .like("nome", "%" + trecho + "%").or()
                .like("cpf_cnpj", "%" + trecho + "%")
                .prepare();

        return dao.query(preparedQuery);
    }

    @Override
    public List<Cliente> getPorTrechoPaginado(String trecho, Integer paginaAtual) throws SQLException {
        List<Cliente> listaTrechoConsultaPaginada = null;

        // Pages start at 1; zero or negative values return null instead of an empty list.
        if(paginaAtual > 0) {
            Integer quantidadeRegistrosPorPagina = 100;
            // Page 1 gives offset 0; page 5 gives 5 × 100 − 100 = 400, returning rows 401 to 500.
            Integer posicaoInicialRegistros = (paginaAtual * quantidadeRegistrosPorPagina) - quantidadeRegistrosPorPagina;

            QueryBuilder<Cliente, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder
                    .where()
                    .like("codigo", "%" + trecho + "%").or()
                    .like("nome", "%" + trecho + "%").or()
                    .like("cpf_cnpj", "%" + trecho + "%");
            queryBuilder.limit(quantidadeRegistrosPorPagina.longValue()).offset(posicaoInicialRegistros.longValue());
            PreparedQuery<Cliente> preparedQuery = queryBuilder.prepare();

            listaTrechoConsultaPaginada  = dao.query(preparedQuery);
        }

        return listaTrechoConsultaPaginada;
    }

    @Override
    public void removerRegistrosParaImportacao() throws SQLException {
        DeleteBuilder<Cliente, Integer> deleteBuilder = dao.deleteBuilder();
        // Only rows whose integrado flag is true are deleted; rows with integrado false stay in
        // the table.
        deleteBuilder.where().eq("integrado", true);
        dao.delete(deleteBuilder.prepare());
    }

    @Override
    public void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException {
        DeleteBuilder<Cliente, Integer> deleteBuilder = dao.deleteBuilder();
        // in() with a single value acts as equality, so every row carrying that identifier is
        // removed, and none are removed if nothing matches.
        deleteBuilder.where().in("identificadorRetaguarda", identificadorRetaguarda);
        dao.delete(deleteBuilder.prepare());
    }

    @Override
    public void remove(Cliente cliente) throws SQLException {
        dao.delete(cliente);
    }

    @Override
    public Cliente get(String codigoCliente) throws SQLException {
        QueryBuilder<Cliente, Integer> queryBuilder = dao.queryBuilder();
        // LIKE with no added wildcards requires the whole code to match, apart from ASCII case;
        // the first hit is returned, or null if there is none.
        PreparedQuery<Cliente> preparedQuery = queryBuilder.where().like("codigo", codigoCliente).prepare();

        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public BigInteger retornarMaiorVersaoRegistro() throws SQLException {
        // The cast makes MAX compare numerically, so stored versions 9 and 10 give 10 rather than
        // the text maximum of 9.
        long maiorVersao = dao.queryRawValue("SELECT MAX(CAST(versaoRegistro AS INTEGER)) FROM Cliente");

        QueryBuilder<Cliente, Integer> queryBuilder = dao.queryBuilder();
        // The numeric maximum is turned back into a BigInteger to match the column's type and used
        // to fetch one row holding it.
        queryBuilder.where().eq("versaoRegistro", BigInteger.valueOf(maiorVersao));
        PreparedQuery<Cliente> preparedQuery = queryBuilder.prepare();
        Cliente cliente = dao.queryForFirst(preparedQuery);

        // ZERO is returned when no row carries that version, so callers never receive null here.
        return cliente != null ? cliente.getVersaoRegistro() : BigInteger.ZERO;
    }

    /**
     * Gives the upgrade provider this table's creation step; failures are stored in the promise
     * rather than thrown.
     */
    private static class ClienteUpgradeProvider implements IDatabaseUpgrade
    {
        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {

            final IPromiseResult<Void> promise= new Promise<>();

            try
            {
                TableUtils.createTable(connectionSource, Cliente.class);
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
            // No upgrade steps exist for this table, so null is returned in place of a promise.
            return null;
        }
    }
}
