package tw.zenmevik.divination.Code.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what CustomizeSQL.Export_json2 writes: number is the hexagram number, title its note.
 * Set the listener, call init_JSON, then for i from 1 to get_sum() call getDATA_Explanation(i)
 * before using the getters.
 */
public class json_import_customize {
    private String number;
    private String title;
    private JSONArray recs;
    private onDataOKCallback onDataOKCallback;

    /**
     * Text that is not a JSON array goes to onDatafail, anything else to onDataReady.
     */
    public void init_JSON(String json) {
        try {
            recs = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            onDataOKCallback.onDatafail();
            return;
        }
        onDataOKCallback.onDataReady();
    }

    public int get_sum() {
        return recs.length();
    }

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

    public void setOnDataOKFinishListener(onDataOKCallback onDataOKCallback) {
        this.onDataOKCallback = onDataOKCallback;
    }

    public interface onDataOKCallback {
        void onDataReady();

        void onDatafail();
    }
}
