package com.microsoft.aad.adal;

/**
 * Stand-in for ADAL (not served here): when sign-in may prompt the user.
 */
public enum PromptBehavior {
    Auto
}
