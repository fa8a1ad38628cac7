/*
 * Hands the product request's HTTP reply to its ProductTask. A 401 status, tested with the
 * standard HttpURLConnection constant, clears the access token and sets STATUS_NEED_ACCESSTOKEN.
 * Other replies are stored before STATUS_CALLBACK is set.
 */
package unnamed;

import java.net.HttpURLConnection;

class ProductTaskCallback implements HttpRequest.ResponseCallback {
    final ProductTask owner;

    ProductTaskCallback(ProductTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int httpStatusCode, String body, Exception ex) {
        if (HttpURLConnection.HTTP_UNAUTHORIZED == httpStatusCode) {
            owner.getAccessTokenManager().clearToken();
            owner.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
        } else {
            owner.statusCode = httpStatusCode;
            owner.responseBody = body;
            owner.error = ex;
            owner.setState(ApiStateMachine.State.STATUS_CALLBACK);
        }
    }
}
