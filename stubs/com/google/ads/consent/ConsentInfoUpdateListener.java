/* Stand-in for the Consent SDK (com.google.ads.consent), which the registry does not serve; no
 * consent server exists here. See README.md. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
