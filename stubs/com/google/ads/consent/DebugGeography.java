/* Stand-in for the Consent SDK (com.google.ads.consent), which the registry does not serve; no
 * consent server exists here. See README.md. */
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED, DEBUG_GEOGRAPHY_EEA, DEBUG_GEOGRAPHY_NOT_EEA
}
