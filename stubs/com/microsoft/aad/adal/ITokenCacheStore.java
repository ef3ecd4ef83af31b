package com.microsoft.aad.adal;

/**
 * Stand-in for ADAL (not served here): the token cache; the stand-in never caches a token.
 */
public interface ITokenCacheStore {

    void removeAll();
}
