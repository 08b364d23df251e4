/* Stand-in for the Consent SDK (com.google.ads.consent), which the registry does not serve; no
 * consent server exists here. See README.md. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
