package unnamed;

import com.welbelor.mocaa.MocaaDevice;
import com.welbelor.mocaa.MocaaSDK;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the connections the requests send through: each is an unconnected POST with output
 * enabled, since HttpRequestTask always writes a body.
 */
class ConnectionFactory {

    /**
     * Platform API. The server decrypts the body with the key made from the access token and the
     * UUID sent here, under the header names of MocaaSDK.getCSWebViewHeader.
     */
    static HttpURLConnection createConnection(String url, String token) throws IOException {
        ClientConfig config = MocaaSDK.getSdk().getConfig();
        HttpURLConnection connection = openPost(url);
        // The platform uses its own header names, not the standard Authorization header.
        connection.setRequestProperty("X-WELBELOR-Authorization", "Bearer " + token);
        connection.setRequestProperty("X-WELBELOR-UUID", MocaaDevice.getCachedUUID());
        connection.setRequestProperty("X-WELBELOR-ServiceCode", config.getServiceCode());
        connection.setRequestProperty("X-WELBELOR-StoreType", config.getStoreType());
        return connection;
    }

    /**
     * Same as createConnection.
     */
    static HttpURLConnection openConnection(String url, String token) throws IOException {
        return createConnection(url, token);
    }

    /**
     * OAuth token endpoints, which take a plain form body.
     */
    static HttpsURLConnection openHttpsConnection(String url) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) openPost(url);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        return connection;
    }

    static HttpsURLConnection openConnection(String url) throws IOException {
        return openHttpsConnection(url);
    }

    /**
     * Sign-in providers' user info, authorized with the provider's access token.
     */
    static HttpURLConnection openAuthorizedConnection(String url, String token) throws IOException {
        HttpURLConnection connection = openPost(url);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        return connection;
    }

    static HttpURLConnection openTokenConnection(String url, String token) throws IOException {
        return openAuthorizedConnection(url, token);
    }

    private static HttpURLConnection openPost(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // openPost returns the connection unconnected: the method and headers can only be set
        // before it connects.
        connection.setRequestMethod("POST");
        // Output must be enabled before HttpRequestTask can write the body.
        connection.setDoOutput(true);
        return connection;
    }
}
