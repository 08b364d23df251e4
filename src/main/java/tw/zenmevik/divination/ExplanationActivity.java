/*
 * Shows the result of one divination: it reads the drawn line values, the two hexagram codes, the
 * changing-line count, the date and the note from the Intent extras, draws the primary (+) and
 * changed (-) hexagram images, and picks which judgement or line texts to show from the
 * changing-line count. One GetExplanation instance is shared by the setup switch and by both
 * hexagram click handlers. Each use sets number_Explanation, then calls open_file_Explanation and
 * getDATA_Explanation before any content is read. The link buttons open a web search for the
 * chosen text. The note dialog writes the edited question back to the History row by id, and
 * tapping a hexagram opens openAlert with its full text.
 */
package tw.zenmevik.divination;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import java.util.Arrays;
import java.util.Objects;

import tw.zenmevik.divination.Code.GetExplanation;
import tw.zenmevik.divination.Code.SQL.CustomizeSQL;
import tw.zenmevik.divination.Code.SQL.HistorySQL;
import tw.zenmevik.divination.Code.canvas_answer;
import tw.zenmevik.divination.Code.google.FirebaseAdmob;

public class ExplanationActivity extends AppCompatActivity {
    /**
     * id is the History row key that note edits update; question_txt holds the note and is
     * overwritten when the dialog is confirmed.
     */
    String id, dateString, question_txt;
    TextView question_tv;
    TextView date_tv;
    TextView explanation;
    TextView explanation_h2;
    TextView explanation_variable;
    TextView explanation_variable_h2;
    TextView prompt, prompt2, prompt3;
    ImageButton link_prompt2, link_prompt3;
    TextView title_prompt2, title_prompt3;
    ImageView ivmain, ivvariable;
    RelativeLayout answer, answer_variable;
    ImageButton question_edit_;
    ConstraintLayout view_prompt2, view_prompt3;

    CustomizeSQL mSQL;
    HistorySQL HistorySQL_;

    GetExplanation Explanation;

    /**
     * Count of changing lines from the extras; the switch in onCreate handles 0 to 6 and shows
     * empty texts for any other value.
     */
    int special_count;

    /**
     * Screen density, read in onCreate and passed to openAlert as multiple_s.
     */
    float multiple;
    float widthPixels;
    /**
     * Both arrays are replaced by the Intent extras in onCreate, so these six-slot arrays only
     * matter if the extras lack them.
     */
    int[] array_Random_variable = new int[6];
    int[] array_Random = new int[6];

    String all_bcd,all_bcd_variable;

    FirebaseAdmob FA;

    Toolbar toolbar; // Declaring the Toolbar Object

    /**
     * Hexagram numbers parsed from canvas_answer.getGuaNumber; GetExplanation is pointed at one or
     * the other before each read.
     */
    int gua_int;
    int gua_int_variable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explanation);
        //---------toolbar----------
        toolbar_function();
        //---------AdView----------
        AdView();
        // Posted rather than called directly, so the scroll to the top runs after the rest of
        // onCreate has filled the views.
        final NestedScrollView ns = findViewById(R.id.scrollView3);
        ns.post(new Runnable() {
            @Override
            public void run() {
                ns.scrollTo(0,0);
            }
        });

        ivmain = findViewById(R.id.ivmain);
        ivvariable = findViewById(R.id.ivvariable);
        link_prompt2 = findViewById(R.id.link_prompt2);
        link_prompt3 = findViewById(R.id.link_prompt3);
        question_edit_ = findViewById(R.id.question_edit_);
        view_prompt2 = findViewById(R.id.view_prompt2);
        view_prompt3 = findViewById(R.id.view_prompt3);

        // The extra keys read here must match the ones the caller puts into the Intent.
        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getString("id");
        dateString = bundle.getString("dateString");
        array_Random = bundle.getIntArray("array_Random");
        array_Random_variable = bundle.getIntArray("array_Random_variable");
        all_bcd = bundle.getString("all_bcd");
        all_bcd_variable = bundle.getString("all_bcd_variable");
        special_count = bundle.getInt("special_count");
        question_txt = bundle.getString("question");
        Log.e("post_in", String.valueOf(id));
        Log.e("post_in", String.valueOf(special_count));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthPixels = displayMetrics.widthPixels;
        multiple = getResources().getDisplayMetrics().density;

        // ---------- 繪製 卦象----------------
        canvas_answer main_answer = new canvas_answer(ExplanationActivity.this,"+",Arrays.toString(array_Random));
        canvas_answer variable_answer = new canvas_answer(ExplanationActivity.this,"-",Arrays.toString(array_Random_variable));
        ivmain.setImageDrawable(main_answer.alphaBackground());
        ivvariable.setImageDrawable(variable_answer.alphaBackground());
        // ----------------------------


        Log.e("array_Random", Arrays.toString(array_Random));
        Log.e("array_Random_", Arrays.toString(array_Random_variable));
        // ---------sql-------------------------------------------------------
        mSQL = new CustomizeSQL(this);
        mSQL.close();
        HistorySQL_ = new HistorySQL(this);
        HistorySQL_.close();

        // ---------------
        explanation = findViewById(R.id.explanation);
        question_tv = findViewById(R.id.question);
        date_tv = findViewById(R.id.date_tv);

        explanation_variable = findViewById(R.id.explanation_variable);

        explanation_h2 = findViewById(R.id.explanation_h2);
        explanation_variable_h2 = findViewById(R.id.explanation_variable_h2);

        prompt = findViewById(R.id.prompt);
        prompt2 = findViewById(R.id.prompt2);
        prompt3 = findViewById(R.id.prompt3);
        title_prompt2 = findViewById(R.id.title_prompt2);
        title_prompt3 = findViewById(R.id.title_prompt3);
        //-----------------------------------------------------
        gua_int = Integer.parseInt(main_answer.getGuaNumber(all_bcd));
        explanation.setText(String.format("第%s卦 ", gua_int));
        explanation_h2.setText(main_answer.getGuaName(all_bcd));

        gua_int_variable = Integer.parseInt(variable_answer.getGuaNumber(all_bcd_variable));
        explanation_variable.setText(String.format("第%s卦 ", gua_int_variable));
        explanation_variable_h2.setText(variable_answer.getGuaName(all_bcd_variable));
        //-----------------------------------------------------
        if (question_txt != null && !question_txt.equals("") && !question_txt.equals("null")) {
            question_tv.setText(question_txt);
        }
        date_tv.setText(dateString);
        //-----------------------------------------------------
        // prompt2_txt / prompt3_txt: search text for the two link buttons
        String prompt_txt = "";
        String prompt2_txt = "";
        String prompt3_txt = "";
        String txt2 = "";
        String txt3 = "";
        String Title2 = "";
        String Title3 = "";


        // 讀檔
        Explanation = new GetExplanation(ExplanationActivity.this);
        // Each case loads the text file for the primary or the changed hexagram, then fills the
        // two panels; sw_getContent_sub takes a line position from 1 to 6 (index plus one), while
        // 0 is used only for the whole-hexagram line in case 6.
        switch (special_count) {
            case 1: // 一爻變 以 本卦 爻變 之 爻辭
                Explanation.number_Explanation = gua_int;
                Explanation.open_file_Explanation();// 開啟檔案
                Explanation.getDATA_Explanation(); // 讀檔
                Title2 = "本卦 爻變 爻辭：";
                Title3 = "";
                prompt_txt = "一爻變\n以 本卦 爻變 之 爻辭";
                //------------------------------- main ----------------------------
                for (int i = 0; i < array_Random.length; i++) {
                    if (array_Random[i] == 7 || array_Random[i] == 0) {
                        txt2 = Explanation.sw_getContent_sub(i + 1);
                        prompt2_txt = main_answer.getGuaName(all_bcd) + " " +txt2.substring(0,2);
                    }
                }
                break;
            case 2: // 二爻變 以 本卦 爻變 之 上爻 爻辭 為主，下爻為參考
                Explanation.number_Explanation = gua_int;
                Explanation.open_file_Explanation();// 開啟檔案
                Explanation.getDATA_Explanation(); // 讀檔
                Title2 = "";
                Title3 = "";
                prompt_txt = "二爻變\n以 本卦 爻變 之 \n上爻 爻辭 為主,\n下爻為參考";
                // Walks from the top index (5) down, so the first match fills txt2 as the main
                // text and later ones fill txt3. Example: 7/0 entries at indices 1 and 4 give i=4
                // → sw_getContent_sub(5) into txt2, then i=1 → sw_getContent_sub(2) into txt3.
                int i = array_Random.length-1;
                for (; i >= 0; i--) {
                    if (array_Random[i] == 7 || array_Random[i] == 0) {
                        // txt2 being non-empty marks that the upper line has already been taken;
                        // any third match would overwrite txt3.
                        if (!txt2.equals("")) {
                            txt3 = Explanation.sw_getContent_sub(i + 1);
                            prompt3_txt = main_answer.getGuaName(all_bcd) + " " +txt3.substring(0,2);
                            Title3 = "本卦 下爻 爻辭 為輔：";
                        } else {
                            txt2 = Explanation.sw_getContent_sub(i + 1);
                            prompt2_txt = main_answer.getGuaName(all_bcd) + " " +txt2.substring(0,2);
                            Title2 = "本卦 上爻 爻辭 為主：";
                        }
                    }
                }
                break;
            case 3:// 三爻變 以 本卦 及 變卦 卦辭 合解
                // The shared Explanation is loaded twice here: first the primary hexagram for
                // txt2, then the changed one for txt3, so the second load replaces the first
                // file's data.
                Explanation.number_Explanation = gua_int;
                Explanation.open_file_Explanation();// 開啟檔案
                Explanation.getDATA_Explanation(); // 讀檔
                txt2 = Explanation.getContent_main();//本卦 卦辭
                prompt2_txt = main_answer.getGuaName(all_bcd);

                Explanation.number_Explanation = gua_int_variable;
                Explanation.open_file_Explanation();// 開啟檔案
                Explanation.getDATA_Explanation(); // 讀檔
                Title2 = "本卦 卦辭：";
                Title3 = "變卦 卦辭：";
                txt3 = Explanation.getContent_main();//變卦 卦辭
                // The changed hexagram's name is taken from all_bcd_variable, through the primary
                // canvas_answer instance.
                prompt3_txt = main_answer.getGuaName(all_bcd_variable);
                prompt_txt = "三爻變\n以 本卦 及 變卦 卦辭 合解";
                break;
            case 4: // 四爻變 以 變卦 不變中的 二爻辭， 以 下爻 為主、上爻為參考。
                // Reads the changed hexagram but picks positions whose primary entry is not 7 or
                // 0. It walks upward, so the lower such position fills txt2. Example: unchanged
                // indices 0 and 3 give sw_getContent_sub(1) into txt2 and sw_getContent_sub(4)
                // into txt3.
                Explanation.number_Explanation = gua_int_variable;
                Explanation.open_file_Explanation();// 開啟檔案
                Explanation.getDATA_Explanation(); // 讀檔
                Title2 = "";
                Title3 = "";
                prompt_txt = "四爻變\n以 變卦 不變中的 二爻辭，\n以 下爻 為主,\n上爻為參考";
                for (int i1 = 0; i1 < array_Random.length; i1++) {
                    if (array_Random[i1] != 7 && array_Random[i1] != 0) {
                        if (!txt2.equals("")) {
                            txt3 = Explanation.sw_getContent_sub(i1 + 1);
                            prompt3_txt = main_answer.getGuaName(all_bcd_variable) + " " +txt3.substring(0,2);
                            Title3 = "變卦 上爻 爻辭 為輔：";
                        } else {
                            txt2 = Explanation.sw_getContent_sub(i1 + 1);
                            prompt2_txt = main_answer.getGuaName(all_bcd_variable) + " " +txt2.substring(0,2);
                            Title2 = "變卦 下爻 爻辭 為主：";
                        }
                    }
                }
                break;
            case 5: // 五爻變 以 變卦 中不變的 爻辭
                Explanation.number_Explanation = gua_int_variable;
                Explanation.open_file_Explanation();// 開啟檔案
                Explanation.getDATA_Explanation(); // 讀檔
                Title2 = "";
                Title3 = "";
                prompt_txt = "五爻變\n以 變卦 中不變的 爻辭";
                // With five positions marked 7 or 0, normally one position passes this test; if
                // several pass, the last one's text is kept.
                for (int i1 = 0; i1 < array_Random.length; i1++) {
                    if (array_Random[i1] != 7 && array_Random[i1] != 0) {
                        txt2 = Explanation.sw_getContent_sub(i1 + 1);
                        prompt2_txt = main_answer.getGuaName(all_bcd_variable) + " " +txt2.substring(0,2);
                        Title2 = "變卦 中不變的 爻辭：";
                    }
                }

                break;
            case 6: // 六爻變 乾（01）用九、坤（02）用六，其餘用 變卦 卦辭
                if (gua_int == 1) {
                    Explanation.number_Explanation = gua_int;
                    Explanation.open_file_Explanation();// 開啟檔案
                    Explanation.getDATA_Explanation(); // 讀檔
                    Title2 = "爻辭：";
                    txt2 = Explanation.sw_getContent_sub(0);
                    prompt2_txt = main_answer.getGuaName(all_bcd);
                    prompt2_txt += " " + txt2.substring(0,2);
                    prompt_txt = "六爻變\n「乾為天 以 本卦 用九 爻辭」";
                } else if (gua_int == 2) {
                    Explanation.number_Explanation = gua_int;
                    Explanation.open_file_Explanation();// 開啟檔案
                    Explanation.getDATA_Explanation(); // 讀檔
                    Title2 = "爻辭：";
                    Title3 = "";
                    txt2 = Explanation.sw_getContent_sub(0);
                    prompt2_txt = main_answer.getGuaName(all_bcd);
                    prompt2_txt += " " + txt2.substring(0,2);
                    prompt_txt = "六爻變\n「坤為地 以 本卦 用六 爻辭」";
                } else {
                    Explanation.number_Explanation = gua_int_variable;
                    Explanation.open_file_Explanation();// 開啟檔案
                    Explanation.getDATA_Explanation(); // 讀檔
                    txt2 = Explanation.getContent_main();//變卦 卦辭
                    prompt2_txt = main_answer.getGuaName(all_bcd_variable);
                    Title2 = "變卦 卦辭：";
                    Title3 = "";
                    prompt_txt = "六爻變\n 用 變卦 卦辭";
                }
                break;

            case 0:// 零爻變 以 本卦 卦辭
                // With no changing lines only the primary hexagram's main text is shown, so the
                // prompt3 panel stays hidden.
                Explanation.number_Explanation = gua_int;
                Explanation.open_file_Explanation();// 開啟檔案
                Explanation.getDATA_Explanation(); // 讀檔
                Title2 = "本卦 卦辭：";
                Title3 = "";
                txt2 = Explanation.getContent_main();//本卦 卦辭
                prompt2_txt = main_answer.getGuaName(all_bcd);
                prompt_txt = "零爻變\n以 本卦 卦辭";
                break;
            default:
                break;
        }
        // prompt_txt is still empty if special_count matched no case, leaving only the fixed
        // wrapper text.
        prompt.setText(String.format("可參考朱熹之法 \n%s 解卦。", prompt_txt));

        title_prompt2.setText(Title2);
        prompt2.setText(txt2);
        // Hidden first and shown only when txt3 was filled, which happens in cases 2, 3 and 4.
        view_prompt3.setVisibility(View.GONE);
        if (!txt3.equals("")) {
            view_prompt3.setVisibility(View.VISIBLE);
            title_prompt3.setText(Title3);
            prompt3.setText(txt3);
        }
        // Copied into effectively final locals so the anonymous listeners can capture them; an
        // empty value gives a search with an empty query.
        String finalTxt = prompt2_txt;
        link_prompt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUri(ExplanationActivity.this, finalTxt);
            }
        });
        String finalTxt1 = prompt3_txt;
        link_prompt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUri(ExplanationActivity.this, finalTxt1);
            }
        });

        question_edit_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("post_in", String.valueOf(id));
                // The dialog context is wrapped in AppTheme so the AlertDialog uses the app style,
                // whatever this activity's theme is.
                final AlertDialog.Builder alertDialog =
                        new AlertDialog.Builder(new ContextThemeWrapper(ExplanationActivity.this, R.style.AppTheme));
                final EditText editText = new EditText(ExplanationActivity.this); // 開啟編輯 方塊
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);


                // Same "null" text filter as on first display, so the field starts empty rather
                // than showing "null".
                if (question_txt != null && !question_txt.equals("") && !question_txt.equals("null")) {
                    editText.setText(question_txt);
                }
                final String question_tv_text = getResources().getString(R.string.question_tv_text);
                alertDialog.setView(editText);
                alertDialog.setTitle("備註");

                alertDialog.setPositiveButton("完成",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // getText never yields null here, so the empty or "null" branch is
                                // the one that puts the default text back on screen.
                                question_txt = String.valueOf(editText.getText());
                                Log.e("post_in", question_txt);
                                if (question_txt != null) {
                                    if (!question_txt.equals("") && !question_txt.equals("null")) {
                                        question_tv.setText(question_txt);
                                        editText.setText(question_txt);
                                    } else {
                                        // Only the view shows the default text; the database below
                                        // still receives the raw, possibly empty, question_txt.
                                        question_tv.setText(question_tv_text);
                                        editText.setText(question_tv_text);
                                    }
                                } else {
                                    question_tv.setText(question_tv_text);
                                    editText.setText(question_tv_text);
                                }
                                // The update matches the row by _id; with no id nothing is saved
                                // and the edit lasts only while this screen is open.
                                SQLiteDatabase db_w = HistorySQL_.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("question", question_txt);
                                if (id != null) {
                                    db_w.update("History", values, "_id=?", new String[]{id});
                                }

                            }
                        });
                // Cancel does nothing, which leaves question_txt and the stored row unchanged.
                alertDialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });
                alertDialog.create().show();
            }
        });


        TextView textView2 = findViewById(R.id.textView2);
        // Explanation may still be pointed at the changed hexagram after the setup switch, so the
        // handler sets the primary number and reloads before reading the getters.
        View.OnClickListener mainClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Explanation.number_Explanation = gua_int;
                Explanation.open_file_Explanation();// 開啟檔案
                Explanation.getDATA_Explanation(); // 讀檔
                Share_alert_init(Explanation.getNumber(), Explanation.getTitle(),
                        Explanation.getContent_main(),
                        Explanation.getContent_sub(), multiple, "+", Arrays.toString(array_Random));
            }
        };
        // The image, its caption and both heading views share one handler, so a tap on any of them
        // opens the same alert.
        ivmain.setOnClickListener(mainClickListener);
        textView2.setOnClickListener(mainClickListener);
        explanation.setOnClickListener(mainClickListener);
        explanation_h2.setOnClickListener(mainClickListener);


        TextView textView3 = findViewById(R.id.textView3);
        // Mirror of the primary handler for the changed hexagram, passing "-" and
        // array_Random_variable so openAlert draws the changed figure.
        View.OnClickListener variableClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Explanation.number_Explanation = gua_int_variable;
                Explanation.open_file_Explanation();// 開啟檔案
                Explanation.getDATA_Explanation(); // 讀檔
                Share_alert_init(Explanation.getNumber(),
                        Explanation.getTitle(),
                        Explanation.getContent_main(),
                        Explanation.getContent_sub(),
                        multiple, "-", Arrays.toString(array_Random_variable));
            }
        };
        ivvariable.setOnClickListener(variableClickListener);
        textView3.setOnClickListener(variableClickListener);
        explanation_variable.setOnClickListener(variableClickListener);
        explanation_variable_h2.setOnClickListener(variableClickListener);
    }
    /**
     * Copies the loaded texts and drawing inputs into a new openAlert's fields, then calls
     * startAlert; the fields must be set before that call because startAlert runs last.
     */
    private void Share_alert_init(int number_serial, String title, String content_main, String content_sub, float multiple_s, String sw,String arrayRandom){
        openAlert alert = new openAlert(this, mSQL);
        alert.number_serial = number_serial;
        alert.multiple_s = multiple_s;
        alert.Title = title;
        alert.content_main = content_main;
        alert.content_sub = content_sub;
        alert.sw = sw;
        alert.arrayRandom = arrayRandom;
        alert.startAlert();
    }


    /**
     * setSupportActionBar must run before getSupportActionBar, or requireNonNull throws; the up
     * arrow it enables is handled in onOptionsItemSelected.
     */
    public void toolbar_function() {
        // -----------------------------------
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Builds the banner through FirebaseAdmob; it runs before the views are looked up, so it
     * depends only on the content view already set.
     */
    public void AdView() {
        // banner ad
        FA = new FirebaseAdmob(this);
        FA.init_banner_AdView(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //-----------------------------------
    private void StartUri(Context c,String s){
        Uri uri = Uri.parse("https://www.google.com.tw/search?q="+s);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        c.startActivity(intent);
    }
}
