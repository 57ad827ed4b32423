/*
 * Request that puts itself on the shared RequestQueue. Its execute may throw only Cancelled, which
 * the queue reports through onError with the message given to Cancelled, like any other failure.
 */
package com.sydato.android.network;

import com.sydato.android.network.requestqueue.Request;

/**
 * A Request that queues itself. execute may give up by throwing Cancelled.
 */
public abstract class Task<T> extends Request<T> {

    @Override
    protected abstract T execute() throws Cancelled;

    public void queue() {
        RequestQueue.getInstance().queue(this);
    }

    public static class Cancelled extends Exception {

        public Cancelled(String message) {
            super(message);
        }
    }
}
