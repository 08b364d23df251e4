/*
 * Robolectric tests of the hexagram list screen: its 64 rows, the per-row dialog that saves a note
 * and searches the web, note backup, clearing and restore from the options menu, and agreement of
 * numbers, names and line texts across canvas_answer, GetExplanation and the activity's private
 * order table. Helpers run the main looper after each click, so posted work has finished before
 * dialogs, intents or the _Customize table are checked.
 */
package tw.zenmevik.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import tw.zenmevik.divination.Code.GetExplanation;
import tw.zenmevik.divination.Code.canvas_answer;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    private final ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
    private final ListView rows = list.findViewById(R.id.z_listview);

    /**
     * Clicks a zero-based row and returns the newest dialog, which is the one that click opened.
     */
    private AlertDialog open(int position) {
        shadowOf(rows).performItemClick(position);
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int notes() {
        try (Cursor cursor = list.Customize_DH.getReadableDatabase().rawQuery("SELECT * FROM _Customize", null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void listsAllHexagramsWithFigures() {
        // Position 2 is the third row, so its title names hexagram 3; rows count from 0 while
        // hexagram numbers start at 1.
        assertEquals(64, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("第 3 卦 水雷屯", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.iv)).getDrawable());
    }

    @Test
    public void hexagramDialogSavesTheNoteAndSearches() {
        AlertDialog dialog = open(2);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.h3_main)).setText("宜守");
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("屯：元亨利貞。勿用有攸往，利建侯。", ((TextView) dialog.findViewById(R.id.h1_main)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.h2_main)).getText().toString().startsWith("初九：磐桓"));
        ((EditText) dialog.findViewById(R.id.h3_main)).setText("宜守不宜進");
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The negative button searches the web for the hexagram's name, which shows up as the data
        // of the next started intent.
        assertEquals("https://www.google.com.tw/search?q=水雷屯", shadowOf(list).getNextStartedActivity().getDataString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());

        // Reopening must show the last saved note, and saving again for the same hexagram must
        // keep a single row rather than add another.
        AlertDialog again = open(2);
        assertEquals("宜守不宜進", ((EditText) again.findViewById(R.id.h3_main)).getText().toString());
        ((EditText) again.findViewById(R.id.h3_main)).setText("改了");
        press(again, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, notes());
        assertEquals("改了", ((EditText) open(2).findViewById(R.id.h3_main)).getText().toString());
    }

    /**
     * Holds a space, quotes and a newline, which JSON has to escape, so the export and import
     * round trip is checked on awkward text.
     */
    private static final String NOTE = "乙 \"小畜\"\n之";

    @Test
    public void notesBackUpClearAndRestore() throws Exception {
        open(0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.h3_main)).setText("甲");
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        open(4);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.h3_main)).setText(NOTE);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);

        // Export is completed with this Uri through Documents.pick; the JSON read back lists
        // position 0's note as number "1" and keeps NOTE unchanged as the second entry.
        Uri backup = Documents.serve("notes.json", "");
        shadowOf(list).clickMenuItem(R.id.action_Export);
        Documents.pick(list, backup);
        JSONArray saved = new JSONArray(Documents.read(backup));
        assertEquals("1", saved.getJSONObject(0).getString("number"));
        assertEquals(NOTE, saved.getJSONObject(1).getString("data"));

        // Delete empties the table; Import from the same backup then brings back both rows and the
        // text shown in the dialog.
        shadowOf(list).clickMenuItem(R.id.action_Delete);
        assertEquals(0, notes());

        shadowOf(list).clickMenuItem(R.id.action_Import);
        Documents.pick(list, backup);
        assertEquals(2, notes());
        assertEquals(NOTE, ((EditText) open(4).findViewById(R.id.h3_main)).getText().toString());

        shadowOf(list).clickMenuItem(R.id.action_Import);
        Documents.pick(list, Documents.serve("bad.json", "not a backup"));
        assertEquals(2, notes());
    }

    /** Every figure names its hexagram: canvas_answer, the list and the texts agree for all 64. */
    @Test
    public void numbersNamesAndTextsAgree() throws Exception {
        GetExplanation texts = new GetExplanation(list);
        texts.open_file_Explanation();
        canvas_answer figures = new canvas_answer(list, "null", "[0, 0, 0, 0, 0, 0]");
        // The order table is private, so reflection reads it; entry number - 1 must hold the line
        // pattern as a decimal integer.
        Field order = ListActivity.class.getDeclaredField("Guaxiang_Number_true");
        order.setAccessible(true);
        String[] listed = (String[]) order.get(list);
        Set<String> seen = new HashSet<>();
        String[] place = {"初", "二", "三", "四", "五", "上"};
        for (int lines = 0; lines < 64; lines++) {
            // Six binary digits, reversed so index 0 is the low bit and the bottom line: lines = 6
            // gives 000110, then 011000.
            String bcd = new StringBuilder(String.format("%6s", Integer.toBinaryString(lines)).replace(' ', '0')).reverse().toString();
            int number = Integer.parseInt(figures.getGuaNumber(bcd));
            assertTrue(seen.add(bcd));
            texts.number_Explanation = number;
            texts.getDATA_Explanation();
            assertEquals(number, texts.getNumber());
            assertEquals(figures.getGuaName(bcd), texts.getTitle());
            assertEquals(String.valueOf(lines), listed[number - 1]);
            for (int k = 0; k < 6; k++) {
                // Yang lines read 九 and yin lines 六; bottom and top put the place first and middle
                // lines the value first, so a yang second line is 九二 and a yin top line 上六.
                String value = bcd.charAt(k) == '1' ? "九" : "六";
                String label = k == 0 || k == 5 ? place[k] + value : value + place[k];
                assertTrue(texts.sw_getContent_sub(k + 1).startsWith(label + "："));
            }
            assertEquals(number <= 2, texts.sw_getContent_sub(0) != null);
        }
    }
}
