// Stand-in for Play services' Status: only the type, as the result of GoogleSignInApi.signOut.
package com.google.android.gms.common.api;

public final class Status {
}
