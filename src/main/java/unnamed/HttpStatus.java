/*
 * Holds the two HTTP status codes that the request callbacks compare against; the class cannot be
 * instantiated.
 */
package unnamed;

public final class HttpStatus {
    public static final int OK = 200;
    public static final int UNAUTHORIZED = 401;

    // prevent instantiate
    private HttpStatus() {
        super();
    }
}
