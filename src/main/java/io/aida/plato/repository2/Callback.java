package io.aida.plato.repository2;

/**
 * Receives an async outcome as a success flag plus a result value.
 */
public abstract class Callback<T> {

    public abstract void onResult(boolean success, T result);
}
