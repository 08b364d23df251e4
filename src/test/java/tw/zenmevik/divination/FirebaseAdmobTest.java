/*
 * Robolectric tests of the ad helper when no ad loads: the list screen's banner slot holds one
 * hidden AdView, interstitial_show still starts the target screen and logs one load failure, and
 * the advertising-ID task does nothing once its activity is collected.
 */
package tw.zenmevik.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import tw.zenmevik.divination.Code.google.FirebaseAdmob;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAdmobTest {
    @Test
    public void bannersHideWhenNoAdLoadsAndInterstitialReloads() {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RelativeLayout slot = list.findViewById(R.id.adView);
        // The slot holds exactly one child, the banner, kept hidden.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, slot.getChildAt(0).getVisibility());

        // Counted first, so failure logs from launching the list don't change the check.
        int failed = ShadowLog.getLogsForTag("InterstitialAd_Failed").size();
        new FirebaseAdmob(list).interstitial_show(list, HistoryActivity.class);
        ShadowLooper.idleMainLooper();
        // The target screen starts even though the interstitial failed to load.
        assertEquals(HistoryActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(failed + 1, ShadowLog.getLogsForTag("InterstitialAd_Failed").size());
    }

    /** The advertising ID task outlives its activity: once the activity is collected it does nothing. */
    @Test
    public void adIdTaskSkipsACollectedActivity() throws Exception {
        // AdIdTask is private, so its constructor, field and methods are reached by reflection.
        Class<?> type = Class.forName(FirebaseAdmob.class.getName() + "$AdIdTask");
        Constructor<?> create = type.getDeclaredConstructor(Activity.class);
        create.setAccessible(true);
        Object task = create.newInstance(Robolectric.buildActivity(ListActivity.class).setup().get());
        Field activity = type.getDeclaredField("mActivity");
        activity.setAccessible(true);
        ((WeakReference<?>) activity.get(task)).clear();
        Method background = type.getDeclaredMethod("doInBackground", Void[].class);
        Method post = type.getDeclaredMethod("onPostExecute", String.class);
        background.setAccessible(true);
        post.setAccessible(true);
        // With no activity, doInBackground returns an empty ID.
        assertEquals("", background.invoke(task, (Object) new Void[0]));
        // onPostExecute must return without throwing when the activity is gone.
        post.invoke(task, "");
    }
}
