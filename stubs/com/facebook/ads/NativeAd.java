// Stand-in for Audience Network's NativeAd: there is no ad service here, so loading fills
// nothing and reports an error to the listener, also to one set after loadAd() was called.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    private AdListener adListener;
    private boolean loadFailed;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        if (loadFailed) {
            reportNoFill();
        }
    }

    public void loadAd() {
        loadFailed = true;
        reportNoFill();
    }

    private void reportNoFill() {
        if (adListener != null) {
            adListener.onError(this, new AdError());
        }
    }
}
