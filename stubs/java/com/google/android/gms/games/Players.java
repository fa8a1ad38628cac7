/* Stand-in for Google Play Games services: the signed-in player, derived from the handed account. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    public String getCurrentPlayerId(GoogleApiClient client) {
        return "g" + client.getStubAccount().id();
    }
}
