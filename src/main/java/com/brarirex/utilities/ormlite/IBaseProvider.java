/*
 * Storage operations for entities of type TEntity keyed by TKey; every method may throw
 * SQLException.
 */
package com.brarirex.utilities.ormlite;

import java.sql.SQLException;
import java.util.List;

public interface IBaseProvider<TEntity, TKey>
{
    public void save(TEntity entity) throws SQLException;

    public void remove(TEntity entity) throws SQLException;

    public TEntity getById(TKey key) throws SQLException;

    public List<TEntity> getAll() throws SQLException;
}
