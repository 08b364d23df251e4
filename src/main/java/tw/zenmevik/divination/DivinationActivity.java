/*
 * Runs a six-throw coin divination screen and saves the results. Each tap of the main button asks
 * the moveView for one throw as a three-digit binary string. play_Guaxiang turns that into an
 * index from 0 to 7 and uses it to pick a text, an image and one character for each of two
 * accumulated result strings. After the sixth throw, the next tap stores everything as a History
 * row through HistorySQL and passes the same values plus the row id to ExplanationActivity. An
 * optional remark dialog supplies the question saved with the row.
 */
package tw.zenmevik.divination;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import tw.zenmevik.divination.Code.DrawView.moveView;
import tw.zenmevik.divination.Code.SQL.HistorySQL;

public class DivinationActivity extends AppCompatActivity {
    Toolbar toolbar;
    Button button;
    TextView Gua_TextView;
    ImageView Gua_ImgView;
    moveView money_layout;
    HistorySQL DH;
    FloatingActionButton remark_button;
    SharedPreferences mPreferences;
    String question;


    String sub_bcd;
    String all_bcd;
    String all_bcd_variable;
    /**
     * Number of throws whose index was 0 or 7; it is saved and passed on with the results.
     */
    int special_count;
    /**
     * Starts at 1 and is raised before each throw, so the throws run with count 2 through 7 and
     * fill array slots count-2, which are 0 to 5.
     */
    int count;


    int Screen_widthPixels_dividebytwo;
    int Screen_heightPixels_dividebytwo;
    int x_Bitmap;
    int y_Paint;
    int[] array_ = {0, 0, 0};


    /**
     * Both arrays currently receive the same raw throw index, from 0 to 7, for each of the six
     * throws.
     */
    int[] array_Random_variable = new int[6];
    int[] array_Random = new int[6];


    /**
     * Both tables are indexed by the throw index. They agree except at index 0, where Gua_number
     * gives "0" and the variable table gives "1", and at index 7, where the reverse holds.
     */
    private final String[] Gua_number = {"0", "1", "1", "0", "1", "0", "0", "1"};
    private final String[] Gua_number_variable = {"1", "1", "1", "0", "1", "0", "0", "0"};
    private final String[] Gua_text = {"三個錢幣皆反：老陰", "錢幣一正二反：少陽", "錢幣一正二反：少陽", "錢幣二正一 反：少陰", "錢幣一正二反：少陽", "錢幣二正一 反：少陰", "錢幣二正一 反：少陰", " 錢幣三個皆正：老陽"};
    private final int[] Gua_Img = {R.drawable.ic_000, R.drawable.ic_001, R.drawable.ic_001, R.drawable.ic_011, R.drawable.ic_001, R.drawable.ic_011, R.drawable.ic_011, R.drawable.ic_111};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divination);
        toolbar_function();
        Gua_TextView = findViewById(R.id.Gua_TextView);
        Gua_ImgView = findViewById(R.id.Gua_Img);

        // A HistorySQL is kept for the later insert. ADDSQL calls getWritableDatabase again, so it
        // does not rely on this instance staying open.
        DH = new HistorySQL(this);
        DH.close();
        money_layout = findViewById(R.id.money_layout);
        special_count = 0;
        count = 1;
        x_Bitmap = 160;
        y_Paint = 150;
        all_bcd = "";
        all_bcd_variable = "";
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to true, so the remark dialog opens on entry until the user
        // unchecks it in that dialog.
        if (mPreferences.getBoolean("SWquestion", true)) {
            showDialog();
        }

        // Posted to the view's queue, so the money view is initialised after this onCreate pass
        // rather than inside it.
        money_layout.post(new Runnable() {
            @Override
            public void run() {
                money_layout.init_money_view();
                Screen_widthPixels_dividebytwo = money_layout.getScreen_widthPixels_dividebytwo();
                Screen_heightPixels_dividebytwo = money_layout.getScreen_heightPixels_dividebytwo();
                array_ = money_layout.get_array_();
            }
        });



        remark_button = findViewById(R.id.remark_button);
        remark_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        Button arrange_button = findViewById(R.id.arrange);
        arrange_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money_layout.arrange();
            }
        });


        button = findViewById(R.id.button2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps with count 1 to 6 each make one throw and relabel the button, for example
                // count 3 shows "擲第3爻". The tap at count 7 disables the button so a second save
                // cannot happen, then saves, opens the result screen and closes this one.
                if (count <= 6) {
                    count++;
                    if (count == 7) {
                        button.setText("看結果");
                    } else {
                        button.setText(String.format("擲第%s爻", count));
                    }
                    play_Guaxiang();
                } else if (count == 7) {
                    button.setEnabled(false);
                    button.setText("載入中");
                    Intent_function(ExplanationActivity.class);
                    finish();
                    all_bcd = "";
                    all_bcd_variable = "";
                }
            }
        });
    }


    public void play_Guaxiang() {
        // The returned string is read as base 2, for example "101" gives 5 and "000" gives 0.
        sub_bcd = money_layout.play_Guaxiang();
        array_ = money_layout.get_array_();

        int sub_bcd_int = Integer.valueOf(sub_bcd, 2);
        if (sub_bcd_int == 0 || sub_bcd_int == 7) {
            // With "000", index 0 is counted here, all_bcd gets "0" and all_bcd_variable gets "1".
            // With "101", index 5 is not counted and both strings get "0".
            special_count++;
        }
        all_bcd += Gua_number[sub_bcd_int];
        all_bcd_variable += Gua_number_variable[sub_bcd_int];
        // count was already incremented, so the first throw (count 2) lands in slot 0.
        array_Random[count - 2] = sub_bcd_int;
        array_Random_variable[count - 2] = sub_bcd_int;
        Gua_ImgView.setImageResource(Gua_Img[sub_bcd_int]);
        Gua_TextView.setText(Gua_text[sub_bcd_int]);
        Log.e("array_Random", String.valueOf(sub_bcd_int));
        Log.e("array_Random_variable", String.valueOf(sub_bcd_int));
    }

    public void Intent_function(Class<?> anotherActivity) {
        // The formatted local time is used as the saved date column and is also passed on, so the
        // stored row and the next screen show the same string.
        String dateString = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // The arrays are stored in their Arrays.toString form, such as "[5, 0, ...]", while the
        // Bundle carries the raw int arrays.
        long id = ADDSQL(dateString, special_count, Arrays.toString(array_Random), Arrays.toString(array_Random_variable), all_bcd, all_bcd_variable, question);

        Bundle bundle = new Bundle();
        // The insert's row id is sent as a String. If the insert fails, SQLiteDatabase.insert
        // returns -1, and that is what gets sent.
        bundle.putString("id", String.valueOf(id));
        bundle.putString("dateString", dateString);
        bundle.putIntArray("array_Random", array_Random);
        bundle.putIntArray("array_Random_variable", array_Random_variable);
        bundle.putString("all_bcd", all_bcd);
        bundle.putString("all_bcd_variable", all_bcd_variable);
        bundle.putInt("special_count", special_count);
        bundle.putString("question", question);

        Log.e("post_out", all_bcd);
        Log.e("post_out", all_bcd_variable);
        Log.e("post_out", dateString);

        Intent intent = new Intent(this, anotherActivity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Column names must match the History table defined by HistorySQL. question stays null if the
     * dialog was never confirmed.
     */
    private long ADDSQL(String _date, int special_count, String array_Random, String array_Random_variable, String all_bcd, String all_bcd_variable, String question) {

        SQLiteDatabase db = DH.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("_date", _date);
        value.put("special_count", special_count);
        value.put("array_Random", array_Random);
        value.put("array_Random_variable", array_Random_variable);
        value.put("all_bcd", all_bcd);
        value.put("all_bcd_variable", all_bcd_variable);
        value.put("question", question);
        return db.insert("History", null, value);
    }

    public void toolbar_function() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar was set, so setSupportActionBar above must come
        // first.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen, throwing away any throws not yet saved.
        if (item.getItemId() == android.R.id.home) {
            DivinationActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 顯示對話視窗
     * <p>
     * 如果要在AlertDialog中 跟editText互動
     * 要透過LayoutInflater動態產生view 在透過這view 去找到editText的id
     */
    private void showDialog() {
        //建立對話視窗
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        // The dialog view is inflated fresh on each call, so the field is refilled from question
        // every time the dialog opens.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_remark, null);
        CheckBox autocheckBox = view.findViewById(R.id.autocheckBox);
        EditText input = view.findViewById(R.id.editTextTextPersonName);
        input.setText(question);

        // The checkbox reflects the stored setting, so the user can turn off the automatic dialog
        // from here.
        autocheckBox.setChecked(mPreferences.getBoolean("SWquestion", true));

        builder.setTitle("備註");
        builder.setView(view);
        builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both the question and the checkbox state are kept only on "完成". Cancel leaves
                // question and the preference unchanged.
                question = String.valueOf(input.getText());
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("SWquestion", autocheckBox.isChecked());
                editor.apply();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }


}
