/*
 * Accepts a logout result and ignores it; the LoginTask it is given is stored but never read.
 */
package unnamed;

import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

/**
 * Dummy.
 */
class NoOpLogoutListener implements MocaaListener.LogoutResultListener {
    final LoginTask owner;

    NoOpLogoutListener(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(MocaaAuthResult result) {
     // Does nothing
    }
}
