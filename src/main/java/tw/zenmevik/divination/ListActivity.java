/*
 * Lists 64 entries whose number and title come from GetExplanation, each row with a six-line
 * figure that canvas_answer draws from a bit pattern in Guaxiang_Number_true. Tapping a row
 * reloads that entry's text, shows it in an openAlert dialog and logs an analytics event through
 * the ad helper. The options menu exports, imports or deletes custom data through CustomizeSQL.
 * AdView must run before any row tap, because the tap handler uses the helper it creates.
 */
package tw.zenmevik.divination;

import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import tw.zenmevik.divination.Code.GetExplanation;
import tw.zenmevik.divination.Code.SQL.CustomizeSQL;
import tw.zenmevik.divination.Code.SQL.HistorySQL;
import tw.zenmevik.divination.Code.canvas_answer;
import tw.zenmevik.divination.Code.google.FirebaseAdmob;

public class ListActivity extends AppCompatActivity {

    Toolbar toolbar;
    LayoutInflater inflater;
    CustomizeSQL Customize_DH;
    /**
     * Screen width divided by 480, passed to the dialog as a scale; a 1080-pixel-wide screen gives
     * 2.25.
     */
    float multiple;


    String PACKAGE_NAME;
    String system_filePath;
    String path;
    FirebaseAdmob FA;

    /**
     * One number per list position, indexed from 0; getView and Share_alert_init each turn it into
     * six 0/1 values.
     */
    private final String[] Guaxiang_Number_true = {"63", "0", "17", "34", "23", "58",
            "2", "16", "55", "59", "7", "56",
            "61", "47", "4", "8", "25", "38",
            "3", "48", "41", "37", "32",
            "1", "57", "39", "33", "30", "18",
            "45", "28", "14", "60", "15", "40", "5",
            "53", "43", "20", "10", "35", "49", "31",
            "62", "24", "6", "26", "22",
            "29", "46", "9", "36", "52",
            "11", "13", "44", "54", "27", "50", "19", "51", "12", "21", "42"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        toolbar_function();
        AdView();
        system_filePath = Environment.getExternalStorageDirectory().getPath();
        PACKAGE_NAME = getApplicationContext().getPackageName();
        path = system_filePath + File.separator + PACKAGE_NAME;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast comes before the division so a fractional scale is kept instead of being
        // truncated.
        multiple = (float) dm.widthPixels / 480;

        Customize_DH = new CustomizeSQL(this);


        inflater = LayoutInflater.from(ListActivity.this);

        ListView list = findViewById(R.id.z_listview);

        // The file is opened once before the loop; each entry is then loaded by setting
        // number_Explanation and calling getDATA_Explanation, with numbers from 1 to 64.
        Explanation = new GetExplanation(ListActivity.this);
        Explanation.open_file_Explanation();


        ArrayList<HashMap<String, String>> listItem = new ArrayList<>();
        HashMap<String, String> map;
        for (int i = 1; i <= 64; i++) {
            map = new HashMap<>();
            Explanation.number_Explanation = i;
            Explanation.getDATA_Explanation();
            map.put("Item", "第 " + Explanation.getNumber() + " 卦 " + Explanation.getTitle());
            listItem.add(map);
        }
        SimpleAdapter myListAdapter = new SimpleAdapter(this, listItem, R.layout.search_list_view, new String[]{"Item"}, new int[]{R.id.title}) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.iv = row.findViewById(R.id.iv);


                //以下自動產生卦圖
                Log.e("Screen", String.valueOf(position));
                int arrayRandom[] = new int[6];
                // For the value 5, toBinaryString gives "101", which is parsed as decimal 101,
                // padded by %06d to "000101" and reversed to "101000", so arrayRandom becomes
                // 1,0,1,0,0,0 with the lowest bit first; every table value lies from 0 to 63, so
                // six digits always suffice.
                int Getguaxiang = Integer.parseInt(Guaxiang_Number_true[position]);
                String binary = String.format(Locale.US, "%06d", Integer.parseInt(Integer.toBinaryString(Getguaxiang)));
                String reverseNumber = new StringBuilder(binary).reverse().toString();
                char[] gua = reverseNumber.toCharArray();

                int x;
                for (x = 0; x <= gua.length - 1; x++) {
                    arrayRandom[x] = Integer.parseInt(String.valueOf(gua[x]));
                }

                // The array is passed as its Arrays.toString text, e.g. "[1, 0, 1, 0, 0, 0]".
                canvas_answer ca = new canvas_answer(ListActivity.this, "null", Arrays.toString(arrayRandom));

                viewHolder.iv.setImageDrawable(ca.alphaBackground());
                return row;
            }

            class ViewHolder {
                ImageView iv;
            }

        };

        list.setAdapter(myListAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entry numbers start at 1 while list positions start at 0.
                Explanation.number_Explanation = position + 1;
                Explanation.getDATA_Explanation();
                Share_alert_init(Explanation.getNumber(), Explanation.getTitle(), Explanation.getContent_main(), Explanation.getContent_sub());
                // FA is set by AdView in onCreate, which runs before this listener can fire.
                FA.FirebaseAnalytics_Event("卦像查閱", Explanation.getTitle());
            }
        });

    }


    /**
     * The tap handler sets number_Explanation and reloads before reading the getters, so they
     * reflect the tapped entry.
     */
    GetExplanation Explanation;

    /**
     * Rebuilds the same six-value figure as getView, using number_serial - 1 as the index since
     * serials start at 1, then fills the dialog's fields before startAlert shows it.
     */
    private void Share_alert_init(int number_serial, String Title, String content_main, String content_sub) {
        int arrayRandom[] = new int[6];
        int Getguaxiang = Integer.parseInt(Guaxiang_Number_true[number_serial - 1]);
        String binary = String.format(Locale.US, "%06d", Integer.parseInt(Integer.toBinaryString(Getguaxiang)));
        String reverseNumber = new StringBuilder(binary).reverse().toString();
        char[] gua = reverseNumber.toCharArray();

        int x;
        for (x = 0; x <= gua.length - 1; x++) {
            arrayRandom[x] = Integer.parseInt(String.valueOf(gua[x]));
        }


        //顯示分享文字
        openAlert openAlert = new openAlert(ListActivity.this, Customize_DH);
        openAlert.number_serial = number_serial;
        openAlert.multiple_s = multiple;
        openAlert.Title = Title;
        openAlert.content_main = content_main;
        openAlert.content_sub = content_sub;
        openAlert.sw = "null";
        openAlert.arrayRandom = Arrays.toString(arrayRandom);
        openAlert.startAlert();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            //toolbar回上頁
            return true;
        }
        if (id == R.id.action_Export) {
            Customize_DH.sw_save_file();
        } else if (id == R.id.action_Import) {
            // The import listener ignores both outcomes, so nothing on this screen changes after
            // an import.
            Customize_DH.setOnImportFinishListener(new HistorySQL.onDataImportReadyCallback() {
                @Override
                public void onDataReady(Boolean running) {
                }

                @Override
                public void onDatafail(Boolean running) {

                }
            });
            Customize_DH.sw_open_file();
        } else if (id == R.id.action_Delete) {
            Customize_DH.deleteAll();
            Toast.makeText(this, "已刪除所有自訂", Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }


    public void toolbar_function() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);//回上頁按鈕
    }

    /**
     * Creates the ad helper kept in FA and sets up the banner; FA is later used for analytics on
     * row taps.
     */
    public void AdView() {

        FA = new FirebaseAdmob(ListActivity.this);
        FA.init_banner_AdView(ListActivity.this);
    }
}
