// Stand-in for Play services' Auth entry point: only GoogleSignInApi, whose signOut clears the
// account set through GoogleSignIn.setSignedInAccountForTest; no service answers the result.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.PendingResult;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = client -> {
        GoogleSignIn.getClient(null, null).signOut();
        return new PendingResult<>();
    };
}
