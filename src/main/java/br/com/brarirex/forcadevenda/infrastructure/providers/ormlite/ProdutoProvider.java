/*
 * Queries and maintains Produto rows through an ORMLite DAO, with a second DAO on ProdutoEmpresa
 * used to restrict searches to products linked to a given Empresa. Both DAOs come from the shared
 * DatabaseHelper once, at construction, and every method reuses them. The searches match a
 * substring of codigoPrincipal or nome, optionally join the company link table, sort by
 * codigoPrincipal, and can cut the result into pages of 100. register maps IProdutoProvider to
 * this class in the Factory and adds a nested upgrade object that creates the Produto table and
 * adds observacao for databases older than version 2.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.ormlite;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IProdutoProvider;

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

public class ProdutoProvider implements IBaseProvider<Produto, Integer>, IProdutoProvider {

	// region Fields
	/**
	 * DAO de Produto do ORMLite
	 */
	private final Dao<Produto, Integer> dao;

	/**
	 * DAO de tabela relacional para agrupar produtos de acordo com a empresa
	 */
	private final Dao<ProdutoEmpresa, Integer> daoProdutoEmpresa;

	// endregion


	// region Constructors

	public ProdutoProvider() throws Exception {
		super();

		this.dao = DatabaseHelper.getInstance().getDao(Produto.class);
		// Used only as the join side of the company-filtered searches, holding the idEmpresa
		// condition.
		this.daoProdutoEmpresa = DatabaseHelper.getInstance().getDao(ProdutoEmpresa.class);
	}

	// endregion


	// region IBaseProvider<Produto,Integer> implementation

	public Produto getById(Integer id) throws SQLException {
		return this.dao.queryForId(id);
	}

	public List<Produto> getAll() throws SQLException {
		return this.dao.queryForAll();
	}

	public Produto get(String codigo) throws SQLException {
		QueryBuilder<Produto, Integer> queryBuilder = dao.queryBuilder();

		// LIKE without wildcards acts as an exact match, except that % or _ in codigo still act as
		// wildcards; only the first matching product is returned, or null.
		queryBuilder.where()
				.like("codigoPrincipal", codigo);

		PreparedQuery<Produto> preparedQuery = queryBuilder.prepare();

		return this.dao.queryForFirst(preparedQuery);
	}

	public Produto getPorIdentificadorRetaguarda(String codigoIdentificadorRetaguarda) throws SQLException {
		QueryBuilder<Produto, Integer> queryBuilder = dao.queryBuilder();

		// Same single-row lookup as get, on identificadorRetaguarda; null when nothing matches.
		queryBuilder.where()
				.like("identificadorRetaguarda", codigoIdentificadorRetaguarda);

		PreparedQuery<Produto> preparedQuery = queryBuilder.prepare();

		return this.dao.queryForFirst(preparedQuery);
	}

	public void save(Produto produto) throws SQLException {
		this.dao.createOrUpdate(produto);
	}


	// endregion

	// region IProdutoProvider implementation

	/**
	 * Método para consultar produtos através do trecho do código principal/nome
	 */
	public List<Produto> getPorTrecho(String trecho) throws SQLException {

		QueryBuilder<Produto, Integer> queryBuilder = dao.queryBuilder();

		// An empty trecho becomes "%%" and matches every product whose code or name is not null.
		queryBuilder.where()
				.like("codigoPrincipal", "%" + trecho + "%").or()
				.like("nome", "%" + trecho + "%");

		// Results come back in ascending codigoPrincipal order.
		queryBuilder.orderBy("codigoPrincipal", true);

		PreparedQuery<Produto> query = queryBuilder.prepare();

		return this.dao.query(query);
	}

	/**
	 * Remover registros antes da importação
	 */
	public void removerRegistrosParaImportacao() throws SQLException {

		DeleteBuilder<Produto, Integer> deleteBuilder = dao.deleteBuilder();
		// A delete builder with no where clause removes every Produto row, emptying the table
		// before an import reloads it.
		dao.delete(deleteBuilder.prepare());
	}

	/**
	 * Remover registro por identificador retaguarda
	 */
	public void RemoverPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException {

		DeleteBuilder<Produto, Integer> deleteBuilder = dao.deleteBuilder();

		Where<Produto, Integer> where = deleteBuilder.where();
		where.in("identificadorRetaguarda", identificadorRetaguarda);

		dao.delete(deleteBuilder.prepare());
	}

	/**
	 * Método para consultar produtos por trecho do código ou nome e pela empresa
	 */
	public List<Produto> consultarPorTrechoEEmpresa(String trecho, Empresa empresa) throws SQLException {

		//Definir o 'from'
		QueryBuilder<Produto, Integer> queryBuilder = dao.queryBuilder();
		QueryBuilder<ProdutoEmpresa, Integer> queryBuilderProdutoEmpresa = daoProdutoEmpresa.queryBuilder();

		// The company filter lives on the ProdutoEmpresa side; join ANDs it with the product
		// filter, so a product is returned only when it contains trecho and is linked to empresa.
		queryBuilderProdutoEmpresa
				.where().like("idEmpresa", empresa);

		queryBuilder
				.where()
				.like("codigoPrincipal", "%" + trecho + "%").or()
				.like("nome", "%" + trecho + "%")
				.prepare();

		// The join produces one row per matching link, so a product linked to the same company by
		// two ProdutoEmpresa rows appears twice.
		queryBuilder.join(queryBuilderProdutoEmpresa);

		queryBuilder.orderBy("codigoPrincipal", true);

		PreparedQuery<Produto> query = queryBuilder.prepare();

		return this.dao.query(query);
	}

	/**
	 * Método para consultar produtos por trecho do código ou nome e pela empresa de modo paginado
	 */
	public List<Produto> consultarPorTrechoEEmpresaPaginado(String trecho, Empresa empresa, Integer numeroPagina)
			throws SQLException {

		List<Produto> produtosRetornar = null;

		// A page number of zero or less returns null without querying; a null page number fails
		// when it is unboxed.
		if (numeroPagina > 0) {

			//Definir a página de registros
			final Integer numeroRegistrosPorPagina = 100;
			// Pages start at 1: page 1 gives offset 0, page 2 gives (2 * 100) - 100 = 100, so page
			// 2 holds rows 101 to 200.
			Integer registroInicial = (numeroPagina * numeroRegistrosPorPagina) - numeroRegistrosPorPagina;

			//Definir o 'from'
			QueryBuilder<Produto, Integer> queryBuilder = dao.queryBuilder();
			QueryBuilder<ProdutoEmpresa, Integer> queryBuilderProdutoEmpresa = daoProdutoEmpresa.queryBuilder();

			queryBuilderProdutoEmpresa
					.where()
					.like("idEmpresa", empresa);
			queryBuilder
					.where()
					.like("codigoPrincipal", "%" + trecho + "%").or()
					.like("nome", "%" + trecho + "%")
					.prepare();

			queryBuilder
					.join(queryBuilderProdutoEmpresa);

			// Sorting before limit and offset decides which 100 products fall on each page.
			queryBuilder.orderBy("codigoPrincipal", true);

			queryBuilder
					.limit(numeroRegistrosPorPagina.longValue())
					.offset(registroInicial.longValue()
					);

			PreparedQuery<Produto> query = queryBuilder.prepare();

			produtosRetornar = this.dao.query(query);

		}

		return produtosRetornar;
	}

	@Override
	public Produto consultarPorCodigoEEmpresa(String codigoPrincipal, Empresa empresa) throws SQLException {

		//Definir o 'from'
		QueryBuilder<Produto, Integer> queryBuilder = dao.queryBuilder();
		QueryBuilder<ProdutoEmpresa, Integer> queryBuilderProdutoEmpresa = daoProdutoEmpresa.queryBuilder();

		queryBuilderProdutoEmpresa
				.where().like("idEmpresa", empresa);

		// Exact code match within the company; the first joined row is returned, or null when the
		// code is not linked to empresa.
		queryBuilder
				.where()
				.like("codigoPrincipal", codigoPrincipal)
				.prepare();

		queryBuilder.join(queryBuilderProdutoEmpresa);

		PreparedQuery<Produto> query = queryBuilder.prepare();

		return this.dao.queryForFirst(query);
	}

	/**
	 * Retornar a versão de registro mais alta
	 */
	public BigInteger retornarMaiorVersaoRegistro() throws SQLException {

		// The INTEGER cast makes MAX compare versions numerically, so 10 ranks above 9 instead of
		// below it as text.
		String query = "SELECT MAX(CAST(versaoRegistro AS INTEGER)) FROM Produto";
		long value = dao.queryRawValue(query);

		QueryBuilder<Produto, Integer> queryBuilder = dao.queryBuilder();

		// Reads back the row holding the maximum, e.g. a maximum of 120 selects the product whose
		// versaoRegistro equals 120.
		queryBuilder.where().eq("versaoRegistro", BigInteger.valueOf(value));

		PreparedQuery<Produto> builder = queryBuilder.prepare();

		Produto produto = this.dao.queryForFirst(builder);

		// Zero is returned when no product carries the computed maximum.
		return produto != null ? produto.getVersaoRegistro() : BigInteger.ZERO;
	}

	/**
	 * Remove o registro repassado via a entidade
	 */
	public void remove(Produto produto) throws SQLException {
		this.dao.delete(produto);
	}

	// endregion


	// region Public Static Methods

	@SuppressWarnings("unchecked")
	public static void register() {
		Factory.getInstance().register(IProdutoProvider.class, ProdutoProvider.class);

		IDatabaseUpgradeProvider provider = Factory.getInstance()
				.getInstanceFor(IDatabaseUpgradeProvider.class);

		// Without a registered upgrade provider, the Produto table hooks are silently skipped, so
		// this must run after that provider is available.
		if (provider != null) {
			provider.add(new ProdutoUpgradeProvider());
		}
	}

	// endregion


	// region Private Classes

	private static class ProdutoUpgradeProvider implements IDatabaseUpgrade {

		// region IDatabaseUpgrade implementation

		@Override
		public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource) {
			IPromiseResult<Void> promise = new Promise<>();

			try {
				TableUtils.createTable(connectionSource, Produto.class);

				promise.setResult(null);
			} catch (SQLException e) {
				// Only SQLException is placed in the promise; any other exception leaves the
				// method instead.
				promise.setError(e);
			}

			return promise;
		}

		@Override
		public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database,
								ConnectionSource connectionSource) {
			IPromiseResult<Void> promise = new Promise<>();

			try {

				// Databases at version 2 or later already have observacao, so the ALTER runs only
				// when upgrading from an older one.
				if (oldVersion < 2) {
					database.execSQL("ALTER TABLE Produto ADD COLUMN observacao TEXT");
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
