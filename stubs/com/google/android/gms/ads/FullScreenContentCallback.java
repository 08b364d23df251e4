/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve at a version with
 * the APIs the app calls; no ad server exists here. See README.md. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
