/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve at a version with
 * the APIs the app calls; no ad server exists here. See README.md. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code the SDK gives when a request gets no answer from the network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
