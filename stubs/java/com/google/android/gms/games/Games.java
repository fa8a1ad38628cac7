/* Stand-in for Google Play Games services: sign-in data of a connected client, taken from the handed account. */
package com.google.android.gms.games;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.StubAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Games {

    public static final Api<GamesOptions> API = new Api<GamesOptions>();
    public static final Scope SCOPE_GAMES = new Scope(null);
    public static final Players Players = new Players();

    public static final class GamesOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * The flag is ignored in this stub, unlike the library's builder, which keeps it in
             * the options it builds.
             */
            public Builder setRequireGooglePlus(boolean requireGooglePlus) {
                return this;
            }

            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    public static final class GetServerAuthCodeResult implements Result {
        private final Status status;
        private final String code;

        GetServerAuthCodeResult(Status status, String code) {
            this.status = status;
            this.code = code;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }
    }

    /** A one-off code for the game server; fails with SIGN_IN_REQUIRED (4) when the client is not signed in. */
    public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(GoogleApiClient client, String serverClientId) {
        StubAccount account = client.getStubAccount();
        if (account == null)
            return new PendingResult<GetServerAuthCodeResult>(new GetServerAuthCodeResult(new Status(4), null));
        return new PendingResult<GetServerAuthCodeResult>(new GetServerAuthCodeResult(new Status(0),
                "games-code-" + account.id() + "-" + serverClientId));
    }

    /** The app id from the manifest meta-data com.google.android.gms.games.APP_ID, or null. */
    public static String getAppId(GoogleApiClient client) {
        Context context = client.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object appId = info.metaData == null ? null : info.metaData.get("com.google.android.gms.games.APP_ID");
            return appId == null ? null : appId.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getCurrentAccountName(GoogleApiClient client) {
        return client.getStubAccount().email();
    }

    public static PendingResult<Status> signOut(GoogleApiClient client) {
        // Signs nothing out in this stub: the client keeps its account and stays connected,
        // whereas the library's call signs the player out.
        return new PendingResult<Status>(new Status(0));
    }
}
