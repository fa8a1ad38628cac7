package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

import org.json.JSONObject;

/**
 * Static factories only; the private constructor blocks instances. Each returns a LogTask that the
 * caller must start, and only the target and the key types differ.
 */
public class GameRequests {

    private GameRequests()
    {
    }

    public static LogTask createGameRequest(Activity activity, String key1, String key2, String requestKey, MocaaListener.ApiListener listener)
    {
        return new LogTask(LogTask.LogTarget.Game, activity, key1, key2, requestKey, listener);
    }

    /**
     * The JSON overload always targets Platform; no JSON overload exists for Game.
     */
    public static LogTask createPlatformRequestFromJson(Activity activity, JSONObject key1, String key2, String requestKey, MocaaListener.ApiListener listener)
    {
        return new LogTask(LogTask.LogTarget.Platform, activity, key1, key2, requestKey, listener);
    }

    public static LogTask createPlatformRequest(Activity activity, String key1, String key2, String requestKey, MocaaListener.ApiListener listener)
    {
        return new LogTask(LogTask.LogTarget.Platform, activity, key1, key2, requestKey, listener);
    }

}
