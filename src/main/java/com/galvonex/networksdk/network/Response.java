package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

import java.util.Map;

/**
 * The outcome of a request: a result or an error, and the callbacks that receive it on the main
 * thread.
 */
public class Response<T> {

    private final T result;
    private final NetworkException error;
    private int statusCode;
    private Map<String, String> headers;

    private Response(T result, NetworkException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(NetworkException error) {
        return new Response<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public NetworkException getError() {
        return error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    void setNetworkInfo(int statusCode, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.headers = headers;
    }

    /**
     * Receives a request's outcome. A canceled listener receives nothing.
     */
    public abstract static class Listener<T> {

        protected abstract void onSuccess(T result);

        protected void onFail(NetworkException exception) {
        }

        protected boolean isCanceled() {
            return false;
        }

        public void deliver(Response<T> response) {
            if (isCanceled()) {
                return;
            }
            if (response.isSuccess()) {
                onSuccess(response.getResult());
            } else {
                onFail(response.getError());
            }
        }
    }

    public abstract static class Callback<T> extends Listener<T> {
    }

    /**
     * A listener for screens: its failure hook is onError (or onFailure), and it is canceled once
     * the page or activity is gone.
     */
    public abstract static class ResponseCallback<T> extends Listener<T> {

        @Override
        protected void onFail(NetworkException exception) {
            onError(exception);
        }

        protected void onError(NetworkException exception) {
            onFailure(exception);
        }

        protected void onFailure(NetworkException exception) {
        }

        @Override
        protected boolean isCanceled() {
            return !isActivityValid() || !isPageAlive();
        }

        protected boolean isActivityValid() {
            return true;
        }

        protected boolean isPageAlive() {
            return true;
        }
    }
}
