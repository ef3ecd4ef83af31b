package io.aida.plato.repository2;

/**
 * Like Callback, but it also passes a response status code.
 */
public abstract class ErrorCallback<T> {

    public abstract void onResult(boolean success, int code, T result);
}
