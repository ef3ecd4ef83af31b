/*
 * Wraps a result handler with a fragment host, so a result is delivered through deliver rather
 * than by calling onResult directly.
 */
package io.aida.plato.repository2;

import io.aida.plato.activities.base.StarterFragment;

/**
 * Delivers a result only while the host is still attached.
 */
public abstract class SafeCallback<T> {
    private StarterFragment host;

    public SafeCallback(StarterFragment host) {
        // A null host is rejected at construction, which lets deliver call isAttached without a
        // null check.
        if(host == null) {
            throw new IllegalStateException();
        }
        this.host = host;
    }

    protected abstract void onResult(boolean result, T t);
    public void deliver(boolean result, T t) {
        // When the host is no longer attached the result is dropped, and onResult is not called at
        // all.
        if(host.isAttached()) {
            onResult(result, t);
        }
    }

    public StarterFragment getHost() {
        return host;
    }
}
