/*
 * Robolectric tests of the history list: card order with ad slots and a footer, the sort button,
 * opening and deleting casts, and backup to and restore from a JSON document through the Documents
 * picker. Each test gets a fresh activity through the field initializers. Casts are written
 * straight into HistorySQL by Casts.save, and a pause and resume of the activity lets the list
 * show them.
 */
package tw.zenmevik.divination;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private final ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
    private final HistoryActivity history = controller.get();
    private final RecyclerView cards = history.findViewById(R.id.RecyclerView);

    private void saveCasts(int count) {
        for (int i = 0; i < count; i++) {
            // Only the first cast ends in 3, so its lines are "111110" and it can be told apart
            // from the rest, which are "111111".
            Casts.save(history.HistorySQL_DH, 1, 1, 1, 1, 1, i == 0 ? 3 : 1);
        }
        // Pausing and resuming lets the list pick up the rows written behind its back.
        controller.pause().resume();
    }

    private RecyclerView.ViewHolder card(int position) {
        RecyclerView.Adapter<?> adapter = cards.getAdapter();
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> cardAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        // Creates and binds a holder for one position directly, without depending on which items
        // the RecyclerView has laid out.
        RecyclerView.ViewHolder holder = cardAdapter.createViewHolder(cards, adapter.getItemViewType(position));
        cardAdapter.bindViewHolder(holder, position);
        ShadowLooper.idleMainLooper();
        return holder;
    }

    private String id(int position) {
        card(position).itemView.performClick();
        // A tap opens the reading, and its id extra names the row behind that card.
        return shadowOf(history).getNextStartedActivity().getStringExtra("id");
    }

    private int rows() {
        return history.HistorySQL_DH.check_cursor_data_rows_num();
    }

    @Test
    public void cardsWithAdSlotsBeforeEveryThirdAndAFooter() {
        RecyclerView.Adapter<?> adapter = cards.getAdapter();
        // An empty history shows a single empty item.
        assertEquals(1, adapter.getItemCount());
        assertEquals(HistoryActivity.MyAdapter.VIEW_TYPE_EMPTY, adapter.getItemViewType(0));

        saveCasts(5);
        adapter = cards.getAdapter();
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        // Five casts give eight items: ad slots before cards 1 and 4, then a footer; the codes are
        // the adapter's view types.
        assertEquals("[3, 1, 1, 1, 3, 1, 1, 2]", Arrays.toString(types));
        // With no ad loaded, the ad slot's banner stays hidden.
        assertEquals(View.GONE, card(0).itemView.findViewById(R.id.adView).getVisibility());

        // Position 6 is the last card, the oldest cast, whose lines "111110" give the 43rd
        // hexagram.
        RecyclerView.ViewHolder last = card(6);
        assertEquals("第43卦 ", ((TextView) last.itemView.findViewById(R.id.number)).getText().toString());
        assertEquals("澤天夬", ((TextView) last.itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("第1卦 ", ((TextView) card(1).itemView.findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void sortButtonFlipsTheOrder() {
        saveCasts(3);
        // Ids run 1 to 3, and the first card shows the newest until sort flips the order, and
        // flips it back on a second press.
        assertEquals("3", id(1));
        history.findViewById(R.id.floatingActionButton_sort).performClick();
        assertEquals("1", id(1));
        history.findViewById(R.id.floatingActionButton_sort).performClick();
        assertEquals("3", id(1));
    }

    @Test
    public void tapOpensTheReadingLongPressDeletesMenuDeletesAll() {
        saveCasts(3);
        card(1).itemView.performClick();
        Intent reading = shadowOf(history).getNextStartedActivity();
        assertEquals(ExplanationActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("111111", reading.getStringExtra("all_bcd"));
        assertEquals("問事", reading.getStringExtra("question"));

        card(1).itemView.performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that deletes here; afterwards cast 2 is the newest.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, rows());
        assertEquals("2", id(1));

        // Delete in the menu removes every row, and the list falls back to its single empty item.
        shadowOf(history).clickMenuItem(R.id.action_Delete);
        assertEquals(0, rows());
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    @Test
    public void historyBacksUpAndRestores() throws Exception {
        saveCasts(2);
        // Spaces, quotes and a newline check that export and import carry the text through
        // unchanged.
        String question = "問 \"家運\"\n如何";
        history.HistorySQL_DH.getWritableDatabase().execSQL("UPDATE History SET question = ?", new Object[]{question});
        // An empty document serves as the export target.
        Uri backup = Documents.serve("history.json", "");
        shadowOf(history).clickMenuItem(R.id.action_Export);
        Documents.pick(history, backup);
        JSONArray saved = new JSONArray(Documents.read(backup));
        assertEquals(2, saved.length());
        // Element 0 is the first cast saved, so the export starts with the oldest row.
        assertEquals("[1, 1, 1, 1, 1, 3]", saved.getJSONObject(0).getString("array_Random"));

        history.HistorySQL_DH.deleteAll();
        shadowOf(history).clickMenuItem(R.id.action_Import);
        Documents.pick(history, backup);
        assertEquals(2, rows());
        // Two rows come back, shown as ad, two cards and footer, keeping their ids from the file.
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals("2", id(1));
        card(1).itemView.performClick();
        assertEquals(question, shadowOf(history).getNextStartedActivity().getStringExtra("question"));
    }

    @Test
    public void backupErrorPaths() throws Exception {
        shadowOf(history).clickMenuItem(R.id.action_Export);
        assertEquals("無資料可匯出", ShadowToast.getTextOfLatestToast());
        // With no rows, export only shows a toast and opens no picker.
        assertEquals(null, shadowOf(history).getNextStartedActivityForResult());

        saveCasts(1);
        shadowOf(history).clickMenuItem(R.id.action_Import);
        // A JSON object instead of an array is refused and the existing row stays.
        Documents.pick(history, Documents.serve("bad.json", "{\"id\":\"1\"}"));
        assertEquals(1, rows());

        shadowOf(history).clickMenuItem(R.id.action_Import);
        Documents.pick(history, Documents.serve("partial.json", "[{\"id\":\"7\",\"_date\":\"d\",\"special_count\":\"0\","
                + "\"array_Random\":\"[1, 1, 1, 1, 1, 1]\",\"array_Random_variable\":\"[1, 1, 1, 1, 1, 1]\","
                + "\"all_bcd\":\"111111\",\"all_bcd_variable\":\"111111\",\"question\":\"\"},{\"_date\":\"d\"}]"));
        // Only the complete entry remains, as row 7: the earlier row is gone, the entry without an
        // id added no row, and the last toast is 無資料.
        assertEquals(1, rows());
        assertEquals("無資料", ShadowToast.getTextOfLatestToast());
        try (Cursor kept = history.HistorySQL_DH.getReadableDatabase().rawQuery("SELECT _id FROM History", null)) {
            kept.moveToFirst();
            assertEquals(7, kept.getInt(0));
        }
    }
}
