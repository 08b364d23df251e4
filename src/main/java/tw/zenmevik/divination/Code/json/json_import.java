package tw.zenmevik.divination.Code.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * What the history and the notes imports share: the parsed array, its size and the listener.
 * Set the listener, call init_JSON, then read entries 1 to get_sum().
 */
public abstract class json_import {
    JSONArray recs;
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

    public void setOnDataOKFinishListener(onDataOKCallback onDataOKCallback) {
        this.onDataOKCallback = onDataOKCallback;
    }

    public interface onDataOKCallback {
        void onDataReady();

        void onDatafail();
    }
}
