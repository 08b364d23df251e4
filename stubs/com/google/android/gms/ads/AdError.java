/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve at a version with
 * the APIs the app calls; no ad server exists here. See README.md. */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
