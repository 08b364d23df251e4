/*
 * Runs the launch gate that decides when the main screen may open. onCreate makes a package-named
 * folder in external storage, starts the ad-id task, then checks consent: inside the EU area a
 * known consent moves on, while an unknown one opens the consent form; outside it, or when the
 * consent lookup fails, the privacy-policy dialog is shown until accepted. Each accepted path
 * reaches updateAPP, which offers an immediate Play update and then calls permission(), and
 * permission() ends in Tomain once both network permissions are granted. Every step advances from
 * an asynchronous callback, so the order is set by these callbacks rather than by onCreate.
 */
package tw.zenmevik.divination;

import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.splashscreen.SplashScreen;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.io.File;

import tw.zenmevik.divination.Code.google.FirebaseAdmob;
import tw.zenmevik.divination.Code.google.Gdpr;
import tw.zenmevik.divination.Code.google.privacypolicy;

public class SplashScreenActivity extends AppCompatActivity {

    SplashScreen splashScreen;
    FirebaseAdmob FA;

    /**
     * Request code shared by requestPermissions and the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_ALL = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SplashScreen API requires installSplashScreen before super.onCreate; the handle is
        // kept so Tomain can hold the splash on screen.
        splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // From this point on, the back button ends the process instead of stepping back.
        onBackPressed_();

        // Builds <external storage root>/<package name>; mkdir creates only that last level, and a
        // failure is only logged.
        String path = Environment.getExternalStorageDirectory().getPath();
        String PackageName = getApplicationContext().getPackageName();
        String pathString = path + File.separator + PackageName;
        // 建立檔案物件
        File f = new File(pathString);
        // 若「f」不存在才執行
        if (!f.exists()) {
            // 建立資料夾
            boolean isCreated = f.mkdir();
            Log.e("新增資料夾", String.valueOf(isCreated));
        }

        FA = new FirebaseAdmob(this);
        FA.AdIdTask();

        // Starts the consent check; everything after it runs from callbacks.
        GDPR();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listener must be assigned before checkGDPR runs, because the lookup reports back through
     * CIUL.
     */
    public void GDPR() {
        Gdpr Gdpr = new Gdpr(this);
        Gdpr.CIUL = new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The EU-area check is made inside the callback, so consent status only matters
                // for users in that area.
                if (Gdpr.checkEUarea()) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            //已授予个性化广告的同意权
                            Log.e("GDPR", "用戶已授予個性化廣告的同意權");
                            FA.initAnalytics();
                            updateAPP();
                            break;
                        case NON_PERSONALIZED:
                            //已授予非个性化广告的同意权
                            Log.e("GDPR", "用戶已授予非個性化廣告的同意權");
                            FA.initAnalytics();
                            updateAPP();
                            break;
                        // UNKNOWN and any other status open the consent form and do not call
                        // updateAPP here.
                        case UNKNOWN:
                            //没有授予也没有拒绝同意个性化或非个性化广告
                            Gdpr.makeConsentForm();
                            Log.e("GDPR", "用戶既未授予也未拒絕同意個性化或非個性化廣告");
                            break;
                        default:
                            Gdpr.makeConsentForm();
                            break;
                    }
                } else {
                    Log.e("GDPR", "用戶 不是 位於歐洲經濟區");
                    privacypolicy();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                privacypolicy();
            }
        };
        Gdpr.checkGDPR();
    }

    /**
     * Key("1") is stored on accept and Key("0") on decline, so a stored "0" means not yet accepted
     * and the dialog appears again on every launch until it is accepted.
     */
    public void privacypolicy() {
        //判斷要不要顯示隱私權政策
        privacypolicy privacypolicy = new privacypolicy(this);
        if (privacypolicy.privacypolicyKEY.equals("0")) {
            privacypolicy.Loadweb();
            privacypolicy.nok = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Declining stores "0", resets and disables analytics, then ends the process,
                    // so the app cannot be used without accepting.
                    privacypolicy.Key("0");
                    FA.resetAnalyticsData_();
                    FA.setAnalyticsCollectionEnabled_(false);
                    System.exit(0);
                }
            };
            privacypolicy.ok = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // updateAPP only starts an asynchronous check, so the key, analytics init and
                    // collection flag below are set before its listeners fire.
                    updateAPP();
                    privacypolicy.Key("1");
                    FA.initAnalytics();
                    FA.setAnalyticsCollectionEnabled_(true);
                }
            };
            privacypolicy.openWebAlert();
        } else {
            updateAPP();
        }
    }

    /**
     * Every outcome ends in permission(): no update, update not allowed as IMMEDIATE, a failure to
     * start the flow, or a failed lookup.
     */
    public void updateAPP() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask
                .addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)) {
                            try {
                                // Request code 200 brings the result of the update flow back to
                                // onActivityResult.
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, IMMEDIATE, SplashScreenActivity.this, 200);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                                permission();
                            }
                        } else {
                            permission();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The failure is logged after permission() is called, so launch continues even
                // when the update lookup fails.
                permission();
                Log.e("appUpdateInfo", String.valueOf(e));
            }
        });
    }

    //主要畫面
    public void Tomain() {
        // A condition that always returns true keeps the splash visible, so nothing else shows
        // before this activity finishes.
        splashScreen.setKeepOnScreenCondition(() -> true);

        // Scene-transition options give StartActivity the window transition it sets for itself.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(SplashScreenActivity.this);
        startActivity(new Intent(SplashScreenActivity.this, StartActivity.class), options.toBundle());
        finish();
    }

    /**
     * INTERNET and ACCESS_NETWORK_STATE are normal-protection permissions, granted at install when
     * declared, so the request branch is normally skipped and Tomain runs directly.
     */
    public void permission() {
        String[] permissions = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE
        };
        if (!hasPermissions(this, permissions))
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_ALL);
        else
            Tomain();
    }

    /**
     * A null context or null array counts as granted, as does an empty array, e.g.
     * hasPermissions(ctx) with no names returns true; the first denied name returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                // Any result other than RESULT_OK from the update flow continues to permission();
                // on RESULT_OK this method takes no further step.
                if (resultCode != Activity.RESULT_OK)
                    permission();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_ALL:
                // Only the first result is checked; an empty array, as when the request is
                // interrupted, goes to the denial branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Tomain();
                } else {
                    // True when the user has denied once without choosing "don't ask again", so
                    // asking again can still show the system prompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        //使用者已經拒絕過一次
                        String Permission_msg = "App需要受予權限 才能正常執行備份功能";
                        new AlertDialog.Builder(SplashScreenActivity.this, R.style.MyDialogTheme)
                                .setTitle("權限")
                                .setMessage(Permission_msg)
                                .setPositiveButton("受予", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(SplashScreenActivity.this, permissions, PERMISSION_ALL);
                                    }
                                })
                                .show();
                    } else {
                        //使用者按下拒絕(不在顯示)
                        String Permission_msg = "請手動受予權限 App才能正常執行備份功能 " + "\n" +
                                "點擊權限 > 點擊未受予的項目 " + "\n" +
                                "設定完成後 請手動開啟APP";

                        new AlertDialog.Builder(SplashScreenActivity.this, R.style.MyDialogTheme)
                                .setTitle("權限")
                                .setMessage(Permission_msg)
                                .setPositiveButton("受予", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // After "don't ask again" the system prompt no longer
                                        // appears, so this opens the app's details screen in
                                        // system settings and closes the splash; the user must
                                        // start the app again.
                                        Intent i = new Intent();
                                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        i.setData(Uri.parse("package:" + getPackageName()));
                                        startActivity(i);
                                        finish();
                                    }
                                })
                                .show();
                    }
                }
        }
    }

    /**
     * Registered with this activity as lifecycle owner, so the callback is active only while the
     * activity is started.
     */
    public void onBackPressed_() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                System.exit(0);
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }


}
