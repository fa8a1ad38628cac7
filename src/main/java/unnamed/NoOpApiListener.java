/*
 * Ignores every API result; the LoginTask it is given is kept in a field that onResult never
 * reads.
 */
package unnamed;

import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaListener;

class NoOpApiListener implements MocaaListener.ApiListener {
    final LoginTask owner;

    NoOpApiListener(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(MocaaApiResult result) {
        // Do nothing.
    }
}
