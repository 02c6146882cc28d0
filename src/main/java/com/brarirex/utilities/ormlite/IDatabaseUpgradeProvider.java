/*
 * Collection of database upgrades that DatabaseHelper iterates on create and upgrade.
 */
package com.brarirex.utilities.ormlite;

import java.util.List;

public interface IDatabaseUpgradeProvider {

    public void add(IDatabaseUpgrade databaseUpgrade);

    public List<IDatabaseUpgrade> getAll();
}
