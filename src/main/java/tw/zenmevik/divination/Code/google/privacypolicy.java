/*
 * Shows the bundled privacy policy page in a dialog the user can leave only through its agree or
 * disagree button, and keeps the answer in default shared preferences under the same key name. The
 * caller's ok and nok listeners decide what each button does, and Key is how an answer gets
 * stored.
 */
package tw.zenmevik.divination.Code.google;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import tw.zenmevik.divination.R;

/**
 * The privacy policy dialog. privacypolicyKEY is the stored answer, "0" until it is accepted.
 * Call Loadweb, set ok and nok, then openWebAlert.
 */
public class privacypolicy {
    private final Context thisContext;
    private final SharedPreferences mPreferences;
    private WebView webView;
    public String privacypolicyKEY;
    public DialogInterface.OnClickListener ok;
    public DialogInterface.OnClickListener nok;

    public privacypolicy(Context context) {
        thisContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once here; Key updates this field along with the stored value, so the two stay in
        // step.
        privacypolicyKEY = mPreferences.getString("privacypolicyKEY", "0");
    }

    public void Loadweb() {
        webView = new WebView(thisContext);
        webView.loadUrl("file:///android_asset/privacypolicy.html");
    }

    public void openWebAlert() {
        // setCancelable(false) stops back presses and outside taps from closing it, so only the
        // two buttons end the dialog.
        new AlertDialog.Builder(thisContext, R.style.MyDialogTheme)
                .setTitle("隱私權政策")
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton("同意", ok)
                .setNegativeButton("不同意", nok)
                .show();
    }

    public void Key(String key) {
        // The field is set before the asynchronous apply, so reads on this object see the new
        // answer at once.
        privacypolicyKEY = key;
        mPreferences.edit().putString("privacypolicyKEY", key).apply();
    }
}
