/* Stand-in for Google Play Services Google+ API: the signed-in person of a connected client. */
package com.google.android.gms.plus;

import com.google.android.gms.common.StubAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;

public class People {

    public interface LoadPeopleResult extends Result {
    }

    /** Null when the client is not signed in. */
    public Person getCurrentPerson(GoogleApiClient client) {
        StubAccount account = client.getStubAccount();
        return account == null ? null : new Person(account.id());
    }
}
