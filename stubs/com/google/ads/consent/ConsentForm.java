/* Stand-in for the Consent SDK (com.google.ads.consent), which the registry does not serve; no
 * consent server exists here. See README.md. */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The consent form: a plain dialog that offers the ad choices and reports the one taken. */
public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    public void load() {
        // Reports loaded on the next main-loop pass without fetching anything, unlike the SDK,
        // which loads its form over the network first.
        new Handler(Looper.getMainLooper()).post(listener::onConsentFormLoaded);
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("廣告同意")
                .setMessage("本應用程式以廣告維持，請選擇要顯示的廣告類型。")
                .setCancelable(false);
        // No ad-free button is offered and userPrefersAdFree is always false here, unlike the
        // SDK's form.
        if (personalizedOption) {
            dialog.setPositiveButton("個人化廣告",
                    (d, which) -> listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false));
        }
        if (nonPersonalizedOption) {
            dialog.setNegativeButton("非個人化廣告",
                    (d, which) -> listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false));
        }
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
