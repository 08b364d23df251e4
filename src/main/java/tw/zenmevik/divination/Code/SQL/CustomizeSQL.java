/*
 * Stores custom entries, each a number and a text, in an SQLite table, and moves the whole table
 * to and from a JSON file that the user picks with the system document picker. The constructor
 * registers two activity result launchers on the calling activity. sw_save_file and sw_open_file
 * start the picker, and the matching callback checks that the chosen uri resolves before handing
 * it to Export_json2 or Import_json2. Export writes every row into one JSON array; import replaces
 * the table with the file's entries and reports the outcome to the listener set by
 * setOnImportFinishListener.
 */
package tw.zenmevik.divination.Code.SQL;

import android.app.Activity;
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

import tw.zenmevik.divination.Code.json.json_import_customize;

public class CustomizeSQL extends SQLiteOpenHelper {
    private static final String _DBName = "_CustomizeSQL.db";
    private static final int _DBVersion = 1;
    private static final String _TableName = "_Customize";
    private ComponentActivity ComponentActivity;
    private Context thiscontext;
    String system_filePath,path,PACKAGE_NAME;

    /**
     * The context must be a ComponentActivity, and since result launchers must be registered
     * before the activity is started, this helper has to be built during activity setup.
     */
    public CustomizeSQL(Context context) {
        super(context, _DBName, null, _DBVersion);
        this.thiscontext = context;
        system_filePath = Environment.getExternalStorageDirectory().getPath();
        PACKAGE_NAME=context.getPackageName();
        path= system_filePath+ File.separator+PACKAGE_NAME;
        ComponentActivity = (ComponentActivity) this.thiscontext;
        savepostdataResultLauncher();
        openpostdataResultLauncher();
    }



    ActivityResultLauncher<Intent> openpostdataActivityResultLauncher;
    ActivityResultLauncher<Intent> savepostdataActivityResultLauncher;
    public void savepostdataResultLauncher() {

        savepostdataActivityResultLauncher = ComponentActivity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Acts only when the user confirmed a document; a cancelled picker or a
                        // missing intent does nothing.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            Uri uri = result.getData().getData();


                                // The query confirms the provider has a row for the chosen uri
                                // before anything is written; the cursor is closed on both
                                // branches, before export opens the file.
                                Cursor cursor = thiscontext.getContentResolver().query(uri, null, null, null, null);

                                if (cursor != null && cursor.moveToFirst()) {
                                    cursor.close();
                                    Export_json2(uri);

                                } else if (cursor != null) {
                                    cursor.close();
                                }
                            }

                        }

                });

    }
    public void openpostdataResultLauncher() {

        openpostdataActivityResultLauncher = ComponentActivity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            Uri uri = result.getData().getData();


                            // Same check as in the save callback, but a readable row leads to an
                            // import that replaces the table.
                            Cursor cursor = thiscontext.getContentResolver().query(uri, null, null, null, null);

                            if (cursor != null && cursor.moveToFirst()) {
                                cursor.close();
                                Import_json2(uri);

                            } else if (cursor != null) {
                                cursor.close();
                            }
                        }

                    }

                });

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns come in the order _id, number, data; Export_json2 reads them by index 1 and 2,
        // so that order must stay.
        String CREATE_STORE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                _TableName +
                " (  _id  INTEGER PRIMARY KEY AUTOINCREMENT, number INTEGER , data TEXT);";
        db.execSQL(CREATE_STORE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE " + _TableName);
    }

    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(_TableName, null, null);
    }

    /**
     * Counts rows by querying the whole table; sw_save_file uses the count to skip the picker when
     * the table is empty.
     */
    public int check_cursor_data_rows_num() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(_TableName, null, null, null, null, null, null);
        int rows_num = cursor.getCount();
        cursor.close();
        return rows_num;
    }

    public void sw_save_file() {

        int data_num = check_cursor_data_rows_num();
        if (data_num != 0) {
            // The suggested file name is a fixed prefix plus a yyMMddkkmmss timestamp, where kk is
            // the hour from 1 to 24.
            String new_filepath="占卜卦象自訂"+ DateFormat.format("yyMMddkkmmss", Calendar.getInstance().getTime());
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_TITLE, new_filepath);
            savepostdataActivityResultLauncher.launch(intent);


        } else {

            Toast.makeText(thiscontext, "無資料可匯出", Toast.LENGTH_SHORT).show();

        }


    }





    public void sw_open_file() {

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/octet-stream");

            // Any openable file may be chosen; Import_json2 itself only rejects empty content
            // before parsing.
            openpostdataActivityResultLauncher.launch(intent);

    }




    public void Import_json2(Uri uri){
        try {
            InputStream is = thiscontext.getContentResolver().openInputStream(uri);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            // Lines are joined without their breaks; Export_json2 writes everything on one line
            // with newlines inside strings escaped, so its own files lose nothing.
            String line = reader.readLine();
            String jsString="";
            while (line != null) {

                jsString+=line;
                line = reader.readLine();
            }
            reader.close();
            // An empty file reports false at once and never reaches the parser.
            if (!jsString.equals("")) {
                final json_import_customize json = new json_import_customize();


                // The listener is attached before init_JSON is called, so it is in place for
                // whichever callback the parse ends with.
                json.setOnDataOKFinishListener(new json_import_customize.onDataOKCallback() {
                    @Override
                    public void onDataReady() {
                        // Import replaces rather than merges: the table is emptied before any
                        // entry is inserted.
                        deleteAll();
                        int sum = json.get_sum();
                        SQLiteDatabase db = getWritableDatabase();
                        ContentValues values = new ContentValues();
                        Cursor cursor;
                        // Entries are read from 1 through get_sum; one whose number is null is
                        // skipped, and the single ContentValues is reused because each put
                        // overwrites both keys.
                        for (int i = 1; i <= json.get_sum(); i++) {
                            json.read_entry(i);
                            if (json.getNumber() != null) {
                                values.put("number", Integer.valueOf(json.getNumber()));
                                values.put("data", String.valueOf(json.getData()));
                                db.insert(_TableName, null, values);
                            }
                        }
                        SQLiteDatabase reader = getReadableDatabase();
                        cursor = reader.query(_TableName, null, null, null, null, null, null);
                        int rows_num = cursor.getCount();
                        cursor.close();

                        // Success requires the row count to equal the entry count; e.g. 5 entries
                        // with one null number leave 4 rows, which reports false while keeping
                        // those 4.
                        if (sum == rows_num) {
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

                json.init_JSON(jsString);
            } else {
                onDataImportReadyCallback.onDataReady(false);
                Toast.makeText(thiscontext, "無資料", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    public void Export_json2(Uri uri) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(_TableName, null, null, null, null, null, null);
        int num = cursor.getCount();
        String[] num_ = new String[num];
        String[] data_ = new String[num];



        if (num != 0) {
            cursor.moveToFirst();
            String js_data = "";
            for (int a = 0; a < num; a++) {
                num_[a] = cursor.getString(1).trim();
                data_[a] = cursor.getString(2).trim();
                cursor.moveToNext();

                // Number is written as a quoted string and data is escaped by JSONObject.quote;
                // e.g. rows (1, 7, a) and (2, 3, b) become
                // [{"number":"7","data":"a"},{"number":"3","data":"b"}].
                js_data += "{\"number\":\"" + num_[a] + "\","
                        + "\"data\":" + JSONObject.quote(data_[a]) + "},";
            }
            // Drops the comma after the last object; num is at least 1 here, so the string is
            // never empty.
            js_data = js_data.substring(0, js_data.length() - 1);

            // try-with-resources closes the stream and then the descriptor, even when the write
            // throws.
            try (ParcelFileDescriptor pfd = thiscontext.getContentResolver().openFileDescriptor(uri, "w");
                    FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                fileOutputStream.write(("[" + js_data + "]").getBytes());
            } catch (IOException e) {
                Toast.makeText(thiscontext,"儲存失敗!",Toast.LENGTH_SHORT).show();
                e.printStackTrace();

            }finally {
                // This toast also shows after a failed write, right after the failure toast.
                Toast.makeText(thiscontext,"執行完畢!",Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(thiscontext, "無資料可匯出", Toast.LENGTH_SHORT).show();
        }
        // Closed on both branches, once export has read every row.
        cursor.close();

    }

    /**
     * Set this before any import: every import outcome except a read error calls onDataReady on
     * this listener, passing true only when the table ends with as many rows as the file had
     * entries.
     */
    public void setOnImportFinishListener(HistorySQL.onDataImportReadyCallback onDataImportReadyCallback) {
        this.onDataImportReadyCallback = onDataImportReadyCallback;
    }

    public HistorySQL.onDataImportReadyCallback onDataImportReadyCallback;

    public interface onDataImportReadyCallback {

        void onDataReady(Boolean b);

        void onDatafail(Boolean b);
    }



}
