/*
 * Base of all work the RequestQueue runs. Subclasses supply execute and override only the
 * callbacks they need, since both callbacks default to doing nothing, so an ignored failure is
 * silent.
 */
package com.sydato.android.network.requestqueue;

import com.sydato.android.model.ErrorResponse;

/**
 * Work for the RequestQueue: execute runs off the main thread, then onSuccess or onError runs on
 * the main thread.
 */
public abstract class Request<T> {

    protected abstract T execute() throws Exception;

    /**
     * Runs execute; the RequestQueue calls this off the main thread.
     */
    public final T run() throws Exception {
        return execute();
    }

    public void onSuccess(T data) {
    }

    public void onError(ErrorResponse error) {
    }
}
