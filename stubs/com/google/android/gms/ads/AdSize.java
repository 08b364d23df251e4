/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve at a version with
 * the APIs the app calls; no ad server exists here. See README.md. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner is about a sixth as high as it is wide, from 50 to 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }
}
