/* Stand-in for Google Play Services Google+ API: the account a connected client signed in with. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Account {

    /** The next sign-in takes the handed account again, so there is no default account to drop. */
    public void clearDefaultAccount(GoogleApiClient client) {
    }

    public String getAccountName(GoogleApiClient client) {
        return client.getStubAccount().email();
    }

    public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
        // Only disconnects; no access is revoked.
        client.disconnect();
        return new PendingResult<Status>(new Status(0));
    }
}
