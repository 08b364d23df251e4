/*
 * Reads one history record at a time, by 1-based index, from the array that json_import parsed,
 * into eight string fields for the getters. Each read_entry nulls every field first, so values
 * from the previous entry never carry over. The JSON key "id" fills _id, and every other key has
 * the same name as its field.
 */
package tw.zenmevik.divination.Code.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what HistorySQL.Export_json2 writes. Call read_entry(i) before using the
 * getters.
 */
public class json_import_history extends json_import {
    private String _id;
    private String _date;
    private String special_count;
    private String array_Random;
    private String array_Random_variable;
    private String all_bcd;
    private String all_bcd_variable;
    private String question;

    public void read_entry(int i) {
        //清空
        _id = null;
        _date = null;
        special_count = null;
        array_Random = null;
        array_Random_variable = null;
        all_bcd = null;
        all_bcd_variable = null;
        question = null;
        // A missing key stops here, and the fields not reached stay null: an entry without an id
        // has every field null.
        try {
            // i = 1 reads array element 0; an index outside the array, or an element that is not
            // an object, also throws JSONException and leaves every field null.
            JSONObject r = recs.getJSONObject(i - 1);
            // getString also turns a number into its text, so an id stored as 7 reads back as "7".
            _id = r.getString("id");
            _date = r.getString("_date");
            special_count = r.getString("special_count");
            array_Random = r.getString("array_Random");
            array_Random_variable = r.getString("array_Random_variable");
            all_bcd = r.getString("all_bcd");
            all_bcd_variable = r.getString("all_bcd_variable");
            question = r.getString("question");
        } catch (JSONException e) {
            // The error is only printed and not rethrown, so callers can tell a broken entry only
            // by null getters.
            e.printStackTrace();
        }
    }

    public String get_id() {
        return _id;
    }

    public String get_date() {
        return _date;
    }

    public String get_special_count() {
        return special_count;
    }

    public String get_array_Random() {
        return array_Random;
    }

    public String get_array_Random_variable() {
        return array_Random_variable;
    }

    public String get_all_bcd() {
        return all_bcd;
    }

    public String get_all_bcd_variable() {
        return all_bcd_variable;
    }

    public String get_question() {
        return question;
    }
}
