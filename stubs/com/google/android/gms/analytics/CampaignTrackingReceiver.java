// Stand-in for Play services' CampaignTrackingReceiver: there is no analytics service here, so the
// install referrer broadcast is not reported anywhere; subclasses do their own work in onReceive.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
