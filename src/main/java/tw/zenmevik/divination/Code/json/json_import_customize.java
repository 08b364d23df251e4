package tw.zenmevik.divination.Code.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what CustomizeSQL.Export_json2 writes: number is the hexagram number, title its note.
 * Call getDATA_Explanation(i) before using the getters.
 */
public class json_import_customize extends json_import {
    private String number;
    private String title;

    public void getDATA_Explanation(int i) {
        //清空
        number = null;
        title = null;
        // A missing key leaves the fields not reached null.
        try {
            JSONObject r = recs.getJSONObject(i - 1);
            number = r.getString("number");
            title = r.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }
}
