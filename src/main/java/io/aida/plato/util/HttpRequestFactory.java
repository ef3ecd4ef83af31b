/*
 * Wraps Ion so that every request passes through prepare, which adds the headers. create reads the
 * user's Authorization value once. Each of the three load forms of the returned LoadBuilder starts
 * an Ion request and prepares it. Callers then chain the response type and callback, as
 * BaseUserItemManager.delete does.
 */
package io.aida.plato.util;

import android.content.Context;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.io.File;

import io.aida.plato.AppConstants;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Authenticatable;
import io.aida.plato.model.User;
import io.aida.plato.repository2.AuthorManager;

/**
 * Starts every request to the server: Ion's request builder, signed with the user's Authorization
 * header when a user is given. Each request names the chosen language, so the server answers the
 * site's texts in it; in an author's preview it also names the mode (draft or live) and the author.
 * The caller chooses the URL and verb with load(...).
 */
public class HttpRequestFactory {

    private static final String AUTHORIZATION = "Authorization";

    public static LoadBuilder<Builders.Any.B> create(Context context) {
        return create(context, null);
    }

    /** A null user gives an unsigned request. */
    public static LoadBuilder<Builders.Any.B> create(final Context context, Authenticatable user) {
        // Read once when create runs, so a later change of user does not affect requests from this
        // builder.
        final String authorization = user == null ? null : user.getAuthorizationHeader();
        return new LoadBuilder<Builders.Any.B>() {
            @Override
            public Builders.Any.B load(String url) {
                return prepare(context, Ion.with(context).load(url), authorization);
            }

            @Override
            public Builders.Any.B load(String method, String url) {
                return prepare(context, Ion.with(context).load(method, url), authorization);
            }

            @Override
            public Builders.Any.B load(File file) {
                return prepare(context, Ion.with(context).load(file), authorization);
            }
        };
    }

    private static Builders.Any.B prepare(Context context, Builders.Any.B request, String authorization) {
        // Unsigned requests simply leave the header out.
        if (authorization != null) {
            request.setHeader(AUTHORIZATION, authorization);
        }
        // Read on every request, so a language change applies to the next request without building
        // a new factory.
        String language = PrefsStore.getLanguage(context);
        if (language != null) {
            request.setHeader("Accept-Language", language);
        }
        // An AuthorManager is built per request only when AppConstants.isAuthor() is true.
        // Otherwise author stays null and no preview headers are sent.
        User author = AppConstants.isAuthor() ? new AuthorManager(context).getCurrentAuthor() : null;
        if (author != null) {
            // Publish mode gives "live", anything else gives "draft". X-Preview-Author carries the
            // author's own header value, separate from the signing user in Authorization.
            request.setHeader("X-Preview-Mode", PrefsStore.isPublishMode(context) ? "live" : "draft");
            request.setHeader("X-Preview-Author", author.getAuthorizationHeader());
        }
        return request;
    }
}
