/* Stand-in for the Consent SDK (com.google.ads.consent), which the registry does not serve; no
 * consent server exists here. See README.md. */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the consent status on the device. With no consent server the location stays unknown, and
 * an update fails, unless a debug geography has been set.
 */
public class ConsentInformation {
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("com.google.ads.consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void setDebugGeography(DebugGeography geography) {
        preferences.edit().putString("geography", geography.name()).apply();
    }

    private DebugGeography getDebugGeography() {
        return DebugGeography.valueOf(preferences.getString("geography", DebugGeography.DEBUG_GEOGRAPHY_DISABLED.name()));
    }

    /** Reports after the call returns, as a network answer would. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getDebugGeography() == DebugGeography.DEBUG_GEOGRAPHY_DISABLED) {
                listener.onFailedToUpdateConsentInfo("No consent server: location unknown");
            } else {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return getDebugGeography() != DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString("status", consentStatus.name()).apply();
    }
}
