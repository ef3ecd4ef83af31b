/*
 * A contract for objects that can supply an Authorization header value.
 */
package io.aida.plato.model;

public interface Authenticatable {
    public String getAuthorizationHeader();
}
