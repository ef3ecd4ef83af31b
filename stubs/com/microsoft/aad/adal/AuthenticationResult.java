package com.microsoft.aad.adal;

/**
 * Stand-in for ADAL (not served here): a token and its user; the stand-in never signs anyone in,
 * so it never makes one.
 */
public class AuthenticationResult {

    private final String accessToken;
    private final UserInfo userInfo;

    public AuthenticationResult(String accessToken, UserInfo userInfo) {
        this.accessToken = accessToken;
        this.userInfo = userInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
