/*
 * One process-wide queue. A single worker thread runs each Request's run, and a Handler on the
 * main looper posts the matching callback. onSuccess and onError therefore always run on the main
 * thread, one after another. Any Exception from run is turned into an ErrorResponse before it is
 * posted.
 */
package com.sydato.android.network;

import android.os.Handler;
import android.os.Looper;

import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.requestqueue.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import support_retrofit.RetrofitError;

/**
 * Runs requests one after another on a background thread and reports each result on the main
 * thread.
 */
public class RequestQueue {

    private static final RequestQueue INSTANCE = new RequestQueue();

    /**
     * One thread, so requests never overlap and run in the order queued; a slow request delays
     * every later one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public <T> void queue(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = request.run();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Converted on the worker thread, so getBodyAs parses the error body before
                    // anything reaches the main thread.
                    final ErrorResponse error = toError(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.onError(error);
                        }
                    });
                }
            }
        });
    }

    private static ErrorResponse toError(Exception e) {
        // Only an error that carries a response can have a body; one without a response falls
        // through to its message.
        if (e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null) {
            final ErrorResponse body = (ErrorResponse) ((RetrofitError) e).getBodyAs(ErrorResponse.class);
            if (body != null && body.message != null) {
                return body;
            }
        }
        // String.valueOf turns a null message into the text "null", so the message passed on is
        // never null.
        return new ErrorResponse(String.valueOf(e.getMessage()));
    }
}
