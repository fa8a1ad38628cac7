/* Stand-in for Google Play Services Sign-In API: sign-in answered with the handed account (stub.google.account). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.StubAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    /** Status code of a sign-in the user cancelled. */
    static final int SIGN_IN_CANCELLED = 12501;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Success with the handed account, or a cancelled sign-in when none is handed. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // Ignores data, which the library reads the result from; the handed account decides.
        StubAccount account = StubAccount.handed();
        if (account == null)
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        return new GoogleSignInResult(new GoogleSignInAccount(account.id(), account.email(), account.name), new Status(0));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0));
    }
}
