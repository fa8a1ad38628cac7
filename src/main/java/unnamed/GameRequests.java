package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

import org.json.JSONObject;

/**
 * Static factories only; the private constructor blocks instances. Each returns a LogTask that the
 * caller must start, and only the target and the content's type differ.
 */
public class GameRequests {

    private GameRequests()
    {
    }

    public static LogTask createGameRequest(Activity activity, String content, String primaryCode, String secondaryCode, MocaaListener.ApiListener listener)
    {
        return new LogTask(LogTask.LogTarget.Game, activity, content, primaryCode, secondaryCode, listener);
    }

    /**
     * The JSON overload always targets Platform; no JSON overload exists for Game.
     */
    public static LogTask createPlatformRequestFromJson(Activity activity, JSONObject content, String primaryCode, String secondaryCode, MocaaListener.ApiListener listener)
    {
        return new LogTask(LogTask.LogTarget.Platform, activity, content, primaryCode, secondaryCode, listener);
    }

    public static LogTask createPlatformRequest(Activity activity, String content, String primaryCode, String secondaryCode, MocaaListener.ApiListener listener)
    {
        return new LogTask(LogTask.LogTarget.Platform, activity, content, primaryCode, secondaryCode, listener);
    }

}
