/* Stand-in for the Facebook Android SDK 3.x: SDK set-up, which the stand-in does not need. */
package com.facebook;

import android.content.Context;

public final class Settings {

    public static void sdkInitialize(Context context) {
    }
}
