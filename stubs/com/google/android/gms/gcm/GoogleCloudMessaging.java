package com.google.android.gms.gcm;

/**
 * Stand-in for Google Cloud Messaging (not served here): the token scope for GCM.
 */
public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
