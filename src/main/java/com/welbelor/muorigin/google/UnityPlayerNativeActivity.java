package com.welbelor.muorigin.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.muorigin.sdk.MocaaSDKPlugin;

/**
 * The game activity: shows the Unity player, and hands its lifecycle on to the SDK plug-in and the
 * results of the screens the SDK opens (browser, sign-in, billing) to the SDK.
 */
public class UnityPlayerNativeActivity extends Activity {

    private UnityPlayer unityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the player makes this the activity the plug-in works in.
        unityPlayer = new UnityPlayer(this);
        setContentView(unityPlayer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The plug-in hears of start and stop after the platform has handled them.
        MocaaSDKPlugin.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MocaaSDKPlugin.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the launching one.
        setIntent(intent);
        MocaaSDKPlugin.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result comes to the SDK, including those of screens the game didn't open through
        // it.
        MocaaSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The plug-in is told before the player quits and before super, while the activity is
        // still whole.
        MocaaSDKPlugin.onDestroy(this);
        unityPlayer.quit();
        super.onDestroy();
    }
}
