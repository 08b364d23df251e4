/*
 * Loads an array of JSON records from the app asset gua64cut.txt and exposes one record at a time
 * as plain strings. open_file_Explanation parses the whole asset into recs. The caller then sets
 * the 1-based number_Explanation and calls getDATA_Explanation, which copies that record's number,
 * title, content and seven subcontent fields into the instance. The getters read those copies, so
 * they reflect only the last record loaded and are null before any load. getContent_sub and
 * sw_getContent_sub return the sub texts joined together or by index.
 */
package tw.zenmevik.divination.Code;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExplanation {
    private int number_serial;
    private String Title;
    private String content_main;
    private String content_sub1;
    private String content_sub2;
    private String content_sub3;
    private String content_sub4;
    private String content_sub5;
    private String content_sub6;
    private String content_sub0;
    /**
     * 1-based record position set by the caller before getDATA_Explanation; 1 selects recs index
     * 0.
     */
    public int number_Explanation;
    /**
     * Holds the parsed asset. It stays null if reading or parsing failed, and getDATA_Explanation
     * then throws a NullPointerException on it, which its catch does not handle.
     */
    private JSONArray recs;
    private ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    private AssetManager assetManager;

    public GetExplanation(Context mcontext) {
        assetManager = mcontext.getAssets();
    }

    public void open_file_Explanation() {
        try {
            InputStream inputStream = assetManager.open("gua64cut.txt");
            // read returns one byte, and -1 at end of stream. Bytes are collected and
            // then decoded with the platform default charset, which is UTF-8 on Android.
            int read_byte = inputStream.read();
            while (read_byte != -1) {
                byteArrayOutputStream.write(read_byte);
                read_byte = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Whatever bytes were gathered are decoded even if reading stopped early; a parse failure
        // below is only logged and leaves recs unset.
        String outText = byteArrayOutputStream.toString();
        try {
            recs = new JSONArray(outText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires open_file_Explanation to have run first. getJSONObject throws for an index outside
     * the array (number_Explanation 0 gives -1), and getString throws when a key is missing; both
     * are caught and logged.
     */
    public void getDATA_Explanation() {
        int DATA_number = number_Explanation - 1;
        try {
            //清空
            number_serial = 0;
            Title = null;
            content_main = null;
            content_sub1 = null;
            content_sub2 = null;
            content_sub3 = null;
            content_sub4 = null;
            content_sub5 = null;
            content_sub6 = null;
            content_sub0 = null;
            // Clearing first means a failed lookup leaves nulls rather than the previous record's
            // text. Fields read before a missing key keep their new values: a record without
            // subcontent0 fills everything else and leaves content_sub0 null.
            JSONObject r = recs.getJSONObject(DATA_number);
            number_serial = r.getInt("number");
            Title = r.getString("title");
            content_main = r.getString("content");
            content_sub1 = r.getString("subcontent1");
            content_sub2 = r.getString("subcontent2");
            content_sub3 = r.getString("subcontent3");
            content_sub4 = r.getString("subcontent4");
            content_sub5 = r.getString("subcontent5");
            content_sub6 = r.getString("subcontent6");
            content_sub0 = r.getString("subcontent0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getNumber() {
        return number_serial;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent_main() {
        return content_main;
    }

    /**
     * Joins subcontent1 to 6 with newlines and appends subcontent0 only when it was loaded, so a
     * record lacking that key yields six lines.
     */
    public String getContent_sub() {
        String content_sub = content_sub1 + "\n" + content_sub2 + "\n" + content_sub3 + "\n" + content_sub4 + "\n" + content_sub5 + "\n" + content_sub6;
        if (content_sub0 != null)
            content_sub = content_sub + '\n' + content_sub0;
        return content_sub;
    }


    /**
     * Maps 0 to subcontent0 and 1 to 6 to the matching field; any other number returns null.
     */
    public String sw_getContent_sub(int number) {
        String ss = null;
        switch (number) {
            case 0:
                ss = content_sub0;
                break;
            case 1:
                ss = content_sub1;
                break;
            case 2:
                ss = content_sub2;
                break;
            case 3:
                ss = content_sub3;
                break;
            case 4:
                ss = content_sub4;
                break;
            case 5:
                ss = content_sub5;
                break;
            case 6:
                ss = content_sub6;
                break;
        }
        return ss;
    }

    public String getContent_sub1() {
        return content_sub1;
    }

    public String getContent_sub2() {
        return content_sub2;
    }

    public String getContent_sub3() {
        return content_sub3;
    }

    public String getContent_sub4() {
        return content_sub4;
    }

    public String getContent_sub5() {
        return content_sub5;
    }

    public String getContent_sub6() {
        return content_sub6;
    }

    public String getContent_sub0() {
        return content_sub0;
    }
}
