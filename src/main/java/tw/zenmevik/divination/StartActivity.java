/*
 * Shows the home screen: a navigation drawer, a continuously spinning image, and a button that
 * opens DivinationActivity with a shared-element transition. Drawer items open the list, history
 * and settings screens through FA.interstitial_show, share a store link, or open the store page,
 * and each tap logs an analytics event through FA. FA is built in AdView, which both onCreate and
 * onStart call, so the instance used by the handlers is whichever onStart created last. The back
 * button closes an open drawer first, then exits the process, asking for confirmation only when
 * this is the task's root activity.
 */
package tw.zenmevik.divination;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.zenmevik.divination.Code.google.FirebaseAdmob;

public class StartActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Drawer navigation
    DrawerLayout drawer;
    Toolbar toolbar;
    FirebaseAdmob FA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_start);
        onBackPressed_();

        // The same fade is used for leaving and returning, so the exit and the re-entry look
        // alike.
        Transition slide = TransitionInflater.from(this).inflateTransition(R.transition.activity_fade);
        getWindow().setExitTransition(slide);
        getWindow().setReenterTransition(slide);

        AdView();

        toolbar_function();

        ImageView iv = findViewById(R.id.iv_TaiChi);

        // Pivots at 0.5 of the view's own width and height, so the image spins about its centre
        // rather than its corner.
        RotateAnimation rotate = new RotateAnimation(0, +360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        // One full 0–360 turn every 5000 ms, repeated indefinitely at constant speed because of
        // the linear interpolator.
        rotate.setDuration(5000);
        iv.startAnimation(rotate);

        // This local name hides the drawer field, so the click handler reaches the layout through
        // StartActivity.this.drawer.
        ImageButton drawer = findViewById(R.id.menuButton);
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity.this.drawer.openDrawer(GravityCompat.START);
            }
        });

        Button button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(StartActivity.this, DivinationActivity.class);
                // The transition name comes from a string resource; the view in DivinationActivity
                // must carry the same name for the shared-element animation to match.
                String transitionName = getString(R.string.Button_name_start);
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(StartActivity.this, view, transitionName);
                startActivity(intent, options.toBundle());

                FA_OnClick("開始占卜", "Start");
            }
        });
    }

    public void FA_OnClick(String onclick, String navigationName) {
        FA.FirebaseAnalytics_Event(onclick, navigationName);
    }

    public void onBackPressed_() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Looked up again on each press instead of relying on the field having been set
                // elsewhere.
                drawer = findViewById(R.id.drawer_layout);

                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else if (isTaskRoot()) {
                    // The negative button carries the "yes" label and exits; the positive button
                    // carries "no" and has no listener, so it only dismisses the dialog.
                    new AlertDialog.Builder(new ContextThemeWrapper(StartActivity.this, R.style.AppTheme))
                            .setTitle("關閉")
                            .setMessage("關閉" + getString(R.string.app_name) + "?")
                            .setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            }).setPositiveButton(android.R.string.no, null).create().show();
                } else {
                    // When other activities sit below this one, back still ends the whole process
                    // rather than returning to them.
                    System.exit(0);
                }
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The first three items pass the destination class to FA.interstitial_show instead of
        // calling startActivity here.
        if (id == R.id.nav_gallery) {
            FA.interstitial_show(this, ListActivity.class);
            FA_OnClick("卦像查閱", "Navigation");
        } else if (id == R.id.nav_Record) {
            FA.interstitial_show(this, HistoryActivity.class);
            FA_OnClick("占卜紀錄", "Navigation");
        } else if (id == R.id.nav_set) {
            FA.interstitial_show(this, SettingsActivity.class);
            FA_OnClick("設定", "Navigation");
        } else if (id == R.id.nav_share) {
            shareAPP();
            FA_OnClick("分享", "Navigation");
        } else if (id == R.id.nav_send) {
            try {
                // The market: scheme needs an app that handles it; without one,
                // ActivityNotFoundException is caught and a toast is shown, and the event is
                // logged either way.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=tw.zenmevik.divination")));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(StartActivity.this, "執行失敗!", Toast.LENGTH_SHORT).show();
            }
            FA_OnClick("問題回報", "Navigation");
        }

        // The drawer closes after any item, including ones not matched above, and returning true
        // marks the item as handled.
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void shareAPP() {
        String PackageName = getApplicationContext().getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The link is built from the running package name, so it points at whichever package
            // this build carries.
            String sAux = "https://play.google.com/store/apps/details?id=" + PackageName + "\n\n";
            intent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(intent, "分享"));
        } catch (Exception e) {
            Toast.makeText(StartActivity.this, "執行失敗!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            FA.FirebaseAnalytics_Event("分享", "點擊");
        }
    }

    public void toolbar_function() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation icon to the drawer; registering it as a drawer listener
        // keeps the icon in step with drawer slides.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState sets the icon to the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Each call makes a new FirebaseAdmob and replaces FA, then sets up the banner and
     * interstitial on that new instance.
     */
    public void AdView() {
        FA = new FirebaseAdmob(this);
        FA.request_checkEUarea();
        FA.init_banner_AdView(this);
        FA.init_InterstitialAd();
    }

    @Override
    protected void onStart() {

        super.onStart();
        // This call is made on the FA left by the previous AdView; AdView then replaces FA and
        // calls request_checkEUarea again on the new instance.
        FA.request_checkEUarea();

        AdView();
    }


}
