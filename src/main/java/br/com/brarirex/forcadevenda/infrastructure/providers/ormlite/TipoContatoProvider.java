/*
 * Reads and writes TipoContato rows through one ORMLite DAO fetched from the shared DatabaseHelper
 * at construction, offering lookups by id, identificadorRetaguarda, code and substring. register
 * maps ITipoContatoProvider to this class in the Factory and, when an upgrade provider exists,
 * adds a nested object whose create builds the table; its upgrade step changes nothing and returns
 * null instead of a promise.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.TipoContato;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.ITipoContatoProvider;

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

public class TipoContatoProvider implements ITipoContatoProvider {

	// region Constants and Fields

	private final Dao<TipoContato, Integer> dao;

	// endregion


	// region Constructors

	public TipoContatoProvider() throws Exception {
		super();

		// Any failure getting the DAO leaves the constructor as an exception, so no instance
		// exists without a DAO.
		this.dao = DatabaseHelper.getInstance().getDao(TipoContato.class);
	}

	// endregion


	// region IBaseProvider<TipoContato,Integer> implementation

	public TipoContato getById(Integer id) throws SQLException {
		return this.dao.queryForId(id);
	}

	public List<TipoContato> getAll() throws SQLException {
		return this.dao.queryForAll();
	}

	public void save(TipoContato tipoContato) throws SQLException {
		// createOrUpdate inserts when the id is not stored yet and updates the existing row
		// otherwise.
		this.dao.createOrUpdate(tipoContato);
	}

	public void remove(TipoContato tipoContato) throws SQLException {
		this.dao.delete(tipoContato);
	}

	// endregion


	// region ITipoContatoProvider implementation

	@Override
	public TipoContato consultarPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException {
		QueryBuilder<TipoContato, Integer> queryBuilder = dao.queryBuilder();

		// LIKE without wildcards acts as an exact match, except that % or _ in the argument still
		// act as wildcards; only the first match is returned, or null.
		queryBuilder.where().like("identificadorRetaguarda", identificadorRetaguarda);

		PreparedQuery<TipoContato> query = queryBuilder.prepare();

		return this.dao.queryForFirst(query);
	}

	@Override
	public TipoContato consultarPorCodigo(String codigo) throws SQLException {
		QueryBuilder<TipoContato, Integer> queryBuilder = dao.queryBuilder();

		// Same first-row lookup, on codigo.
		queryBuilder.where().like("codigo", codigo);

		PreparedQuery<TipoContato> query = queryBuilder.prepare();

		return this.dao.queryForFirst(query);
	}

	@Override
	public List<TipoContato> consultarPorTrecho(String trecho) throws SQLException {
		QueryBuilder<TipoContato, Integer> queryBuilder = dao.queryBuilder();

		// Matches trecho anywhere in codigo or descricao; an empty trecho returns every row where
		// either column is not null, in no set order.
		queryBuilder.where()
				.like("codigo", "%" + trecho + "%").or()
				.like("descricao", "%" + trecho + "%");

		PreparedQuery<TipoContato> query = queryBuilder.prepare();

		return this.dao.query(query);
	}

	// endregion


	// region Public Static Methods

	@SuppressWarnings("unchecked")
	public static void register() {
		Factory.getInstance().register(ITipoContatoProvider.class,
				TipoContatoProvider.class);

		IDatabaseUpgradeProvider provider = Factory.getInstance()
				.getInstanceFor(IDatabaseUpgradeProvider.class);

		// If no upgrade provider is registered yet, table creation for TipoContato is skipped
		// without error.
		if (provider != null) {
			provider.add(new TipoContatoUpgradeProvider());
		}
	}

	// endregion


	// region Private Classes

	private static class TipoContatoUpgradeProvider implements IDatabaseUpgrade {

		// region IDatabaseUpgrade implementation

		@Override
		public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
			IPromiseResult<Void> promise = new Promise<>();

			try {
				TableUtils.createTable(connectionSource, TipoContato.class);

				promise.setResult(null);
			} catch (SQLException e) {
				// Only SQLException is stored in the promise; any other exception from createTable
				// leaves the method.
				promise.setError(e);
			}

			return promise;
		}

		@Override
		public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database,
								ConnectionSource connectionSource) {
			// Returns null rather than a promise, so no schema change is made for this table on
			// any version change.
			return null;
		}

		// endregion

	}

	// endregion

}
