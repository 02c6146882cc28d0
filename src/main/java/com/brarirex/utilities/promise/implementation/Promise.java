package com.brarirex.utilities.promise.implementation;

import android.app.Activity;

import com.brarirex.utilities.promise.IPromiseResult;

import org.jboss.aerogear.android.Callback;

/**
 * Implementação de promessa serve para receber o resultado da execução da request programada assíncronamente.
 */
public class Promise<T> implements IPromiseResult<T> {

    private Activity activity;
    private Callback<T> callback;
    private T result;
    private boolean isComplete;
    private Exception exception;

    @Override
    public synchronized void then(Activity activity, Callback<T> callback) {
        this.activity = activity;
        this.callback = callback;

        // When the outcome arrived before a callback was attached, it is delivered now, so callers
        // may call then() before or after completion. A stored error takes precedence over a
        // result. then, setResult and setError are synchronized, so an outcome that arrives from
        // another thread while then() runs is delivered once.
        if (isComplete) {
            if (exception != null)
                setError(exception);
            else
                setResult(result);
        }
    }

    @Override
    public void then(Callback<T> callback) {
        // A null activity means the callback runs on whichever thread completes the promise, which
        // may be a background thread.
        then(null, callback);
    }

    @Override
    public synchronized void setResult(final T result) {
        this.result = result;
        isComplete = true;

        // With no callback attached yet, the outcome is only stored; then() delivers it later.
        if (callback != null) {
            // An activity routes the callback to the main thread; without one it runs
            // synchronously on the calling thread.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callSuccess(result);
                    }
                });
            } else
                callSuccess(result);
        }
    }

    @Override
    public synchronized void setError(final Exception exception) {
        this.exception = exception;
        isComplete = true;

        if (callback != null) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callFailure(exception);
                    }
                });
            } else
                callFailure(exception);
        }
    }

    private void clear() {
        activity = null;
        callback = null;
    }

    private void callSuccess(final T result) {
        callback.onSuccess(result);
    }

    private void callFailure(final Exception exception) {
        callback.onFailure(exception);
    }
}
