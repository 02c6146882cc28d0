/*
 * Holds a database name, version and Android Context, with setters that return the same object for
 * chaining; DatabaseHelper reads all three.
 */
package com.brarirex.utilities.ormlite;

import android.content.Context;

public interface IDatabaseConfiguration {

    public String getName();

    public IDatabaseConfiguration setName(String name);

    public int getVersion();

    public IDatabaseConfiguration setVersion(int version);

    public Context getContext();

    public IDatabaseConfiguration setContext(Context context);
}
