package tw.zenmevik.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import tw.zenmevik.divination.Code.google.FirebaseAdmob;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAdmobTest {
    @Test
    public void bannersHideWhenNoAdLoadsAndInterstitialReloads() {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RelativeLayout slot = list.findViewById(R.id.adView);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, slot.getChildAt(0).getVisibility());

        int failed = ShadowLog.getLogsForTag("InterstitialAd_Failed").size();
        new FirebaseAdmob(list).interstitial_show(list, HistoryActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals(HistoryActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(failed + 1, ShadowLog.getLogsForTag("InterstitialAd_Failed").size());
    }
}
