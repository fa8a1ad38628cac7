/* Stand-in for Google Play Services: OAuth scope names. */
package com.google.android.gms.common;

public final class Scopes {
    public static final String PROFILE = "profile";
}
