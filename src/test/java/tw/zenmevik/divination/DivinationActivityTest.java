/*
 * Robolectric tests of the casting screen: the question dialog at start and its stored auto-show
 * choice, six tosses that save a History row and open the reading, the coin-arranging button, and
 * a coin's drawing. launch runs the full start-up and then the main looper, so the tests see the
 * screen after posted start-up work.
 */
package tw.zenmevik.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import tw.zenmevik.divination.Code.DrawView.moveView;

@RunWith(RobolectricTestRunner.class)
public class DivinationActivityTest {
    private static final String[] TEXTS = {"老陰", "少陽", "少陰", "老陽"};
    /**
     * Indexed by the heads count, 0 to 3, in the same order as TEXTS.
     */
    private static final int[] IMAGES = {R.drawable.ic_000, R.drawable.ic_001, R.drawable.ic_011, R.drawable.ic_111};

    private DivinationActivity launch() {
        DivinationActivity cast = Robolectric.buildActivity(DivinationActivity.class).setup().get();
        // Lets work posted during start-up run before a test looks for dialogs or views.
        ShadowLooper.idleMainLooper();
        return cast;
    }

    @Test
    public void noteDialogKeepsNoteAndAutoShowChoice() {
        DivinationActivity cast = launch();
        // The question dialog is the latest dialog right after start.
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.editTextTextPersonName)).setText("問工作");
        ((CheckBox) note.findViewById(R.id.autocheckBox)).setChecked(false);
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("問工作", cast.question);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(cast).getBoolean("SWquestion", true));
        // After reset, a second launch must show no dialog at all, since the stored SWquestion
        // false turns the question dialog off.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Each toss: the count of heads among the three coins gives the line (0 old yin, 1 young yang,
     * 2 young yin, 3 old yang), its text and image, and its digit in both line strings.
     */
    @Test
    public void sixTossesSaveTheCastAndOpenItsReading() {
        DivinationActivity cast = launch();
        // The question dialog is dismissed so the tosses run on the bare screen.
        ShadowDialog.getLatestDialog().dismiss();
        Button toss = cast.findViewById(R.id.button2);
        moveView coins = cast.findViewById(R.id.money_layout);
        StringBuilder lines = new StringBuilder(), changed = new StringBuilder();
        int changing = 0;
        for (int i = 1; i <= 6; i++) {
            toss.performClick();
            // Summing the three coin values gives the heads count the test's own comment maps to a
            // line.
            int heads = Arrays.stream(coins.get_array_()).sum();
            // After toss i the button asks for line i + 1, and after the sixth it asks to see the
            // result.
            assertEquals(i == 6 ? "看結果" : "擲第" + (i + 1) + "爻", toss.getText().toString());
            assertTrue(((TextView) cast.findViewById(R.id.Gua_TextView)).getText().toString().contains(TEXTS[heads]));
            assertEquals(IMAGES[heads], shadowOf(((ImageView) cast.findViewById(R.id.Gua_Img)).getDrawable()).getCreatedFromResId());
            // heads % 2 is the line digit; 0 or 3 heads is an old line, which flips in the changed
            // string and counts as changing. Example: 3 heads appends '1' to lines, '0' to changed
            // and adds 1 to changing.
            lines.append(heads % 2);
            changed.append(heads == 0 ? 1 : heads == 3 ? 0 : heads % 2);
            changing += heads == 0 || heads == 3 ? 1 : 0;
        }
        // The click after the sixth toss opens the reading.
        toss.performClick();

        Intent reading = shadowOf(cast).getNextStartedActivity();
        assertEquals(ExplanationActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(lines.toString(), reading.getStringExtra("all_bcd"));
        assertEquals(changed.toString(), reading.getStringExtra("all_bcd_variable"));
        assertEquals(changing, reading.getIntExtra("special_count", -1));
        // Exactly one History row must exist, carrying the reading's id, count and line strings,
        // with array_Random stored in Arrays.toString form.
        try (Cursor row = cast.DH.getReadableDatabase().rawQuery("SELECT _id, special_count, all_bcd, all_bcd_variable, array_Random FROM History", null)) {
            row.moveToFirst();
            assertEquals(1, row.getCount());
            assertEquals(reading.getStringExtra("id"), row.getString(0));
            assertEquals(changing, row.getInt(1));
            assertEquals(lines.toString(), row.getString(2));
            assertEquals(changed.toString(), row.getString(3));
            assertEquals(Arrays.toString(reading.getIntArrayExtra("array_Random")), row.getString(4));
        }
    }

    @Test
    public void arrangeLinesTheCoinsUp() {
        DivinationActivity cast = launch();
        moveView coins = cast.findViewById(R.id.money_layout);
        cast.findViewById(R.id.button2).performClick();
        cast.findViewById(R.id.arrange).performClick();
        // After arranging, all three coins share coin 0's x.
        float x = coins.getChildAt(0).getX();
        for (int i = 1; i < 3; i++) {
            assertEquals(x, coins.getChildAt(i).getX(), 0);
        }
        // Coin 0 lies exactly midway in y between coins 1 and 2, so the three are evenly spaced in
        // one column.
        assertEquals(coins.getChildAt(0).getY() - coins.getChildAt(1).getY(), coins.getChildAt(2).getY() - coins.getChildAt(0).getY(), 0);
    }

    /** A coin sizes itself to its picture on the first draw, and later draws ask for no new layout. */
    @Test
    public void drawingACoinSettles() {
        moveView coins = launch().findViewById(R.id.money_layout);
        View coin = coins.getChildAt(0);
        // A 1 by 1 bitmap is enough, since only the layout request matters here.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        coin.draw(canvas);
        // Lets the layout pass asked for by the first draw run before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(coin.isLayoutRequested());
        coin.draw(canvas);
        assertFalse(coin.isLayoutRequested());
    }
}
