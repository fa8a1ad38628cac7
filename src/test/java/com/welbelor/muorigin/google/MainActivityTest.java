/*
 * Tests the launcher's permission step through Host.launch. Granting the permissions replaces
 * MainActivity with the game activity and makes it UnityPlayer's current activity. Denying them
 * keeps MainActivity on top with an exit dialog.
 */
package com.welbelor.muorigin.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.unity3d.player.UnityPlayer;
import com.welbelor.muorigin.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Host launchAndAnswer(boolean grant) {
        Host host = new Host();
        host.launch(grant);
        return host;
    }

    @Test
    public void grantedPermissionsStartTheGameActivity() {
        Host host = launchAndAnswer(true);
        assertTrue(host.top() instanceof UnityPlayerNativeActivity);
        // Creating the Unity player is what makes the game activity current.
        assertEquals(host.top(), UnityPlayer.currentActivity);
    }

    @Test
    public void deniedPermissionsShowTheExitDialog() {
        Host host = launchAndAnswer(false);
        assertTrue(host.top() instanceof MainActivity);
        // Checks only that the dialog's message contains the exit text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("앱을 종료 합니다"));
    }
}
