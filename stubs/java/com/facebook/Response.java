/* Stand-in for the Facebook Android SDK 3.x: a Graph answer, its raw JSON text or its error. */
package com.facebook;

public class Response {

    private final String rawResponse;
    private final FacebookRequestError error;

    Response(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
