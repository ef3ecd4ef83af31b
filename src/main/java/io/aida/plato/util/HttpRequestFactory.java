package io.aida.plato.util;

import android.content.Context;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.io.File;

import io.aida.plato.model.Authenticatable;

/**
 * Starts every request to the server: Ion's request builder, signed with the user's Authorization
 * header when a user is given. The caller chooses the URL and verb with load(...).
 */
public class HttpRequestFactory {

    private static final String AUTHORIZATION = "Authorization";

    public static LoadBuilder<Builders.Any.B> create(Context context) {
        return Ion.with(context);
    }

    /** A null user gives an unsigned request, as create(context). */
    public static LoadBuilder<Builders.Any.B> create(final Context context, Authenticatable user) {
        if (user == null) {
            return create(context);
        }
        final String authorization = user.getAuthorizationHeader();
        return new LoadBuilder<Builders.Any.B>() {
            @Override
            public Builders.Any.B load(String url) {
                return create(context).load(url).setHeader(AUTHORIZATION, authorization);
            }

            @Override
            public Builders.Any.B load(String method, String url) {
                return create(context).load(method, url).setHeader(AUTHORIZATION, authorization);
            }

            @Override
            public Builders.Any.B load(File file) {
                return create(context).load(file).setHeader(AUTHORIZATION, authorization);
            }
        };
    }
}
