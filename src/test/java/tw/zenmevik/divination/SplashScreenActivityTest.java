/*
 * Robolectric tests of the splash screen's start-up choice: depending on the consent stub's
 * geography and stored status and on the stored policy answer, it shows the ad consent form, shows
 * the privacy policy dialog, or goes straight to the start screen and finishes. The consent stub
 * posts its update answer to the main looper, so each launch idles it before anything is checked.
 */
package tw.zenmevik.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Granted before every test so any check the launch makes on network access passes.
     */
    @Before
    public void installTimePermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private SplashScreenActivity launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return splash;
    }

    private static void assertWentHome(SplashScreenActivity splash) {
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunAcceptsPolicyThenGoesHome() {
        SplashScreenActivity splash = launch();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        // Nothing is started while the policy dialog waits for an answer.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("1", preferences.getString("privacypolicyKEY", "0"));
        assertWentHome(splash);
    }

    /** Declining ends the process, after analytics has been turned off. */
    @Test
    public void declinedPolicyTurnsAnalyticsOffThenExits() {
        launch();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        // The exit on decline would end the test JVM, so checkExit turns it into an exception
        // carrying the status; checkPermission is emptied so every other check, including removing
        // this manager, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Reached only if the click did not exit.
            fail("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Analytics is off in stored preferences even though the exit cut the run short, so it was
        // written before exiting.
        assertFalse(preferences.getBoolean("SWAnalytics", true));
    }

    @Test
    public void acceptedPolicySkipsDialog() {
        preferences.edit().putString("privacypolicyKEY", "1").apply();
        SplashScreenActivity splash = launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertWentHome(splash);
    }

    @Test
    public void eeaConsentFormStoresChoiceThenGoesHome() {
        // EEA with the default UNKNOWN status brings up the consent form, which the stub builds as
        // a framework AlertDialog, not the appcompat one the policy uses.
        ConsentInformation.getInstance(app).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        SplashScreenActivity splash = launch();
        android.app.AlertDialog form = (android.app.AlertDialog) ShadowDialog.getLatestDialog();

        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The stub form only reports the choice, so the PERSONALIZED status read back was stored
        // by the splash, which also writes npa as "0".
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertEquals("0", preferences.getString("npa", "1"));
        assertWentHome(splash);
    }

    @Test
    public void eeaWithStoredConsentSkipsForm() {
        ConsentInformation consent = ConsentInformation.getInstance(app);
        consent.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        // A stored NON_PERSONALIZED status skips the form and goes home.
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        SplashScreenActivity splash = launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertWentHome(splash);
    }

    @Test
    public void outsideEeaShowsPolicyNotForm() {
        ConsentInformation.getInstance(app).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        launch();
        // Outside the EEA the appcompat policy dialog shows and npa is never written.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(preferences.contains("npa"));
    }
}
