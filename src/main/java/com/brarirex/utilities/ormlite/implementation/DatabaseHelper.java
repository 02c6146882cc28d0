/*
 * ORMLite open helper for two SQLite databases: one named by the configuration passed to
 * ConfigureDatabase, and a general one named by the database_name string resource.
 * ConfigureDatabase must be called before either getter, or the getters throw. Creating or
 * upgrading either database runs each IDatabaseUpgrade held by the factory's
 * IDatabaseUpgradeProvider, in list order.
 */
package com.brarirex.utilities.ormlite.implementation;

import android.database.sqlite.SQLiteDatabase;

import br.com.brarirex.forcadevenda.R;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.ormlite.IDatabaseConfiguration;
import com.brarirex.utilities.ormlite.IDatabaseUpgrade;
import com.brarirex.utilities.ormlite.IDatabaseUpgradeProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    private static DatabaseHelper instance = null;
    private static DatabaseHelper instanceGeral = null;
    /**
     * Shared by both getters; replacing it through ConfigureDatabase affects the next getInstance
     * call.
     */
    private static IDatabaseConfiguration databaseConfiguration = null;

    private DatabaseHelper(IDatabaseConfiguration databaseConfiguration) {
        super(databaseConfiguration.getContext(), databaseConfiguration.getName(), null, databaseConfiguration.getVersion());
    }

    public static void ConfigureDatabase(IDatabaseConfiguration databaseConfiguration)
    {
        DatabaseHelper.databaseConfiguration = databaseConfiguration;
    }

    public static DatabaseHelper getInstance() throws Exception
    {
        if (databaseConfiguration == null)
            throw new Exception("Configure o database!");

        // The helper is rebuilt only when the configured name differs from the cached helper's
        // name, so switching databases means calling ConfigureDatabase with a new name; changing
        // only the version under the same name keeps the old helper.
        if ((instance == null) || (!databaseConfiguration.getName().equals(instance.getDatabaseName())))
        {
            instance = new DatabaseHelper(DatabaseHelper.databaseConfiguration);
        }
        return instance;
    }

    public static DatabaseHelper getInstanceBaseGeral() throws Exception
    {
        if (databaseConfiguration == null) {
            throw new Exception("Configure o database!");
        }

        // The general database reuses the configured context and version; only the name differs.
        DatabaseConfiguration databaseConfigurationBaseGeral = new DatabaseConfiguration();
        databaseConfigurationBaseGeral.setName(databaseConfiguration.getContext().getString(R.string.database_name));
        databaseConfigurationBaseGeral.setContext(databaseConfiguration.getContext());
        databaseConfigurationBaseGeral.setVersion(databaseConfiguration.getVersion());

        // Built once; later calls return the same helper even if the configuration has changed.
        if (instanceGeral == null) {
            instanceGeral = new DatabaseHelper(databaseConfigurationBaseGeral);
        }
        return instanceGeral;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        // Upgrades added to the provider appear here only if the factory returns the same provider
        // object, for example a singleton, since a newly built DatabaseUpgradeProvider starts
        // empty. The promises that create returns are discarded.
        IDatabaseUpgradeProvider databaseUpgrades = Factory.getInstance().getInstanceFor(IDatabaseUpgradeProvider.class);
        for (IDatabaseUpgrade databaseUpgrade : databaseUpgrades.getAll())
        {
            databaseUpgrade.create(database, connectionSource);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        IDatabaseUpgradeProvider databaseUpgrades = Factory.getInstance().getInstanceFor(IDatabaseUpgradeProvider.class);
        for (IDatabaseUpgrade databaseUpgrade : databaseUpgrades.getAll()) {
            // Every upgrade receives both versions and decides for itself which steps apply; going
            // from version 1 to 3 calls each upgrade once with 1 and 3.
            databaseUpgrade.upgrade(oldVersion, newVersion, database, connectionSource);
        }
    }
}
