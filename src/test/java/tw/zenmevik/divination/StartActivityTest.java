package tw.zenmevik.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * JUnit makes a new instance, and so a new activity, for each test.
     */
    private final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
    private final DrawerLayout drawer = start.findViewById(R.id.drawer_layout);
    private final NavigationView nav = start.findViewById(R.id.nav_view);

    /**
     * Calls the selection handler directly with the drawer menu's item and returns the intent it
     * started, or null if none was.
     */
    private Intent select(int item) {
        start.onNavigationItemSelected(nav.getMenu().findItem(item));
        return shadowOf(start).getNextStartedActivity();
    }

    /** Runs the drawer's slide to its end: Robolectric does not draw, which would drive it. */
    private void settle() {
        // The clock moves first so computeScroll finds the drawer's slide already due to end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        assertEquals(ListActivity.class.getName(), select(R.id.nav_gallery).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), select(R.id.nav_Record).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), select(R.id.nav_set).getComponent().getClassName());

        Intent feedback = select(R.id.nav_send);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals("market://details?id=tw.zenmevik.divination", feedback.getDataString());

        Intent chooser = select(R.id.nav_share);
        // Share wraps its ACTION_SEND intent in a chooser, where it sits under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=tw.zenmevik.divination"));
    }

    @Test
    public void menuButtonOpensDrawerAndBackClosesIt() {
        start.findViewById(R.id.menuButton).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // With the drawer open, Back goes to the drawer first and closes it.
        start.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void startButtonOpensCasting() {
        start.findViewById(R.id.button).performClick();
        assertEquals(DivinationActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
