/* Stand-in for IGAWorks adbrix: logs a purchase event and records nothing else. */
package com.igaworks.adbrix;

import android.util.Log;

public class IgawAdbrix {

    public static void buy(String price) {
        Log.d("IgawAdbrix", "buy " + price);
    }
}
