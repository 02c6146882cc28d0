/*
 * Keeps product images in SQLite through an ORMLite DAO, keyed for lookup by the product's
 * back-office identifier. It reads one image by that identifier, deletes by it or clears the table
 * before an import, and reports the highest record version stored, which can be used to decide
 * what to request next. Registration binds the interface in the factory and queues table creation
 * through the upgrade provider, if one is registered.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.ImagemProduto;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IImagemProdutoProvider;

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

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public class ImagemProdutoProvider implements IBaseProvider<ImagemProduto, Integer>, IImagemProdutoProvider {
    private final Dao<ImagemProduto, Integer> dao = DatabaseHelper.getInstance().getDao(ImagemProduto.class);

    public ImagemProdutoProvider() throws Exception {}

    /**
     * The parameter is compared with identificadorRetaguardaProduto, the product's identifier, so
     * this returns the first image of that product, or null; LIKE without wildcards means a
     * whole-value match.
     */
    @Override
    public ImagemProduto get(String identificadorRetaguarda) throws SQLException {
        QueryBuilder<ImagemProduto, Integer>  queryBuilder = dao.queryBuilder();
        queryBuilder.where().like("identificadorRetaguardaProduto", identificadorRetaguarda);
        PreparedQuery<ImagemProduto> preparedQuery = queryBuilder.prepare();
        return dao.queryForFirst(preparedQuery);
    }

    @Override
    public List<ImagemProduto> getAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public ImagemProduto getById(Integer id) throws SQLException {
        return dao.queryForId(id);
    }

    @Override
    public void remove(ImagemProduto imagem) throws SQLException {
        dao.delete(imagem);
    }

    @Override
    public void save(ImagemProduto imagem) throws SQLException {
        dao.createOrUpdate(imagem);
    }

    /**
     * With no where clause the delete removes every image row.
     */
    @Override
    public void removerRegistrosParaImportacao() throws SQLException {
        DeleteBuilder<ImagemProduto, Integer> deleteBuilder = dao.deleteBuilder();
        dao.delete(deleteBuilder.prepare());
    }

    /**
     * An IN clause with one value deletes exactly the rows whose product identifier equals it,
     * which may be several images.
     */
    @Override
    public void RemoverPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException {
        DeleteBuilder<ImagemProduto, Integer> deleteBuilder = dao.deleteBuilder();
        Where<ImagemProduto, Integer> where = deleteBuilder.where();
        where.in("identificadorRetaguardaProduto", identificadorRetaguarda);
        dao.delete(deleteBuilder.prepare());
    }

    /**
     * If no IDatabaseUpgradeProvider has been registered yet, the table-creation step is never
     * queued.
     */
    public static void register() {
        Factory.getInstance().register(IImagemProdutoProvider.class, ImagemProdutoProvider.class);

        IDatabaseUpgradeProvider databaseUpgradeProvider = Factory.getInstance().getInstanceFor(IDatabaseUpgradeProvider.class);

        if (databaseUpgradeProvider != null) {
            databaseUpgradeProvider.add(new ImagemProdutoUpgradeProvider());
        }
    }

    /**
     * Finds the largest version in two steps: a raw MAX over the column cast to INTEGER, then a
     * lookup of a row holding that value so the stored BigInteger is returned. The cast makes the
     * comparison numeric: if versions are stored as text, "9" would sort above "10", while the
     * cast picks 10.
     */
    @Override
    public BigInteger retornarMaiorVersaoRegistro() throws SQLException {
        BigInteger versaoAtual = BigInteger.ZERO;

        // obtem a maior versaoRegistro comparando a coluna como inteiro no SQLite
        long maxversaoRegistro = dao.queryRawValue("SELECT MAX(CAST(versaoRegistro AS INTEGER)) FROM ImagemProduto");

        QueryBuilder<ImagemProduto, Integer>  queryBuilder = dao.queryBuilder();

        // The numeric maximum is converted back to BigInteger so it is compared in the same form
        // the field is stored in.
        queryBuilder.where().eq("versaoRegistro", BigInteger.valueOf(maxversaoRegistro));

        PreparedQuery<ImagemProduto> preparedQuery = queryBuilder.prepare();

        ImagemProduto imagemUltimaVersao = dao.queryForFirst(preparedQuery);

        // When no row matches the maximum, zero is returned, so callers treat the table as having
        // no version.
        if (imagemUltimaVersao != null) {
            versaoAtual = imagemUltimaVersao.getVersaoRegistro();
        }

        return versaoAtual;
    }

    private static class ImagemProdutoUpgradeProvider implements IDatabaseUpgrade {

        /**
         * Synchronous: the returned promise is already resolved with null or failed with the
         * SQLException.
         */
        @Override
        public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
            IPromiseResult<Void> promise = new Promise<>();
            try {
                TableUtils.createTable(connectionSource, ImagemProduto.class);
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
