/*
 * Keeps upgrades in the order they are added and hands back the same list object, so changes a
 * caller makes to that list change the provider's contents.
 */
package com.brarirex.utilities.ormlite.implementation;

import com.brarirex.utilities.ormlite.IDatabaseUpgrade;
import com.brarirex.utilities.ormlite.IDatabaseUpgradeProvider;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUpgradeProvider implements IDatabaseUpgradeProvider
{
    private List<IDatabaseUpgrade> databaseUpgrades = new ArrayList<IDatabaseUpgrade>();

    @Override
    public void add(IDatabaseUpgrade databaseUpgrade) {
        databaseUpgrades.add(databaseUpgrade);
    }

    @Override
    public List<IDatabaseUpgrade> getAll() {
        return databaseUpgrades;
    }
}
