// Stand-in for Google Mobile Ads' InitializationStatus: no adapters, so nothing to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
