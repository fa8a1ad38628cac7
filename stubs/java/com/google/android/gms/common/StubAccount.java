/* Stand-in for Google Play Services: the Google account that the run or test hands over in the system property stub.google.account. */
package com.google.android.gms.common;

/**
 * The property holds a user name such as "alice"; the account's email is "alice@gmail.example" and
 * its id a number derived from the name. An empty or unset property means no account is handed.
 */
public final class StubAccount {

    public final String name;

    private StubAccount(String name) {
        this.name = name;
    }

    /** The handed account, or null when none is handed. */
    public static StubAccount handed() {
        String name = System.getProperty("stub.google.account", "").trim();
        return name.isEmpty() ? null : new StubAccount(name);
    }

    public String email() {
        return name + "@gmail.example";
    }

    public String id() {
        return Long.toString(name.hashCode() & 0xffffffffL);
    }
}
