/* Stand-in for the Facebook Android SDK 3.x: the HTTP method of a Graph request. */
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET here; the SDK also has POST and DELETE.
     */
    GET
}
