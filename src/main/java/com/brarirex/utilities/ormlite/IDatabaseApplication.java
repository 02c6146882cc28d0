/*
 * Gives access to an Android Context.
 */
package com.brarirex.utilities.ormlite;

import android.content.Context;

public interface IDatabaseApplication {

    public Context getContext();
}
