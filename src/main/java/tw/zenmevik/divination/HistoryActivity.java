/*
 * Shows the records stored in the "History" table as a RecyclerView of cards. They are sorted by
 * id in the direction saved under the "History_sort" preference ("321" descending, "123"
 * ascending), with an ad slot before every third record and a footer row at the end.
 * InitSetAdapter rebuilds the whole list from the database and installs a new adapter, in onResume
 * and again after each sort toggle, deletion or import. Tapping a card sends that record's fields
 * to ExplanationActivity, a long press deletes it after confirmation, and the options menu deletes
 * all, exports or imports records through HistorySQL.
 */
package tw.zenmevik.divination;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

import tw.zenmevik.divination.Code.SQL.HistorySQL;
import tw.zenmevik.divination.Code.canvas_answer;
import tw.zenmevik.divination.Code.google.FirebaseAdmob;

public class HistoryActivity extends AppCompatActivity {

    /**
     * Database helper shared by the list builder, the per-row delete and the menu actions.
     */
    HistorySQL HistorySQL_DH;
    MyAdapter myAdapter;
    RecyclerView recyclerView;
    SharedPreferences mPreferences;
    /**
     * Rows currently shown, ad markers included; rebuilt by InitSetAdapter and read by the
     * long-press delete to find the id at a position.
     */
    ArrayList<HashMap<String, Object>> listItem;
    /**
     * Ad helper that each ad row's holder uses to fill its view.
     */
    FirebaseAdmob myfirebase;
    FloatingActionButton floatingActionButton_sort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        myfirebase = new FirebaseAdmob(this);
        HistorySQL_DH = new HistorySQL(this);
        HistorySQL_DH.close();

        recyclerView = findViewById(R.id.RecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);


        floatingActionButton_sort = findViewById(R.id.floatingActionButton_sort);
        // Only the two known values pick an icon; any other stored value leaves the button's
        // default image.
        String History_sort_default = get_History_sort_Preference();
        if (History_sort_default.equals("321"))
            floatingActionButton_sort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.baseline_sort_48_fff));
        if (History_sort_default.equals("123"))
            floatingActionButton_sort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.baseline_sort_48_r_fff));
        floatingActionButton_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is read once into a local, so after the first branch writes "123"
                // the second test still sees "321": the value toggles once per click instead of
                // flipping back.
                String History_sort_default = get_History_sort_Preference();
                if (History_sort_default.equals("321")) {
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("History_sort", "123");
                    editor.apply();
                    floatingActionButton_sort.setImageDrawable(ContextCompat.getDrawable(HistoryActivity.this, R.drawable.baseline_sort_48_r_fff));
                }
                if (History_sort_default.equals("123")) {
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("History_sort", "321");
                    editor.apply();
                    floatingActionButton_sort.setImageDrawable(ContextCompat.getDrawable(HistoryActivity.this, R.drawable.baseline_sort_48_fff));
                }
                // Rebuilds the list so the new order shows at once.
                InitSetAdapter();
            }
        });

    }

    /**
     * Sorts records by id in place, largest first.
     */
    private void sort_321(ArrayList<HashMap<String, Object>> arrayList) {
        Log.e("History_sort", "大到小");
        Log.e("History_sort", "321");
        Collections.sort(arrayList, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                // Ids are compared as numbers, not strings, so "10" sorts above "9"; an id that is
                // not numeric makes Float.valueOf throw.
                Float i1 = Float.valueOf(String.valueOf(o1.get("id")));
                Float i2 = Float.valueOf(String.valueOf(o2.get("id")));
                return i2.compareTo(i1);//大到小
            }
        });
    }

    private void sort_123(ArrayList<HashMap<String, Object>> arrayList) {
        Log.e("History_sort", "小到大");
        Log.e("History_sort", "123");
        Collections.sort(arrayList, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                // Same numeric parse as sort_321 with the operands swapped, so ids run smallest
                // first, e.g. 2, 9, 10.
                Float i1 = Float.valueOf(String.valueOf(o1.get("id")));
                Float i2 = Float.valueOf(String.valueOf(o2.get("id")));
                return i1.compareTo(i2);//小到大
            }
        });
    }

    /**
     * Every caller compares the result only against "321" and "123".
     */
    private String get_History_sort_Preference() {
        //預設值是"321"
        return mPreferences.getString("History_sort", "321");
    }


    /**
     * Reads every row of "History", builds one map per row, sorts them, interleaves ad markers,
     * then replaces both listItem and the adapter.
     */
    private void InitSetAdapter() {
        String History_sort_default = get_History_sort_Preference();
        SQLiteDatabase db;
        Cursor cursor;
        db = HistorySQL_DH.getReadableDatabase();
        // No filter and no ordering in the query; the order is applied in Java afterwards.
        cursor = db.query("History", null, null, null, null, null, null);
        Log.e("History_sort_default", History_sort_default);
        int listItem_count = cursor.getCount();
        listItem = new ArrayList<>();
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
        // moveToFirst is only called when rows exist; the loop then advances the cursor and the
        // counter together, once per row.
        if (listItem_count != 0) {
            cursor.moveToFirst();
            for (int i = 0; i < listItem_count; cursor.moveToNext(), i++) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("setViewType", MyAdapter.VIEW_TYPE_ITEM);
                // Columns are read by position, so the map keys depend on the table's column
                // order: id, date, special count, the two random arrays, the two bcd strings, then
                // the question.
                map.put("id", cursor.getString(0).trim());
                map.put("_date", cursor.getString(1).trim());
                map.put("special_count", cursor.getString(2).trim());
                map.put("array_Random", cursor.getString(3).trim());
                map.put("array_Random_variable", cursor.getString(4).trim());
                map.put("all_bcd", cursor.getString(5).trim());
                map.put("all_bcd_variable", cursor.getString(6).trim());
                // Only the question is wrapped in String.valueOf, so a null there becomes the text
                // "null" instead of failing on trim.
                map.put("question", String.valueOf(cursor.getString(7)).trim());
                arrayList.add(map);
            }
        }
        cursor.close();

        // An unknown preference value leaves rows in the cursor's order.
        if (History_sort_default.equals("321")) {
            sort_321(arrayList);
        }
        if (History_sort_default.equals("123")) {
            sort_123(arrayList);
        }

        // 每三筆資料前插入一個廣告位置
        for (int i = 0; i < arrayList.size(); i++) {
            // i % 3 == 0 puts a marker before indices 0, 3, 6 and so on; four records become ad,
            // r0, r1, r2, ad, r3, six entries.
            if (i % 3 == 0) {
                HashMap<String, Object> map = new HashMap<>();
                // getItemViewType reads this marker value 2 and turns it into TYPE_ADMOB, not
                // TYPE_FOOTER, even though TYPE_FOOTER also equals 2.
                map.put("setViewType", 2);
                listItem.add(map);
            }
            listItem.add(arrayList.get(i));
        }

        // A new adapter is made on every rebuild and myAdapter is pointed at it.
        myAdapter = new MyAdapter(listItem);
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Maps each entry to one of four row kinds; the empty card and the footer are synthesized from
     * positions rather than stored in mData.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public static final int VIEW_TYPE_EMPTY = 0;
        public static final int VIEW_TYPE_ITEM = 1;
        public static final int TYPE_FOOTER = 2;
        public static final int TYPE_ADMOB = 3;
        /**
         * The same list object as listItem, so a removal from listItem changes what this adapter
         * sees.
         */
        private final ArrayList<HashMap<String, Object>> mData;


        public MyAdapter(ArrayList<HashMap<String, Object>> data) {
            mData = data;
        }

        //建立ViewHolder
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Only record cards are bound, so lookups that find no such view in the empty, footer
             * or ad layouts are never used.
             */
            public TextView time, name, number;
            public ImageView iv;

            public ViewHolder(View v) {
                super(v);
                time = v.findViewById(R.id.time);
                iv = v.findViewById(R.id.imageView);
                name = v.findViewById(R.id.name);
                number = v.findViewById(R.id.number);
            }
        }

        public class ViewHolderAdMob extends ViewHolder {
            public ViewHolderAdMob(View v) {
                super(v);
                // Hands the inflated ad layout to the shared ad helper as soon as the holder is
                // built.
                myfirebase.NativeExpressAdView(v);
            }
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is whatever getItemViewType returned for the position.
            if (viewType == VIEW_TYPE_EMPTY) {
                //建立空白卡片
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_card, parent, false);
                return new ViewHolder(v);
            } else if (viewType == VIEW_TYPE_ITEM) {
                //建立資料卡片
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_history, parent, false);
                return new ViewHolder(v);
            } else if (viewType == TYPE_FOOTER) {
                View v = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.footer, null);
                return new ViewHolder(v);
            } else if (viewType == TYPE_ADMOB) {
                View v = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.item_admob, null);
                return new ViewHolderAdMob(v);
            }
            return null;
        }


        //設定ViewHolder內容
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            // Empty, footer and ad rows need no binding; only record rows get text, an image and
            // listeners.
            if (getItemViewType(position) == VIEW_TYPE_ITEM) {
                String id = (String) mData.get(position).get("id");
                String _date = (String) mData.get(position).get("_date");
                String special_count = (String) mData.get(position).get("special_count");
                String array_Random = (String) mData.get(position).get("array_Random");
                String array_Random_variable = (String) mData.get(position).get("array_Random_variable");
                String all_bcd = (String) mData.get(position).get("all_bcd");
                String all_bcd_variable = (String) mData.get(position).get("all_bcd_variable");
                String question = (String) mData.get(position).get("question");


                Log.e("array_Random", array_Random + "///" + array_Random_variable);
                // The drawn figure comes from the array_Random string, while the number and name
                // both come from all_bcd.
                canvas_answer ca = new canvas_answer(HistoryActivity.this, "+", array_Random);
                holder.iv.setImageDrawable(ca.alphaBackground());
                holder.time.setText(_date);
                holder.number.setText(String.format("第%s卦 ", ca.getGuaNumber(all_bcd)));
                holder.name.setText(ca.getGuaName(all_bcd));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The array strings are converted to int arrays and special_count is
                        // parsed to an int at tap time, so a non-numeric special_count throws
                        // here.
                        Intent_function(id, _date, ca.to_int_array(array_Random), ca.to_int_array(array_Random_variable), all_bcd, all_bcd_variable, Integer.parseInt(special_count), question);

                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        // The positive button is labeled "no" and only dismisses; the negative
                        // button, labeled "yes", does the deletion.
                        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(HistoryActivity.this, R.style.AppTheme))
                                .setTitle("刪除紀錄")
                                .setMessage("確定刪除?").setPositiveButton(android.R.string.no, null).setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //刪除資料
                                        HistorySQL_DH.getWritableDatabase().delete("History", "_id" + "=" + listItem.get(position).get("id"), null);
                                        listItem.remove(position);
                                        InitSetAdapter();
                                        myAdapter.notifyDataSetChanged();

                                        Toast.makeText(HistoryActivity.this, "已刪除!!", Toast.LENGTH_SHORT).show();
                                    }

                                }).create();
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        alertDialog.show();
                        return true;
                    }
                });
            }

        }


        @Override
        public int getItemCount() {
            if (mData.size() == 0) {
                return 1; // 若沒有資料的話，回傳1，是因為要讓RecyclerView顯示預設的空白卡片
            } else {
                // One extra position holds the footer; six entries give seven positions, the last
                // being the footer.
                return mData.size() + 1;
            }
        }


        @Override
        public int getItemViewType(int position) {
            // The checks run in this order because the footer position equals mData.size() and
            // would be out of range for mData.get.
            if (mData.size() == 0) {
                return VIEW_TYPE_EMPTY;
            } else if (position == mData.size()) {
                return TYPE_FOOTER;
            } else if (Integer.parseInt(String.valueOf(mData.get(position).get("setViewType"))) == 2) {
                return TYPE_ADMOB;
            } else {
                return VIEW_TYPE_ITEM;
            }
        }


    }

    /**
     * Packs one record into a Bundle and starts ExplanationActivity with it; the date goes under
     * the key "dateString", not "_date".
     */
    public void Intent_function(String id, String _date, int[] array_Random, int[] array_Random_variable, String all_bcd, String all_bcd_variable, int special_count, String question) {
        Bundle bundle = new Bundle();//bundle物件存放data
        bundle.putString("id", id);
        bundle.putString("dateString", _date);
        bundle.putIntArray("array_Random", array_Random);
        bundle.putIntArray("array_Random_variable", array_Random_variable);
        bundle.putString("all_bcd", all_bcd);
        bundle.putString("all_bcd_variable", all_bcd_variable);
        bundle.putInt("special_count", special_count);
        bundle.putString("question", question);

        //選單跳轉
        Intent intent = new Intent(this, ExplanationActivity.class);
        //傳遞data
        intent.putExtras(bundle);
        // 啟動
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_history, menu);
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
        if (id == R.id.action_Delete) {
            // Clears the table, then rebuilds the list from what the table now holds.
            HistorySQL_DH.deleteAll();
            InitSetAdapter();
            Toast.makeText(this, "已刪除所有", Toast.LENGTH_SHORT).show();
        }
        if (id == R.id.action_Export) {
            HistorySQL_DH.sw_save_file();
        }
        if (id == R.id.action_Import) {
            // The listener is registered before the file is opened so it is in place when the
            // import reports back; only a successful report rebuilds the list, and a failure does
            // nothing.
            HistorySQL_DH.setOnImportFinishListener(new HistorySQL.onDataImportReadyCallback() {
                @Override
                public void onDataReady(Boolean running) {
                    if (running) {
                        InitSetAdapter();
                        myAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onDatafail(Boolean running) {

                }
            });
            HistorySQL_DH.sw_open_file();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate only sets up views; the list is first filled here, and again each time the
        // activity returns to the front, such as after ExplanationActivity closes.
        InitSetAdapter();
    }
}
