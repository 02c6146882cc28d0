/*
 * Plain holder for a database name, version and Context whose setters return this, so a whole
 * configuration can be built in one chained expression.
 */
package com.brarirex.utilities.ormlite.implementation;

import android.content.Context;

import com.brarirex.utilities.ormlite.IDatabaseConfiguration;

public class DatabaseConfiguration implements IDatabaseConfiguration
{
    private String name;
    private Context context;
    /**
     * Defaults to 0; SQLiteOpenHelper rejects versions below 1, so set the version before passing
     * this configuration to DatabaseHelper.
     */
    private int version;

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public IDatabaseConfiguration setName(String name)
    {
        this.name = name;
        return this;
    }

    @Override
    public int getVersion()
    {
        return version;
    }

    @Override
    public IDatabaseConfiguration setVersion(int version)
    {
        this.version = version;
        return this;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IDatabaseConfiguration setContext(Context context)
    {
        this.context = context;
        return this;
    }
}
