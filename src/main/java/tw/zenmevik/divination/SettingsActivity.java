/*
 * Hosts the settings screen: the activity sets up a toolbar with an up arrow and places
 * SettingsFragment in R.id.content_, and the fragment inflates R.xml.perference and reacts to taps
 * on individual entries. Taps dispatch on preference key to backup and restore calls on HistorySQL
 * and CustomizeSQL, to a consent-revocation flow through Gdpr that relaunches the app, and to a
 * privacy-policy dialog whose buttons switch analytics on or off. The fragment's entry visibility
 * and summaries come from SharedPreferences values ("npa", "SWAnalytics") and from
 * Gdpr.checkEUarea(), read once when the preferences are created.
 */
package tw.zenmevik.divination;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import tw.zenmevik.divination.Code.SQL.CustomizeSQL;
import tw.zenmevik.divination.Code.SQL.HistorySQL;
import tw.zenmevik.divination.Code.google.FirebaseAdmob;
import tw.zenmevik.divination.Code.google.Gdpr;
import tw.zenmevik.divination.Code.google.privacypolicy;

public class SettingsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);

        // Lets AppCompat inflate vector drawables referenced from resources on platform versions
        // without native vector support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar was called on
        // the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // replace, not add: after a configuration change the fragment manager restores the old
        // fragment first, and this swaps in a fresh SettingsFragment instead of stacking a second
        // one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; finishing returns to whatever
        // activity is below in the back stack rather than to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Everything it needs is created in onCreatePreferences, so the click handlers below assume
     * that method has already run.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements
            Preference.OnPreferenceChangeListener {

        /**
         * Kept as a field because the click handlers and dialog callbacks log events and toggle
         * collection through this same instance.
         */
        FirebaseAdmob FA;
        //資料庫
        HistorySQL HistorySQL_DH;
        CustomizeSQL Customize_DH;
        //設定參數
        SharedPreferences mPreferences;
        //GDPR
        Gdpr Gdpr;

        /**
         * Held as a field so the privacy-policy dialog callbacks, which run later, can still
         * update the checkbox and its summary.
         */
        CheckBoxPreference SWAnalytics_p;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.perference, rootKey);

            FA = new FirebaseAdmob(getActivity());
            FA.init_banner_AdView(getActivity());

            // 取得Preference的資料
            mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            HistorySQL_DH = new HistorySQL(getActivity());
            Customize_DH = new CustomizeSQL(getActivity());

            Gdpr = new Gdpr(getActivity());

            // A missing "npa" value reads as "1", so a fresh install gets the R.string.GDPR_T
            // summary.
            String npa = mPreferences.getString("npa", "1");

            Preference UNKNOWN_GDPR = findPreference("UNKNOWN_GDPR");
            Preference privacypolicy = findPreference("privacypolicy");
            Preference ResetAnalyticsData = findPreference("ResetAnalyticsData");

            ResetAnalyticsData.setVisible(false);

            // Only "1" and "0" are matched; any other stored value leaves the summary as defined
            // in the XML.
            if (npa.equals("1")) {
                UNKNOWN_GDPR.setSummary(getResources().getString(R.string.GDPR_T));
            } else if (npa.equals("0")) {
                UNKNOWN_GDPR.setSummary(getResources().getString(R.string.GDPR_F));
            }
            // Exactly one of the two entries is visible: inside the EU area the consent-revocation
            // entry shows, otherwise the privacy-policy entry shows.
            if (Gdpr.checkEUarea()) {    //有在歐盟境內
                UNKNOWN_GDPR.setVisible(true);
                privacypolicy.setVisible(false);
            } else {    //不是在歐盟境內
                UNKNOWN_GDPR.setVisible(false);
                privacypolicy.setVisible(true);
            }

            // Defaults to true, so with nothing stored the summary reads "true".
            Boolean Analytics = mPreferences.getBoolean("SWAnalytics", true);

            SWAnalytics_p = findPreference("SWAnalytics");

            SWAnalytics_p.setSummary(String.valueOf(Analytics));

            Log.e("initAnalytics", String.valueOf(Analytics));
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Keys not listed here fall through to the superclass without any extra action.
            switch (preference.getKey()) {
                case "Timereduction":
                    // Both callbacks are empty, so the outcome of the import is not reported on
                    // this screen.
                    HistorySQL_DH.setOnImportFinishListener(new HistorySQL.onDataImportReadyCallback() {
                        @Override
                        public void onDataReady(Boolean done) {

                        }

                        @Override
                        public void onDatafail(Boolean fail) {

                        }
                    });
                    HistorySQL_DH.sw_open_file();
                    break;
                case "TimeBackup":
                    HistorySQL_DH.sw_save_file();
                    break;
                case "CustomizeBackup":
                    Customize_DH.sw_save_file();
                    break;
                case "Customizereduction":
                    // CustomizeSQL takes the callback type declared on HistorySQL, so both helpers
                    // share one listener interface.
                    Customize_DH.setOnImportFinishListener(new HistorySQL.onDataImportReadyCallback() {
                        @Override
                        public void onDataReady(Boolean done) {

                        }

                        @Override
                        public void onDatafail(Boolean fail) {

                        }
                    });
                    Customize_DH.sw_open_file();
                    break;
                case "UNKNOWN_GDPR":

                    // The event is logged before collection is switched off, so this last event is
                    // still recorded.
                    FA.FirebaseAnalytics_Event("設定", "GDPR撤消同意");
                    FA.setAnalyticsCollectionEnabled_(false);
                    Gdpr.UNKNOWN_GDPR();

                    // Relaunches the app through its launch intent with FLAG_ACTIVITY_CLEAR_TASK
                    // added; a null launch intent skips the relaunch.
                    Intent i = getActivity().getPackageManager()
                            .getLaunchIntentForPackage(getActivity().getPackageName());
                    if (i != null) {
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(i);
                    }

                    break;

                case "ResetAnalyticsData":

                    FA.resetAnalyticsData_();

                    break;

                case "privacypolicy":
                    privacypolicy privacypolicy = new privacypolicy(getActivity());
                    privacypolicy.Loadweb();
                    // Declining unchecks the analytics box, stores "0" through Key, then
                    // relaunches the app the same way as the revocation branch.
                    privacypolicy.nok = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SWAnalytics_p.setChecked(false);

                            privacypolicy.Key("0");


                            Intent i = getActivity().getPackageManager()
                                    .getLaunchIntentForPackage(getActivity().getPackageName());
                            if (i != null) {
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getActivity().startActivity(i);
                            }
                        }
                    };
                    // Accepting dismisses the dialog, re-enables collection, then checks the box
                    // and stores "1" through Key.
                    privacypolicy.ok = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            FA.setAnalyticsCollectionEnabled_(true);

                            // setAnalyticsCollectionEnabled_ has just stored true, so the summary
                            // shows the new value.
                            Boolean Analytics = mPreferences.getBoolean("SWAnalytics", true);
                            SWAnalytics_p.setSummary(String.valueOf(Analytics));
                            // setChecked on a persistent CheckBoxPreference also writes true to
                            // the "SWAnalytics" key.
                            SWAnalytics_p.setChecked(true);

                            privacypolicy.Key("1");
                        }
                    };
                    privacypolicy.openWebAlert();
                    FA.FirebaseAnalytics_Event("設定", "隱私權政策");

                    break;
                case "SWAnalytics":
                    // By the time this runs the checkbox has already toggled and stored its new
                    // state, so the summary shows the value just chosen, e.g. "false" after
                    // unchecking.
                    Boolean Analytics = mPreferences.getBoolean("SWAnalytics", true);
                    SWAnalytics_p.setSummary(String.valueOf(Analytics));
                    break;

            }
            // Passing the preference on keeps the default click handling for every key, including
            // those handled above.
            return super.onPreferenceTreeClick(preference);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            switch (key) {
                case "automatic":
                    break;
                case "reduction":
                    break;
                case "Manual":
                    break;
                case "notification":
                    break;
            }
            // Returning false tells the framework to reject the new value for any preference this
            // listener is attached to; no key above changes that.
            return false;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
}
