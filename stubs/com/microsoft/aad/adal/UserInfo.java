package com.microsoft.aad.adal;

/**
 * Stand-in for ADAL (not served here): the signed-in user of an {@link AuthenticationResult}.
 */
public class UserInfo {

    private final String userId;
    private final String givenName;
    private final String familyName;
    private final String displayableId;

    public UserInfo(String userId, String givenName, String familyName, String displayableId) {
        this.userId = userId;
        this.givenName = givenName;
        this.familyName = familyName;
        this.displayableId = displayableId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getDisplayableId() {
        return displayableId;
    }
}
