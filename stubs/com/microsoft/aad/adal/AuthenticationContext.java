package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for ADAL, the Azure AD sign-in library (not served here): sign-in needs ADAL's web view
 * or broker, which are not here, so acquireToken reports an error at once and no token is ever
 * cached.
 */
public class AuthenticationContext {

    private final String authority;

    /**
     * The context and validateAuthority are ignored; ADAL checks the authority against Azure AD
     * when validateAuthority is true.
     */
    public AuthenticationContext(Context appContext, String authority, boolean validateAuthority) {
        this.authority = authority;
    }

    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri,
                             PromptBehavior prompt, AuthenticationCallback<AuthenticationResult> callback) {
        callback.onError(new UnsupportedOperationException(
                "Azure AD sign-in is not available here (authority " + authority + ")"));
    }

    /** No sign-in is ever started, so no result is ADAL's. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public ITokenCacheStore getCache() {
        return new ITokenCacheStore() {
            @Override
            public void removeAll() {
            }
        };
    }
}
