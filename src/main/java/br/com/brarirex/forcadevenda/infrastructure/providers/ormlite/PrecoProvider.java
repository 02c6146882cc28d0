/*
 * Stores and looks up Preco rows through one ORMLite DAO taken from the shared DatabaseHelper when
 * the provider is built, so every query, save and delete goes through that DAO. The static
 * register method maps IPrecoProvider to this class in the Factory. It also hands a nested upgrade
 * object to the database upgrade provider: create builds the Preco table and upgrade adds columns
 * by schema version, and both report success or failure through a promise instead of throwing.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPrecoProvider;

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

import java.sql.SQLException;
import java.util.List;

public class PrecoProvider implements IBaseProvider<Preco, Integer>,
		IPrecoProvider {

	// region Constants and Fields

	private final Dao<Preco, Integer> dao;

	// endregion


	// region Constructors

	public PrecoProvider() throws Exception {
		super();

		this.dao = DatabaseHelper.getInstance().getDao(Preco.class);
	}

	// endregion


	// region IBaseProvider<Preco,Integer> implementation

	public Preco getById(Integer id) throws SQLException {
		return this.dao.queryForId(id);
	}

	public List<Preco> getAll() throws SQLException {
		return this.dao.queryForAll();
	}

	public Preco get(String codigo) throws SQLException {
		QueryBuilder<Preco, Integer> queryBuilder = dao.queryBuilder();
		// LIKE without wildcards matches the whole value, but any % or _ inside codigo still act
		// as wildcards; when several rows match, only the first returned is kept.
		queryBuilder.where().like("codigo", codigo);

		PreparedQuery<Preco> preparedQuery = queryBuilder.prepare();

		return this.dao.queryForFirst(preparedQuery);
	}

	public void save(Preco preco) throws SQLException {
		// createOrUpdate inserts when the entity's id is not in the table and updates that row
		// otherwise.
		this.dao.createOrUpdate(preco);
	}

	public void removerPorCodigo(String codigo) throws SQLException {
		DeleteBuilder<Preco, Integer> deleteBuilder = this.dao.deleteBuilder();

		// in() with one value builds a one-element IN list, so every row whose codigo equals the
		// argument is deleted.
		deleteBuilder.where().in("codigo", codigo);

		this.dao.delete(deleteBuilder.prepare());
	}

	// endregion


	// region IPrecoProvider implementation

	@Override
	public List<Preco> getPorTrecho(String trecho) throws SQLException {
		QueryBuilder<Preco, Integer> queryBuilder = dao.queryBuilder();

		// Wrapping trecho in % matches it anywhere in codigo or nome; an empty trecho matches
		// every row whose codigo or nome is not null.
		queryBuilder.where()
				.like("codigo", "%" + trecho + "%").or()
				.like("nome", "%" + trecho + "%");

		PreparedQuery<Preco> query = queryBuilder.prepare();

		return this.dao.query(query);
	}

	public void remove(Preco preco) throws SQLException {
		this.dao.delete(preco);
	}

	// endregion


	// region Public Static Methods

	@SuppressWarnings("unchecked")
	public static void register() {
		Factory.getInstance().register(IPrecoProvider.class,
				PrecoProvider.class);

		IDatabaseUpgradeProvider provider = Factory.getInstance()
				.getInstanceFor(IDatabaseUpgradeProvider.class);

		// With no upgrade provider registered yet, the table hook is skipped silently, so this
		// must run after that provider is available.
		if (provider != null) {
			provider.add(new PrecoUpgradeProvider());
		}
	}

	// endregion


	// region Private Classes

	private static class PrecoUpgradeProvider implements IDatabaseUpgrade {

		// region IDatabaseUpgrade implementation

		@Override
		public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
			IPromiseResult<Void> promise = new Promise<>();

			try {
				TableUtils.createTable(connectionSource, Preco.class);

				promise.setResult(null);
			} catch (Exception e) {
				promise.setError(e);
			}

			return promise;
		}

		@Override
		public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database,
								ConnectionSource connectionSource) {
			IPromiseResult<Void> promise = new Promise<>();

			try {

				// Only databases older than version 2 get dataValidade, so later upgrades do not
				// repeat the ALTER on a column that already exists.
				if (oldVersion < 2) {
					database.execSQL("ALTER TABLE Preco ADD COLUMN dataValidade TEXT");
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
