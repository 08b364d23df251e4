/*
 * Test helper that turns toss values into the extras the reading screen expects, and can also save
 * the same cast as a History row. The line strings, the changing-line count and the fixed date,
 * question and arrays are all derived here, so tests can predict the screen exactly.
 */
package tw.zenmevik.divination;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

import tw.zenmevik.divination.Code.SQL.HistorySQL;

/** Builds casts from toss values (0 old yin, 1 young yang, 3 young yin, 7 old yang), bottom line first. */
final class Casts {
    static Intent reading(long id, int... tosses) {
        StringBuilder lines = new StringBuilder(), changed = new StringBuilder();
        int changing = 0;
        for (int toss : tosses) {
            boolean old = toss == 0 || toss == 7;
            // Tosses 0 and 3 are yin lines and give '0'; 1 and 7 are yang and give '1'.
            lines.append(toss == 0 || toss == 3 ? '0' : '1');
            // An old line flips in the changed string, and a young line copies the digit just
            // appended. Example: 1,1,7,1,1,1 gives lines "111111", changed "110111" and changing
            // 1.
            changed.append(old ? (toss == 0 ? '1' : '0') : lines.charAt(lines.length() - 1));
            changing += old ? 1 : 0;
        }
        Bundle cast = new Bundle();
        cast.putString("id", String.valueOf(id));
        cast.putString("dateString", "2026/12/16 10:00:00");
        cast.putIntArray("array_Random", tosses);
        cast.putIntArray("array_Random_variable", tosses);
        cast.putString("all_bcd", lines.toString());
        cast.putString("all_bcd_variable", changed.toString());
        cast.putInt("special_count", changing);
        cast.putString("question", "問事");
        return new Intent().putExtras(cast);
    }

    /** Saves the cast as a History row, as DivinationActivity does, and returns its reading. */
    static Intent save(HistorySQL history, int... tosses) {
        Intent reading = reading(0, tosses);
        Bundle cast = reading.getExtras();
        ContentValues row = new ContentValues();
        row.put("_date", cast.getString("dateString"));
        row.put("special_count", cast.getInt("special_count"));
        row.put("array_Random", Arrays.toString(tosses));
        row.put("array_Random_variable", Arrays.toString(tosses));
        row.put("all_bcd", cast.getString("all_bcd"));
        row.put("all_bcd_variable", cast.getString("all_bcd_variable"));
        row.put("question", cast.getString("question"));
        // insert returns the new row id, which replaces the 0 from reading so the extras point at
        // the saved row.
        return reading.putExtra("id", String.valueOf(history.getWritableDatabase().insert("History", null, row)));
    }
}
