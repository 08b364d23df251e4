/*
 * Wraps the Mobile Ads SDK and Firebase Analytics behind one object built from a Context. The
 * constructor initializes the ads SDK, registers test device IDs and then builds the shared
 * AdRequest through a Gdpr check. Banner, in-layout and interstitial loads all reuse that request,
 * so they must be called on a constructed instance. The loaded interstitial sits in a static
 * field: interstitial_show displays it, and InterstitialFullScreenCallback clears it once shown
 * and reloads after dismissal or failure. Analytics collection is switched on or off from a value
 * kept in the default SharedPreferences, and AdIdTask sets the advertising ID as the Analytics
 * user ID in the background.
 */
package tw.zenmevik.divination.Code.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.zenmevik.divination.R;

public class FirebaseAdmob {
    private final Context thisContext;
    private final FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, so every FirebaseAdmob instance and InterstitialFullScreenCallback share the same
     * loaded ad.
     */
    public static InterstitialAd mInterstitialAd;
    SharedPreferences mPreferences;
    private AdRequest request;
    /**
     * One of the device IDs registered below as test devices.
     */
    String txtTestDevice = "D26743200698C91916D8C5DB54C91E6D";///Nexus5x
    public FirebaseAdmob(Context Context) {
        thisContext = Context;
        MobileAds.initialize(thisContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {///初始化狀態
                Log.e("ADMOB", String.valueOf(initializationStatus));
            }
        });
        Log.e("ADMOB", "start");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(thisContext);///初始化 FirebaseAnalytics
        mPreferences = PreferenceManager.getDefaultSharedPreferences(Context);//偏好設置
        List<String> testDeviceIds = new ArrayList<>();///設定測試裝置
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add(txtTestDevice);
        // Starts from the SDK's current configuration, so its other settings are kept and only the
        // test device list is replaced.
        RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        // The request is built here from the region check. CCPA_Admob is not part of this choice;
        // it replaces the request only when called directly.
        request_checkEUarea();
    }

    public void request_checkEUarea() {
        Gdpr mGdpr = new Gdpr(thisContext);
        if (mGdpr.checkEUarea()) {
            GDPR_Admob();
        } else {
            normal_Admob();
        }
    }

    public void normal_Admob() {
        ///---普通
        request = new AdRequest.Builder().build();
    }

    public void GDPR_Admob() {///歐盟
        // With no stored value, the default "1" asks for non-personalized ads until the preference
        // has been set.
        String NPA = mPreferences.getString("npa", "1");
        Log.e("GDPR_Admob_Preferences", NPA);
        Bundle extras = new Bundle();
        extras.putString("npa", NPA);
        ///--GDPR 依偏好設定決定是否使用個人化廣告
        request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    public void CCPA_Admob() {///加州
        // Defaults to 1, which turns restricted data processing on until a preference is stored.
        int RDP = mPreferences.getInt("rdp", 1);
        Bundle extras = new Bundle();
        extras.putInt("rdp", RDP);///--CCPA 依偏好設定決定是否限制資料處理
        request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    /**
     * Logs the standard select_content event with content_type and item_id parameters.
     */
    public void FirebaseAnalytics_Event(String content_type, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", content_type);///內容類別
        bundle.putString("item_id", id);///項目ID
        mFirebaseAnalytics.logEvent("select_content", bundle);
    }

    public void init_banner_AdView(final Activity activity) {
        // The activity's layout must contain a RelativeLayout with id adView, which receives the
        // banner that is created here.
        final RelativeLayout drawerLayout = activity.findViewById(R.id.adView);
        final AdView AdView = new AdView(activity);
        AdView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));///廣告單元ID
        drawerLayout.addView(AdView);///添加到佈局
        // The width comes from getAdSize, so the banner fills the screen width in the current
        // orientation.
        AdView.setAdSize(getAdSize(activity));

        AdView.loadAd(request);

        ///載入失敗時隱藏廣告
        AdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(LoadAdError LoadAdError) {
                AdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The AdView comes from the layout. The unit ID and size are not set here, so they must
     * already be on that view before loadAd.
     */
    public void NativeExpressAdView(View view) {
        AdView adView = view.findViewById(R.id.adView);
        adView.loadAd(request);
        ///載入失敗時隱藏廣告
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(LoadAdError LoadAdError) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loading is asynchronous. On success the ad is stored in the static field and given its
     * full-screen callback; on failure the field is cleared so later shows trigger a new load.
     */
    public void init_InterstitialAd() {
        final String Interstitial = thisContext.getString(R.string.interstitial_ad_unit_id);
        InterstitialAd.load(thisContext, Interstitial, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // 保存載入的廣告 並設定顯示時的回呼
                mInterstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(FirebaseAdmob.this));
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e("InterstitialAd_Failed", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * The target activity, if given, is started first, and the interstitial is then shown over it.
     * With no ad ready, nothing is shown and a load starts for a later call.
     */
    public void interstitial_show(final Activity activity, Class<?> t) {
        if (t != null) {
            Intent intent = new Intent(activity, t);
            activity.startActivity(intent);
        }

        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        } else {
            init_InterstitialAd();///廣告尚未準備好時 重新載入下一個廣告
            Log.e("InterstitialAd", "插頁式廣告尚未準備好。");
        }
    }

    ///---依偏好設定啟用或停用 Analytics 收集
    public void initAnalytics() {
        // Defaults to true, so collection stays on unless the user has switched it off.
        boolean SWAnalytics = mPreferences.getBoolean("SWAnalytics", true);
        Log.e("initAnalytics", String.valueOf(SWAnalytics));
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(SWAnalytics);
    }

    public void setAnalyticsCollectionEnabled_(boolean SWAnalytics) {
        ///---儲存設定到偏好設定
        final SharedPreferences.Editor edit = mPreferences.edit();
        edit.putBoolean("SWAnalytics", SWAnalytics);
        // apply saves asynchronously, while collection is switched right away on the next line.
        edit.apply();
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(SWAnalytics);///---執行是否收集
    }

    public void resetAnalyticsData_() {
        mFirebaseAnalytics.resetAnalyticsData();
        Toast.makeText(thisContext, "執行resetAnalyticsData", Toast.LENGTH_SHORT).show();
    }

    /**
     * The ID arrives later: read it from the task's success listener.
     */
    public Task<String> getAppInstanceId() {
        return mFirebaseAnalytics.getAppInstanceId();
    }

    public String getFirebaseInstanceId() {
        return mFirebaseAnalytics.getFirebaseInstanceId();
    }

    public void setUserId(String AdvertisingId) {
        mFirebaseAnalytics.setUserId(AdvertisingId);///---以 ID 串連用戶資料
    }

    public void AdIdTask() { ///---取得Google廣告ID
        // Casts the stored context, so this instance must have been built from an Activity.
        new AdIdTask((Activity) thisContext).execute();///將特定使用部分以弱參考
    }

    private AdSize getAdSize(Activity dl) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = dl.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp for the adaptive size. For example, 1080 px at density 2.625 gives
        // 411 dp.
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(thisContext, adWidth);
    }

    ///---在背景取得Google廣告ID 並設為使用者ID
    private static class AdIdTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<Activity> mActivity;///---弱參考

        public AdIdTask(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Returns an empty string when the activity is gone or when the ID lookup throws.
         */
        protected String doInBackground(Void... params) {
            String advertId = "";
            Activity activity = mActivity.get();
            if (activity == null) {
                return advertId;
            }
            try {///---取得ID---需放後台
                advertId = AdvertisingIdClient.getAdvertisingIdInfo(
                        activity.getApplicationContext()
                ).getId();
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.e("getId_AdIdTask", "GooglePlayServices not available.");
            } catch (GooglePlayServicesRepairableException | IOException exception) {
            }
            return advertId;
        }

        protected void onPostExecute(String result) {
            Log.e("getId_AdIdTask", result);
            Activity activity = mActivity.get();
            // With the activity gone there is no context to build FirebaseAdmob from.
            if (activity == null) {
                return;
            }
            // Builds a fresh FirebaseAdmob from the still-live activity just to pass the ID to
            // Analytics as the user ID.
            FirebaseAdmob mFirebaseAds = new FirebaseAdmob(activity);
            mFirebaseAds.setUserId(result);
        }
    }
}
