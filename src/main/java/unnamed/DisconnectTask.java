/*
 * Disconnects a game account on the server after first disconnecting the primary login session
 * locally. beforeApiCall starts that local disconnect. DisconnectTaskListener then moves the task
 * to the access-token state on success, or reports the error. execute posts service code, store
 * type, game account number and client IP. DisconnectHttpCallback stores the HTTP outcome on the
 * task, and deliverResult builds the result before calling the listener.
 */
package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.MocaaDevice;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaListener;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class DisconnectTask extends ApiStateMachine {

    private int gameAccountNo;
    private Activity activity;
    MocaaListener.ApiListener listener;
    int statusCode;
    String responseBody;
    Exception error;

    public DisconnectTask(Activity activity, int gameAccountNo, MocaaListener.ApiListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
        this.gameAccountNo = gameAccountNo;
    }

    private String buildDisconnectBody() {
        try {
            final ClientConfig config = MocaaSDK.getSdk().getConfig();
            final String serviceCode = config.getServiceCode();
            final String clientIp = MocaaDevice.getClientIp(this.activity);
            final String storeType = config.getStoreType();

            final JSONObject root = new JSONObject();
            root.put("service_code", StringUtil.nullToEmpty(serviceCode));
            root.put("store_type", StringUtil.nullToEmpty(storeType));
            // gameAccountNo goes in as a JSON number, not as a string.
            root.put("game_account_no", gameAccountNo);
            root.put("params", "");
            root.put("client_ip", StringUtil.nullToEmpty(clientIp));

            return root.toString();
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void execute() {
        try {
            final String serviceUrl = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.DISCONNECT);
            final String postData = buildDisconnectBody();
            final String accessToken = getAccessTokenManager().getAccessToken();

            // 커넥션 생성
            final HttpURLConnection connection = ConnectionFactory.openConnection(serviceUrl, accessToken);

            // 연결 후, 전송
            final HttpRequest request = new HttpRequest();
            request.execute(connection, postData, new DisconnectHttpCallback(this));

        } catch (final Exception e) {
            // The listener is called here without a null check, so this task needs a listener.
            this.listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e));
        }
    }

    @Override
    protected void beforeApiCall() {

        // The local session is dropped before any server call. If the server request later fails,
        // the primary session is already disconnected.
        MocaaSDK.getSdk().getPrimarySession().disconnect(this.activity, new DisconnectTaskListener(this));
    }

    @Override
    protected void deliverResult() {
        final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);
        final MocaaCore sdk = MocaaSDK.getSdk();
        // State is reset only when the server disconnected the account, before the listener is told.
        if (result.isSuccess() && result.getServerReturnCode() == MocaaError.NO_ERROR) {
            sdk.resetState();
        }

        listener.onResult(result);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

}
