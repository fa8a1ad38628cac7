/* Stand-in for the Unity engine's player: the view the game activity shows, the activity the plug-in works in (currentActivity), and UnitySendMessage, which prints and records each message sent to the game's scripts. */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Each message sent, in order, as printed: "UnitySendMessage <obj> <method> <msg>". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /**
     * Prints and records only; Unity calls that GameObject's method instead.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String message = "UnitySendMessage " + obj + " " + method + " " + msg;
        System.out.println(message);
        messages.add(message);
    }

    /** The engine stops: it no longer works in the activity. */
    public void quit() {
        if (currentActivity == getContext())
            currentActivity = null;
    }
}
