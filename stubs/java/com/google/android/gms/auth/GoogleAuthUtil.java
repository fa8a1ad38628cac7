/* Stand-in for Google Play Services auth: an OAuth token for the handed account (stub.google.account). */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.common.StubAccount;

import java.io.IOException;

public final class GoogleAuthUtil {

    /** Throws GoogleAuthException when no account is handed or the name is not the handed account's email. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        StubAccount account = StubAccount.handed();
        if (account == null || !account.email().equals(accountName))
            throw new GoogleAuthException("BadUsername");
        return "google-token-" + account.name;
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return getToken(context, account.name, scope);
    }
}
