/*
 * Keeps a local SQLite table of history records and moves its rows to and from a JSON file picked
 * by the user through the system document picker. The constructor registers two activity-result
 * launchers on the context, which it casts to ComponentActivity, so the object must be built from
 * such an activity. sw_save_file opens a create-document picker whose result leads to
 * Export_json2, which writes every row as one JSON array. sw_open_file opens an open-document
 * picker whose result leads to Import_json2, which parses the file with json_import_history,
 * replaces the whole table and reports back through onDataImportReadyCallback. That callback is
 * used on every import outcome, so setOnImportFinishListener has to be called before an import
 * starts.
 */
package tw.zenmevik.divination.Code.SQL;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import tw.zenmevik.divination.Code.json.json_import_history;

public class HistorySQL extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion.
     */
    private static final int _DBVersion = 2;
    private static final String _DBName = "HistorySQL.db";
    private static final String _TableName = "History";
    private Context thiscontext;
    HistorySQL DH;
    private ComponentActivity ComponentActivity;
    ActivityResultLauncher<Intent> savepostdataActivityResultLauncher;
    ActivityResultLauncher<Intent> openpostdataActivityResultLauncher;

    public onDataImportReadyCallback onDataImportReadyCallback;

    String system_filePath, path,PACKAGE_NAME;

    public HistorySQL(Context Context) {
        super(Context, _DBName, null, _DBVersion);
        thiscontext = Context;
        // Throws ClassCastException if the helper is built from a context that is not a
        // ComponentActivity, since both launchers below need it.
        ComponentActivity = (ComponentActivity) thiscontext;
        system_filePath = Environment.getExternalStorageDirectory().getPath();
        PACKAGE_NAME = Context.getPackageName();
        path = system_filePath + File.separator + PACKAGE_NAME;
        // AndroidX only accepts registerForActivityResult before the activity reaches STARTED, so
        // the helper must be created early, for example during the activity's onCreate.
        savepostdataResultLauncher();
        openpostdataResultLauncher();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: Export_json2 reads the columns by position 0 to 7 in exactly this
        // order. question is the column that version 2 added.
        String SQL = "CREATE TABLE IF NOT EXISTS " + _TableName + " ("
                + "  _id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                " _date " + "DATETIME NOT NULL," +
                " special_count " + "INTEGER," +
                " array_Random " + "TEXT," +
                " array_Random_variable " + "TEXT," +
                " all_bcd " + "TEXT," +
                " all_bcd_variable " + "TEXT," +
                " question " + "TEXT);";
        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 is handled. For any other oldVersion ALTERSuccessful
        // stays false, so endTransaction rolls back and the schema is left as it was.
        if (newVersion > oldVersion) {
            db.beginTransaction();
            boolean ALTERSuccessful = false;///----修改 是否成功 若假  則異動失敗 需rollback
            switch (oldVersion) {
                case 1://---舊版本1 增加 question 欄位
                    String ALTER_column = "ALTER TABLE " + _TableName + " ADD COLUMN question TEXT";
                    db.execSQL(ALTER_column);
                    ALTERSuccessful = true;
                    break;
            }
            if (ALTERSuccessful) {///----修改
                db.setTransactionSuccessful();
            }
            // endTransaction commits only when setTransactionSuccessful was called first;
            // otherwise it undoes the ALTER.
            db.endTransaction();
        } else {
            onCreate(db);
        }
    }

    /**
     * Builds the JSON text by hand, one object per row, with every value written as a string. For
     * example, two rows become "[{...},{...}]". The text is written to the picked document only
     * when the table has at least one row.
     */
    public void Export_json2(Uri fileUri) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor DataCursor = db.query(_TableName,
                null, null, null, null, null, null);

        final int NUM = DataCursor.getCount();
        String[] _id = new String[NUM];
        String[] _date = new String[NUM];
        String[] special_count = new String[NUM];
        String[] array_Random = new String[NUM];
        String[] array_Random_variable = new String[NUM];
        String[] all_bcd = new String[NUM];
        String[] all_bcd_variable = new String[NUM];
        String[] question = new String[NUM];
        String ToJson = "";
        if (NUM != 0) {
            DataCursor.moveToFirst();
            for (int i = 0; i < NUM; i++) {
                // Every column except question is read with trim() directly, so these columns are
                // expected to hold non-null values.
                _id[i] = DataCursor.getString(0).trim();
                _date[i] = DataCursor.getString(1).trim();
                special_count[i] = DataCursor.getString(2).trim();
                array_Random[i] = DataCursor.getString(3).trim();
                array_Random_variable[i] = DataCursor.getString(4).trim();
                all_bcd[i] = DataCursor.getString(5).trim();
                all_bcd_variable[i] = DataCursor.getString(6).trim();
                // Rows that existed before the version-2 ALTER have NULL in question, so question
                // falls back to an empty string.
                String question_ = DataCursor.getString(7);
                if (question_ != null) {
                    question[i] = question_.trim();
                } else {
                    question[i] = "";
                }
                // The cursor can move on here because the current row's values are already copied
                // into the arrays.
                DataCursor.moveToNext();

                // Only question goes through JSONObject.quote, which escapes its text and adds the
                // surrounding quotes itself; the other values are wrapped in literal quotes as
                // stored.
                ToJson =
                        ToJson + "{\"id\":\"" + _id[i] + "\","
                                + "\"_date\":\"" + _date[i] + "\","
                                + "\"special_count\":\"" + special_count[i] + "\","
                                + "\"array_Random\":\"" + array_Random[i] + "\","
                                + "\"array_Random_variable\":\"" + array_Random_variable[i] + "\","
                                + "\"all_bcd\":\"" + all_bcd[i] + "\","
                                + "\"all_bcd_variable\":\"" + all_bcd_variable[i] + "\","
                                + "\"question\":" + JSONObject.quote(question[i]) + "},";
            }
            // Drops the trailing comma left by the last object. For example, "{a},{b}," becomes
            // "{a},{b}". This only runs when NUM is above zero, so ToJson is never empty here.
            ToJson = ToJson.substring(0, ToJson.length() - 1);
            // Mode "w" opens the picked document for writing. Try-with-resources closes both the
            // stream and the descriptor.
            try (ParcelFileDescriptor pfd = thiscontext.getContentResolver().
                        openFileDescriptor(fileUri, "w");
                    FileOutputStream fileOutputStream =
                        new FileOutputStream(pfd.getFileDescriptor())) {
                fileOutputStream.write(("[" + ToJson + "]").getBytes());
            } catch (IOException e) {
                Toast.makeText(thiscontext, "儲存失敗!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // Runs after both success and failure, so the "done" toast always appears, and
                // after the failure toast when writing failed.
                Toast.makeText(thiscontext, "執行完畢!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(thiscontext, "無資料可匯出", Toast.LENGTH_SHORT).show();
        }
        DataCursor.close();
    }

    /**
     * Removes every row. Import_json2 calls this before inserting, so an import replaces the table
     * rather than merging into it.
     */
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(_TableName, null, null);
    }

    /**
     * Reads the whole document into one string, with lines joined and no separators, and hands it
     * to json_import_history. Every outcome is reported through onDataImportReadyCallback: a read
     * IOException goes to onDatafail(true), and all other outcomes go to onDataReady.
     */
    public void Import_json2(Uri fileUri) {
        InputStream inputStream;
        String result = "";
        try {
            inputStream = thiscontext.getContentResolver().openInputStream(fileUri);//取得Uri的InputStream物件
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));//對於文字資料讀取是用InputStream串流取得(轉換成) BufferedReader串流
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                result += line;
            }
            reader.close();
            if (!result.equals("")) {
                json_import_history json_import_history = new json_import_history();
                // The listener is attached before init_JSON runs, so it is in place whenever
                // json_import_history reports back.
                json_import_history.setOnDataOKFinishListener(new json_import_history.onDataOKCallback() {
                    @Override
                    public void onDataReady() {
                        Log.e("init_JSON", "onDataReady");
                        deleteAll();
                        int json_sum = json_import_history.get_sum();
                        Log.e("init_JSON", String.valueOf(json_sum));
                        SQLiteDatabase db = getWritableDatabase();
                        // One ContentValues is reused for every entry; each put overwrites the
                        // same keys, so no value from the previous entry survives.
                        ContentValues cv = new ContentValues();
                        // Entries are read from index 1 to json_sum inclusive.
                        for (int i = 1; i <= json_sum; i++) {
                            json_import_history.read_entry(i);
                            // An entry with a null id is skipped. It still counts in json_sum, so
                            // the check below then reports false.
                            if (json_import_history.get_id() != null) {
                                // The exported _id is inserted explicitly, which keeps the
                                // original ids. If an id repeats, insert fails and returns -1
                                // without throwing, which also leaves the row count short.
                                cv.put("_id", json_import_history.get_id());
                                cv.put("_date", json_import_history.get_date());
                                cv.put("special_count", json_import_history.get_special_count());
                                cv.put("array_Random", json_import_history.get_array_Random());
                                cv.put("array_Random_variable", json_import_history.get_array_Random_variable());
                                cv.put("all_bcd", json_import_history.get_all_bcd());
                                cv.put("all_bcd_variable", json_import_history.get_all_bcd_variable());
                                cv.put("question", json_import_history.get_question());
                                db.insert(_TableName, null, cv);
                            }
                        }
                        SQLiteDatabase db_1 = getReadableDatabase();
                        ///匯入之後再做確認
                        Cursor DataCursor = db_1.query(_TableName,
                                null, null, null, null, null, null);
                        int SQL_num = DataCursor.getCount();
                        DataCursor.close();
                        // Success means the table now holds exactly json_sum rows. For example, 5
                        // entries with one skipped leaves 4 rows, which reports false.
                        if (json_sum == SQL_num) {
                            onDataImportReadyCallback.onDataReady(true);
                            Toast.makeText(thiscontext, "匯入完成", Toast.LENGTH_SHORT).show();
                        } else {
                            onDataImportReadyCallback.onDataReady(false);
                            Toast.makeText(thiscontext, "無資料", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDatafail() {
                        onDataImportReadyCallback.onDataReady(false);
                        Toast.makeText(thiscontext, "無資料", Toast.LENGTH_SHORT).show();
                    }

                });
                json_import_history.init_JSON(result);///記得放最後
            } else {
                onDataImportReadyCallback.onDataReady(false);
                Toast.makeText(thiscontext, "無資料", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            onDataImportReadyCallback.onDatafail(true);
        }
    }

    /**
     * Counts the table's rows by querying all of them and closing the cursor before returning.
     */
    public int check_cursor_data_rows_num() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(_TableName, null, null, null, null, null, null);
        int check_num = cursor.getCount();
        cursor.close();
        return check_num;
    }

    public void sw_save_file() {
        // The picker is only offered when there is at least one row; an empty table shows a toast
        // instead.
        if (check_cursor_data_rows_num() != 0) {
            // The 12-digit time stamp, from two-digit year down to seconds, makes the suggested
            // file name unique per second.
            String getTime = String.valueOf(DateFormat.format("yyMMddkkmmss", Calendar.getInstance().getTime()));
            String filename = "占卜紀錄" + getTime;
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_TITLE, filename);
            savepostdataActivityResultLauncher.launch(intent);
        } else {
            Toast.makeText(thiscontext, "無資料可匯出", Toast.LENGTH_SHORT).show();
        }
    }

    public void savepostdataResultLauncher() {
        savepostdataActivityResultLauncher =
                ComponentActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                // Continues only when the user confirmed a document and the result
                                // carries an Intent with its Uri.
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                    if (result.getData() != null) {
                                        Uri fileUri = result.getData().getData();
                                        ContentResolver ContentResolver = ComponentActivity.getContentResolver();
                                        // Queries the picked Uri first and exports only if it
                                        // resolves to at least one row. The cursor is closed on
                                        // both branches, and nothing happens when the query
                                        // returns null.
                                        Cursor cursor = ContentResolver.query(fileUri, null, null, null, null);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            cursor.close();
                                            Export_json2(fileUri);
                                        } else if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * Shares its MIME type with sw_save_file, so the picker offers the same kind of file that
     * export creates.
     */
    public void sw_open_file() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/octet-stream");///以流的形式
        openpostdataActivityResultLauncher.launch(intent);
    }

    public void openpostdataResultLauncher() {
        openpostdataActivityResultLauncher =
                ComponentActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                    if (result.getData() != null) {
                                        Uri fileUri = result.getData().getData();
                                        ContentResolver ContentResolver = ComponentActivity.getContentResolver();
                                        // Same check as the save launcher: Import_json2 runs only
                                        // when the picked Uri resolves to at least one row.
                                        Cursor cursor = ContentResolver.query(fileUri, null, null, null, null);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            cursor.close();
                                            Import_json2(fileUri);
                                        } else if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * onDataReady carries the import outcome (true only when the row count matched).
     * onDatafail(true) is sent only when reading the file throws IOException.
     */
    public interface onDataImportReadyCallback {
        void onDataReady(Boolean isReady);

        void onDatafail(Boolean isfail);
    }

    public void setOnImportFinishListener(HistorySQL.onDataImportReadyCallback readyListener) {
        this.onDataImportReadyCallback = readyListener;
    }
}
