/*
 * Final step of the Facebook login. It handles the /me/ids_for_business response, stores every
 * returned id in the provider's friendIds, and rewrites the provider's userId as a comma-joined
 * list before reporting success with that list and the email. A response error or a JSON parse
 * failure is reported to the login listener as a third-party auth failure with a null id and
 * email.
 */
package unnamed;

import android.app.Activity;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookFriendsCallback implements Request.Callback {
    final FacebookAuthProvider owner;
    private final Activity activity;
    private final MocaaListener.LoginResultListener listener;
    FacebookFriendsCallback(FacebookAuthProvider owner, Activity a, final MocaaListener.LoginResultListener l){
        this.owner=owner;
        this.activity=a;
        this.listener=l;
    }
    @Override
    public void onCompleted(Response response) {
        FacebookRequestError error = response.getError();
        try {
            // An error in the response is reported as a failed login.
            if (error == null) {
                // The raw body is parsed again instead of using a graph object; its data array
                // holds objects with an id field, and a missing field throws JSONException.
                JSONObject result = new JSONObject( response.getRawResponse());
                JSONArray friends = result.getJSONArray("data");

                this.owner.friendIds = new ArrayList<String>();
                StringBuilder sb = new StringBuilder();
                String userId = this.owner.userId;
                sb.append(userId);

                int count = friends.length();
                for (int i = 0; i < count; i++) {
                    JSONObject info = friends.getJSONObject(i);
                    String friendId = info.getString("id");
                    this.owner.friendIds.add(friendId);

                    // The user's own id already starts the list, so it is skipped here; e.g.
                    // userId 1 with ids [1, 2, 3] gives "1,2,3" while friendIds holds all three.
                    if (!userId.equals(friendId)) {
                        sb.append(",");
                        sb.append(friendId);
                    }
                }

                this.owner.userId = sb.toString();
                this.owner.updateStatus(activity);

                MocaaAuthResult r = MocaaAuthResult.resultFromSuccess();
                this.listener.onResult(r, this.owner.userId, this.owner.email);
            } else {
                this.listener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, error), null, null);
            }
        } catch (JSONException exception) {
            MocaaAuthResult r = MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, exception);
            this.listener.onResult(r, null, null);
        }
    }
}
