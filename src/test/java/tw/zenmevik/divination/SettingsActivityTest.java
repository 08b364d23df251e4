/*
 * Robolectric tests of the settings screen: which consent entries show for EEA and non-EEA
 * geographies set through the consent stub, what withdrawing consent or answering the privacy
 * policy stores in default preferences, the analytics summary, and history and note backups run
 * through the document picker. Changes to consent or the policy end by relaunching the splash
 * screen in a cleared task.
 */
package tw.zenmevik.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private SettingsActivity settings;
    private SettingsActivity.SettingsFragment fragment;

    /**
     * Builds a fresh activity on every call and replaces settings and fragment, so later lookups
     * see the screen rebuilt from stored preferences.
     */
    private Preference open(String key) {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content_);
        return fragment.findPreference(key);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK shows that the splash starts over as a new task rather than opening
     * on top of settings.
     */
    private void assertRelaunched() {
        Intent relaunch = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private void answerPolicy(int button) {
        open("privacypolicy").performClick();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        policy.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void inEeaConsentCanBeWithdrawn() {
        // With no debug geography the stub counts the location as EEA or unknown, so the withdraw
        // entry shows and the policy entry is hidden.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        preferences.edit().putString("npa", "0").apply();
        Preference withdraw = open("UNKNOWN_GDPR");
        assertTrue(withdraw.isVisible());
        assertFalse(fragment.findPreference("privacypolicy").isVisible());
        assertEquals(app.getString(R.string.GDPR_F), withdraw.getSummary());

        withdraw.performClick();
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(app).getConsentStatus());
        assertFalse(preferences.getBoolean("SWAnalytics", true));
        assertRelaunched();
    }

    @Test
    public void elsewhereThePolicyCanBeDeclinedOrAccepted() {
        ConsentInformation.getInstance(app).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        assertFalse(open("UNKNOWN_GDPR").isVisible());
        assertTrue(fragment.findPreference("privacypolicy").isVisible());

        answerPolicy(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((CheckBoxPreference) fragment.findPreference("SWAnalytics")).isChecked());
        assertEquals("0", preferences.getString("privacypolicyKEY", ""));
        assertRelaunched();

        // Accepting on a freshly built screen turns analytics back on, both in the checkbox and in
        // stored preferences.
        answerPolicy(DialogInterface.BUTTON_POSITIVE);
        assertTrue(((CheckBoxPreference) fragment.findPreference("SWAnalytics")).isChecked());
        assertTrue(preferences.getBoolean("SWAnalytics", false));
        assertEquals("1", preferences.getString("privacypolicyKEY", ""));
    }

    @Test
    public void analyticsSummaryFollowsTheSwitch() {
        Preference analytics = open("SWAnalytics");
        // With no stored consent or npa value the GDPR entry reads GDPR_T, against GDPR_F when the
        // status is PERSONALIZED and npa is "0".
        assertEquals(app.getString(R.string.GDPR_T), fragment.findPreference("UNKNOWN_GDPR").getSummary());
        // The summary is the checkbox value as text, and a click flips it.
        assertEquals("true", analytics.getSummary());
        analytics.performClick();
        assertEquals("false", analytics.getSummary());
    }

    @Test
    public void backupEntriesGoThroughThePicker() throws Exception {
        open("TimeBackup");
        // One history record goes out through TimeBackup, so the exported JSON array holds one
        // entry.
        Casts.save(fragment.HistorySQL_DH, 1, 1, 1, 1, 1, 1);
        Uri history = Documents.serve("history.json", "");
        fragment.findPreference("TimeBackup").performClick();
        Documents.pick(settings, history);
        assertEquals(1, new JSONArray(Documents.read(history)).length());

        fragment.findPreference("Customizereduction").performClick();
        // Restoring takes the same number and data objects that the list screen exports, here for
        // hexagrams 3 and 5.
        Documents.pick(settings, Documents.serve("notes.json", "[{\"number\":\"3\",\"data\":\"甲\"},{\"number\":\"5\",\"data\":\"乙\"}]"));
        assertEquals(2, fragment.Customize_DH.check_cursor_data_rows_num());
    }
}
