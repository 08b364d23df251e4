package tw.zenmevik.divination.Code.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what CustomizeSQL.Export_json2 writes: number is the hexagram number, data its note.
 * Call read_entry(i) before using the getters.
 */
public class json_import_customize extends json_import {
    private String number;
    private String data;

    public void read_entry(int i) {
        //清空
        number = null;
        data = null;
        // A missing key leaves the fields not reached null.
        try {
            JSONObject r = recs.getJSONObject(i - 1);
            number = r.getString("number");
            data = r.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNumber() {
        return number;
    }

    public String getData() {
        return data;
    }
}
