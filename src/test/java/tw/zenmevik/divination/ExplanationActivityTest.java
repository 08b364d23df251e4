/*
 * Robolectric tests of the reading screen, opened with extras built by Casts. They check the names
 * and numbers of both hexagrams, the date and question, the search link, which texts the count of
 * changing lines selects for the two panels, and editing the question, which updates the History
 * row. Expected passages come from GetExplanation itself, so the tests check which text is chosen
 * rather than its wording.
 */
package tw.zenmevik.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tw.zenmevik.divination.Code.GetExplanation;

@RunWith(RobolectricTestRunner.class)
public class ExplanationActivityTest {
    private static ExplanationActivity open(Intent cast) {
        return Robolectric.buildActivity(ExplanationActivity.class, cast).setup().get();
    }

    private static String text(ExplanationActivity reading, int id) {
        return ((TextView) reading.findViewById(id)).getText().toString();
    }

    /** The hexagram's judgment (line 0 here) or the text of one of its lines, 1 to 6 or 0 for 用九/用六. */
    private static String gua(ExplanationActivity reading, int number, int line) {
        // Builds the expected text with the same lookup the screen uses, for any hexagram number.
        GetExplanation texts = new GetExplanation(reading);
        texts.open_file_Explanation();
        texts.number_Explanation = number;
        texts.getDATA_Explanation();
        // A negative line returns the main text; 0 to 6 go to sw_getContent_sub.
        return line < 0 ? texts.getContent_main() : texts.sw_getContent_sub(line);
    }

    private static final int MAIN = -1;

    /**
     * Depth-first search for the first EditText, so the edit box is found without knowing its id.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * prompt2 must hold number2's text for line2; number3 of 0 means the prompt3 panel must be
     * hidden.
     */
    private static void assertPanels(int[] tosses, int number2, int line2, int number3, int line3) {
        ExplanationActivity reading = open(Casts.reading(1, tosses));
        assertEquals(gua(reading, number2, line2), text(reading, R.id.prompt2));
        if (number3 == 0) {
            assertEquals(View.GONE, reading.findViewById(R.id.view_prompt3).getVisibility());
        } else {
            assertEquals(View.VISIBLE, reading.findViewById(R.id.view_prompt3).getVisibility());
            assertEquals(gua(reading, number3, line3), text(reading, R.id.prompt3));
        }
    }

    @Test
    public void readingShowsBothHexagramsAndSearchesTheText() {
        // The third toss is old yang, so changed is "110111", the 10th hexagram beside the
        // unchanged 1st.
        ExplanationActivity reading = open(Casts.reading(1, 1, 1, 7, 1, 1, 1));
        assertEquals("第1卦 ", text(reading, R.id.explanation));
        assertEquals("乾為天", text(reading, R.id.explanation_h2));
        assertEquals("第10卦 ", text(reading, R.id.explanation_variable));
        assertEquals("天澤履", text(reading, R.id.explanation_variable_h2));
        assertNotNull(((ImageView) reading.findViewById(R.id.ivmain)).getDrawable());
        assertNotNull(((ImageView) reading.findViewById(R.id.ivvariable)).getDrawable());
        assertEquals("2026/12/16 10:00:00", text(reading, R.id.date_tv));
        assertEquals("問事", text(reading, R.id.question));
        assertTrue(text(reading, R.id.prompt).contains("一爻變"));
        assertEquals("本卦 爻變 爻辭：", text(reading, R.id.title_prompt2));

        reading.findViewById(R.id.link_prompt2).performClick();
        Intent search = shadowOf(reading).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The query is the hexagram name, a space and the changing line's title.
        assertEquals("https://www.google.com.tw/search?q=乾為天 九三", search.getDataString());
    }

    @Test
    public void changingLineCountChoosesTheTexts() {
        // Each row gives tosses, then the expected hexagram and line for prompt2 and for prompt3.
        // Example: with four changing lines at 1 to 4, the unchanged lines are 5 and 6, and both
        // texts come from changed hexagram 20.
        assertPanels(new int[]{1, 1, 1, 1, 1, 1}, 1, MAIN, 0, 0);        // none: main judgment
        assertPanels(new int[]{1, 1, 7, 1, 1, 1}, 1, 3, 0, 0);           // one: that line of the main
        assertPanels(new int[]{1, 7, 1, 1, 7, 1}, 1, 5, 1, 2);           // two: upper line, lower line
        assertPanels(new int[]{7, 7, 7, 1, 1, 1}, 1, MAIN, 12, MAIN);    // three: both judgments
        assertPanels(new int[]{7, 7, 7, 7, 1, 1}, 20, 5, 20, 6);         // four: changed, unchanged lines
        assertPanels(new int[]{7, 7, 7, 7, 7, 1}, 23, 6, 0, 0);          // five: the unchanged line
        assertPanels(new int[]{7, 7, 7, 7, 7, 7}, 1, 0, 0, 0);           // six on 乾: 用九
        assertPanels(new int[]{0, 0, 0, 0, 0, 0}, 2, 0, 0, 0);           // six on 坤: 用六
        assertPanels(new int[]{7, 7, 7, 0, 0, 0}, 12, MAIN, 0, 0);       // six elsewhere: changed judgment
    }

    @Test
    public void editedQuestionShowsAndIsStored() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // A real row is saved first so the edited question has a row to update.
        Intent cast = Casts.save(history.HistorySQL_DH, 3, 3, 1, 1, 0, 1);
        ExplanationActivity reading = open(cast);

        reading.findViewById(R.id.question_edit_).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Searches the dialog's whole window for its edit box.
        EditText box = editText(edit.getWindow().getDecorView());
        assertEquals("問事", box.getText().toString());
        // The box takes multi-line text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, box.getInputType());
        box.setText("改問家運");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work finish before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals("改問家運", text(reading, R.id.question));
        // The row is found through the id Casts.save put into the extras.
        try (Cursor row = history.HistorySQL_DH.getReadableDatabase().rawQuery("SELECT question FROM History WHERE _id = ?",
                new String[]{cast.getStringExtra("id")})) {
            row.moveToFirst();
            assertEquals("改問家運", row.getString(0));
        }
    }
}
