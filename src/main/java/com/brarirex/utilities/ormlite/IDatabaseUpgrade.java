/*
 * One unit of schema work: DatabaseHelper calls create when a database is first created and
 * upgrade when its version rises, passing the raw database and an ORMLite connection source.
 */
package com.brarirex.utilities.ormlite;

import android.database.sqlite.SQLiteDatabase;

import com.brarirex.utilities.promise.IPromise;
import com.j256.ormlite.support.ConnectionSource;

public interface IDatabaseUpgrade {

    public IPromise create(SQLiteDatabase database, ConnectionSource connectionSource);

    public IPromise upgrade(int oldVersion, int newVersion, SQLiteDatabase database, ConnectionSource connectionSource);
}
