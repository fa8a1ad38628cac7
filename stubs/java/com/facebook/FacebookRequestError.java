/* Stand-in for the Facebook Android SDK 3.x: the error a Graph request answers with. */
package com.facebook;

public class FacebookRequestError {

    /**
     * Unlike the SDK, no getter reads this message.
     */
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
