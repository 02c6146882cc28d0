/*
 * Keeps the ProdutoEmpresa table, which links a Produto to an Empresa, through one DAO for it and
 * a second Produto DAO used only to join product filters into the paginated search. Lookups and
 * deletes pass the Produto and Empresa entities directly as the values for the foreign columns
 * idProduto and idEmpresa. The highest versaoRegistro is found with a raw MAX query and then read
 * back from the matching row. register wires the interface into the Factory and adds a nested
 * upgrade object that creates the table and, for databases older than version 4, adds
 * quantidadeEstoque.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IProdutoEmpresaProvider;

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
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public class ProdutoEmpresaProvider implements IBaseProvider<ProdutoEmpresa, Integer>, IProdutoEmpresaProvider {

    // region Fields

    /**
     * DAO de tabela relacional para agrupar produtos de acordo com a empresa
     */
    private final Dao<ProdutoEmpresa, Integer> dao;

    /**
     * DAO para auxílio em joins
     */
    private final Dao<Produto, Integer> daoProduto;

    // endregion


    // region Constructors

    public ProdutoEmpresaProvider() throws Exception {
        super();

        this.dao = DatabaseHelper.getInstance().getDao(ProdutoEmpresa.class);
        // Only the paginated search uses this DAO, to build the product side of the join.
        this.daoProduto = DatabaseHelper.getInstance().getDao(Produto.class);
    }

    // endregion


    // region IBaseProvider<ProdutoEmpresa,Integer> implementation

    public ProdutoEmpresa getById(Integer id) throws SQLException {
        return this.dao.queryForId(id);
    }

    public List<ProdutoEmpresa> getAll() throws SQLException {
        return this.dao.queryForAll();
    }

    public void save(ProdutoEmpresa produtoEmpresa) throws SQLException {
        // createOrUpdate inserts a link whose id is not stored yet and updates it otherwise.
        this.dao.createOrUpdate(produtoEmpresa);

    }

    // endregion


    // region IProdutoEmpresaProvider implementation

    public void removerPorProdutoEmpresa(Produto produto, Empresa empresa) throws SQLException {

        DeleteBuilder<ProdutoEmpresa, Integer> deleteBuilder = dao.deleteBuilder();
        // Both conditions are joined with AND, so only the links between that exact product and
        // that company are deleted; ORMLite uses each entity's id as the column value.
        Where<ProdutoEmpresa, Integer> where = deleteBuilder.where();
        where.eq("idProduto", produto);
        where.and();
        where.eq("idEmpresa", empresa);
        PreparedDelete<ProdutoEmpresa> preparedDelete = deleteBuilder.prepare();

        dao.delete(preparedDelete);
    }

    /**
     * Consultar ProdutoEmpresa por IdProduto e IdEmpresa
     */
    public ProdutoEmpresa consultarPorProdutoEmpresa(Produto produto, Empresa empresa) throws SQLException {

        QueryBuilder<ProdutoEmpresa, Integer> queryBuilder = dao.queryBuilder();

        // LIKE against the entity values compares their ids; the first matching link is returned,
        // or null when the pair is not linked.
        queryBuilder.where()
                .like("idProduto", produto)
                .and()
                .like("idEmpresa", empresa);

        PreparedQuery<ProdutoEmpresa> query = queryBuilder.prepare();

        return this.dao.queryForFirst(query);
    }

    /**
     * Consultar ProdutoEmpresa por Trecho do Código ou Nome.
     */
    public List<ProdutoEmpresa> consultarPorTrechoEEmpresaPaginado(String trecho, Empresa empresa, Integer numeroPagina)
            throws SQLException {

        List<ProdutoEmpresa> produtosRetornar = null;

        // A page number of zero or less skips the query and returns null rather than an empty
        // list; a null page number fails when it is unboxed.
        if (numeroPagina > 0) {
            final Integer numeroRegistrosPorPagina = 100;
            // Pages start at 1: page 3 gives (3 * 100) - 100 = 200, so rows 201 through 300 are
            // returned.
            Integer registroInicial = (numeroPagina * numeroRegistrosPorPagina) - numeroRegistrosPorPagina;

            //Definir o 'from'
            QueryBuilder<ProdutoEmpresa, Integer> queryBuilder = dao.queryBuilder();
            //Join Produto
            QueryBuilder<Produto, Integer> queryBuilderProduto = daoProduto.queryBuilder();
            queryBuilder
                    .where()
                    .like("idEmpresa", empresa);
            queryBuilderProduto
                    .where()
                    .like("codigoPrincipal", "%" + trecho + "%").or()
                    .like("nome", "%" + trecho + "%")
                    .prepare();

            queryBuilderProduto
                    .orderByRaw("Produto.codigoPrincipal");

            // join adds Produto through the foreign key and ANDs the product filter onto the
            // company filter, so only this company's links whose product code or name contains
            // trecho remain.
            queryBuilder
                    .join(queryBuilderProduto);

            queryBuilder
                    .limit(numeroRegistrosPorPagina.longValue())
                    .offset(registroInicial.longValue()
                    );
            PreparedQuery<ProdutoEmpresa> query = queryBuilder.prepare();

            produtosRetornar = this.dao.query(query);
        }

        return produtosRetornar;
    }

    /**
     * Consulta o registro pela última versão registrada no banco
     */
    public BigInteger retornarMaiorVersaoRegistro() throws SQLException {

        // Casting to INTEGER makes MAX compare the versions as numbers rather than text, so 10
        // ranks above 9.
        String query = "SELECT MAX(CAST(versaoRegistro AS INTEGER)) FROM ProdutoEmpresa";
        long value = dao.queryRawValue(query);

        QueryBuilder<ProdutoEmpresa, Integer> queryBuilder = dao.queryBuilder();

        // The row holding that maximum is fetched back; for example, a maximum of 57 finds the row
        // whose versaoRegistro equals 57 and returns its value.
        queryBuilder.where().eq("versaoRegistro", BigInteger.valueOf(value));

        PreparedQuery<ProdutoEmpresa> builder = queryBuilder.prepare();

        ProdutoEmpresa produtoEmpresa = this.dao.queryForFirst(builder);

        // When no row matches the computed maximum, the version falls back to zero.
        return produtoEmpresa != null ? produtoEmpresa.getVersaoRegistro() : BigInteger.ZERO;
    }

    /**
     * Remove o registro repassado via a entidade
     */
    public void remove(ProdutoEmpresa produtoEmpresa) throws SQLException {
        this.dao.delete(produtoEmpresa);
    }

    // endregion


    // region Public Static Methods

    @SuppressWarnings("unchecked")
    public static void register() {

        Factory.getInstance().register(IProdutoEmpresaProvider.class, ProdutoEmpresaProvider.class);

        // If no upgrade provider is registered yet, the create and upgrade steps for this table
        // are skipped without any error.
        IDatabaseUpgradeProvider provider = Factory.getInstance()
                .getInstanceFor(IDatabaseUpgradeProvider.class);

        if (provider != null) {
            provider.add(new ProdutoEmpresaUpgradeProvider());
        }
    }

    // endregion


    // region Private Classes

    private static class ProdutoEmpresaUpgradeProvider implements IDatabaseUpgrade {

        // region IDatabaseUpgrade implementation

        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();

            try {
                TableUtils.createTable(connectionSource, ProdutoEmpresa.class);

                promise.setResult(null);
            } catch (SQLException e) {
                // Only SQLException is caught here; any other exception from table creation leaves
                // the method instead of reaching the promise.
                promise.setError(e);
            }

            return promise;
        }

        @Override
        public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database,
                                ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();

            try {

                // Databases older than version 4 lack quantidadeEstoque; newer ones skip the
                // ALTER, which would fail on a column that already exists.
                if (oldVersion < 4) {
                    database.execSQL("ALTER TABLE ProdutoEmpresa ADD COLUMN quantidadeEstoque REAL");
                }

                promise.setResult(null);
            } catch (Exception e) {
                promise.setError(e);
            }

            return promise;
        }

        // endregion

    }

    // endregion
}
