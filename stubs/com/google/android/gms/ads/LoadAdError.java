/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve at a version with
 * the APIs the app calls; no ad server exists here. See README.md. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }

    /** What every load gets here: no ad server answers. */
    public static LoadAdError noAdServer(String adUnitId) {
        return new LoadAdError("No ad server for " + adUnitId);
    }
}
