package tw.zenmevik.divination.Code.google;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

    /**
     * Keeps the interstitial cycle going. A new ad is loaded after dismissal or a failed show, and
     * the static reference is cleared once the ad is shown.
     */
    class InterstitialFullScreenCallback extends FullScreenContentCallback {
        final FirebaseAdmob admob;

        InterstitialFullScreenCallback(FirebaseAdmob admob) {
            this.admob = admob;
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            Log.e("InterstitialAd", "廣告關閉。");
            admob.init_InterstitialAd();///廣告關閉後 重新載入下一個廣告
        }
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            Log.e("InterstitialAd", "廣告無法展示。");
            admob.init_InterstitialAd();///廣告失敗時 重新載入下一個廣告
        }
        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            // Make sure to set your reference to null so you don't
            // show it a second time.
            FirebaseAdmob.mInterstitialAd = null;
            Log.e("InterstitialAd", "廣告已顯示。");
        }
    }
