/* Stand-in for the Facebook Android SDK 3.x: the states a Session reports to its callback. */
package com.facebook;

public enum SessionState {
    /**
     * The SDK has more states, such as OPENING.
     */
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
