package tw.zenmevik.divination.Code.google;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Ad consent for the EU area. Set CIUL before checkGDPR or makeConsentForm: it gets the stored
 * status, and the choice made on the consent form.
 */
public class Gdpr {
    private static final String[] PUBLISHER_IDS = {"pub-3940256099942544"};
    private final Context thisContext;
    private final ConsentInformation consentInformation;
    private final SharedPreferences mPreferences;
    private ConsentForm form;
    public ConsentInfoUpdateListener CIUL;

    public Gdpr(Context context) {
        thisContext = context;
        consentInformation = ConsentInformation.getInstance(context);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void checkGDPR() {
        consentInformation.requestConsentInfoUpdate(PUBLISHER_IDS, CIUL);
    }

    /**
     * True inside the EEA, and also when the location is unknown.
     */
    public boolean checkEUarea() {
        return consentInformation.isRequestLocationInEeaOrUnknown();
    }

    /**
     * The choice is stored, and written to "npa" as FirebaseAdmob reads it: "0" personalized,
     * "1" non-personalized.
     */
    public void makeConsentForm() {
        form = new ConsentForm.Builder(thisContext)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        consentInformation.setConsentStatus(consentStatus);
                        mPreferences.edit().putString("npa", consentStatus == ConsentStatus.PERSONALIZED ? "0" : "1").apply();
                        CIUL.onConsentInfoUpdated(consentStatus);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }

    /**
     * Withdraws consent: the next start shows the consent form again.
     */
    public void UNKNOWN_GDPR() {
        consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
    }
}
