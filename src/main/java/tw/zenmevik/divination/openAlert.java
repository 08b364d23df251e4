/*
 * Shows a dialog with a reading's texts, its line image and an editable note stored per number in
 * the _Customize table. The caller fills the package fields (number_serial, Title, the content
 * texts, sw, arrayRandom) before calling startAlert. startAlert reads any saved note, renders the
 * image through canvas_answer and builds the dialog. Button handlers are attached in onShow, after
 * the buttons exist, so only the close button dismisses the dialog. The search button opens a
 * browser view, and the save button writes the note while the dialog stays open.
 */
package tw.zenmevik.divination;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import tw.zenmevik.divination.Code.SQL.CustomizeSQL;
import tw.zenmevik.divination.Code.canvas_answer;

public class openAlert {
    Context thiscontext;
    int number_serial;
    String Title;
    String content_main;
    String content_sub;
    float multiple_s;
    String sw;
    String arrayRandom;
    CustomizeSQL mSQL;

    public openAlert(Context context, CustomizeSQL mSQL) {
        this.thiscontext = context;
        this.mSQL = mSQL;
    }

    public void startAlert() {
        // 創建一個佈局用以顯示
        final LayoutInflater inflater = LayoutInflater.from(thiscontext); //為了讀入xml設計
        // The screen size becomes the layout's minimum size so the dialog content fills the
        // display.
        int display_widthPixels = thiscontext.getResources().getDisplayMetrics().widthPixels;
        int display_heightPixels = thiscontext.getResources().getDisplayMetrics().heightPixels;
        final View layout = inflater.inflate(R.layout.alert_solution, null); //讀入xml
        layout.setMinimumWidth(display_widthPixels);
        layout.setMinimumHeight(display_heightPixels);
        layout.setPadding(0, 0, 0, 0);
        TextView h1_main = layout.findViewById(R.id.h1_main);
        TextView h2_main = layout.findViewById(R.id.h2_main);
        final EditText h3_main = layout.findViewById(R.id.h3_main);
        ImageView iv = layout.findViewById(R.id.iv);
        h1_main.setText(content_main);
        h2_main.setText(content_sub);

        SQLiteDatabase DB = mSQL.getReadableDatabase();
        // Matches rows by number_serial. Each row's third column (index 2) is read as the saved
        // text, and when several rows match only the first is shown.
        final Cursor cursor = DB.query("_Customize", null, "number=" + number_serial, null, null, null, null);
        int rows_num = cursor.getCount();
        String[] groupArray = null;
        if (rows_num != 0) {
            cursor.moveToFirst();
            groupArray = new String[rows_num];
            for (int i = 0; i < rows_num; i++) {
                groupArray[i] = cursor.getString(2).trim();
                cursor.moveToNext();
            }
            Log.e("openAlert", String.valueOf(groupArray[0]));
            h3_main.setText(String.valueOf(groupArray[0]));
        }
        cursor.close();

        // sw and arrayRandom are passed straight to canvas_answer, so they must follow its
        // formats, e.g. sw "+" and "[1, 0, 7, 3, 2, 5]".
        BitmapDrawable bd = new canvas_answer(thiscontext, sw, arrayRandom).alphaBackground();
        iv.setImageDrawable(bd);
        //---------------------------new AlertDialog-----------------------------------------
        //創立一個Dialog AlertDialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(thiscontext, R.style.AppTheme)); //為了創造這個頁面 body
        dialog.setTitle("第 " + number_serial + " 卦 " + Title); // Title標題
        dialog.setView(layout); // xml傳入data
        //顯示
        dialog.setPositiveButton("關閉", null);
        dialog.setNegativeButton("查網路", null);
        dialog.setNeutralButton("儲存自訂", null);
        final AlertDialog mAlertDialog = dialog.create();// 防止被擋在鍵盤下面
        // Keeps the keyboard hidden when the dialog opens, even though h3_main can take focus.
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // getButton returns the buttons only after the dialog is shown, so listeners are set here.
        // Replacing the builder's null listeners this way stops the default dismiss after each
        // click.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button_positive = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAlertDialog.dismiss();
                    }
                });
                Button button_negative = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StartUri(thiscontext, Title);
                    }
                });
                Button button_neutral = mAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                button_neutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves whatever h3_main holds at click time, including an empty string.
                        SQLiteDatabase DB = mSQL.getWritableDatabase();

                        ContentValues values = new ContentValues();
                        values.put("number", number_serial);
                        values.put("data", String.valueOf(h3_main.getText()));
                        // Updates the saved text, or inserts one when none is saved yet, so a second
                        // save in the same dialog updates the row the first one inserted.
                        if (DB.update("_Customize", values, "number=" + number_serial, null) == 0) {
                            DB.insert("_Customize", null, values);
                        }
                        Toast.makeText(thiscontext, "已儲存!!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        //---------------------------show start-----------------------------------------
        mAlertDialog.show();
    }

    private void StartUri(Context mContext, String mTitle) {
        // The title is appended to the search URL as is, and the browser intent is started from
        // the dialog's context.
        Uri uri = Uri.parse("https://www.google.com.tw/search?q=" + mTitle);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }
}
