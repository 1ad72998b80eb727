// Stand-in for Play services' PendingResult: no service answers here, so the callback is never
// called.
package com.google.android.gms.common.api;

public class PendingResult<R> {

    public void setResultCallback(ResultCallback<? super R> callback) {
    }
}
