/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve at a version with
 * the APIs the app calls; no ad server exists here. See README.md. */
package com.google.ads.mediation.admob;

/** Names the AdMob network in AdRequest.Builder.addNetworkExtrasBundle. */
public final class AdMobAdapter {
}
