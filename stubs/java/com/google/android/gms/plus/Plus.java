/* Stand-in for Google Play Services Google+ API: entry points for people and account calls. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api<Void> API = new Api<Void>();
    public static final Scope SCOPE_PLUS_PROFILE = new Scope(null);
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();
}
