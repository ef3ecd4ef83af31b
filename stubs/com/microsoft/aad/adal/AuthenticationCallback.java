package com.microsoft.aad.adal;

/**
 * Stand-in for ADAL (not served here): the outcome of acquireToken.
 */
public interface AuthenticationCallback<T> {

    void onSuccess(T result);

    void onError(Exception exc);
}
