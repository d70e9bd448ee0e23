/*
 * Offers a timed background-change trial. onCreate sets up the toolbar and picks a portrait or
 * landscape background image. It scales the message text from the font-size setting and sets the
 * OK button's text, icon, opacity and enabled state from stored purchase flags, the GDPR
 * first-access type and connectivity. When ads are not removed and the screen is tall enough, it
 * loads an anchored banner into a container, which onDestroy releases. showRewardAd shows the held
 * rewarded ad or dismisses the dialog. unlockBackgroundTrial stores the chosen background and a
 * 30-minute trial window and logs an analytics event. These methods share the fields for both
 * preference stores, the dialog and the two ad objects.
 */
package com.torletia.simplemoonphasecalendar;

import ads_mobile_sdk.by2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import unnamed.ActionClickListener;
import unnamed.AdLoadCallback;
import unnamed.AdLoader;
import unnamed.AdLog;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdUtils;
import unnamed.BgChangeTrialHolder;
import unnamed.DispatchTask;
import unnamed.ListUtils;
import unnamed.LoadingDelayRunnable;
import unnamed.RewardEarnedListener;
import unnamed.RewardedAdLauncher;

public class BgChangeTrialActivity extends AppCompatActivity {
    public static final int defaultValue = 0;
    /**
     * The private "pref" store holds purchase flags, the GDPR first-access type and the trial
     * start and end times. defaultPrefs holds user settings such as font size, background image
     * and the analytics opt-out.
     */
    public SharedPreferences prefs;
    public SharedPreferences defaultPrefs;
    public TextView messageView;
    public AlertDialog dialog;
    public boolean noAds;
    /**
     * Read from "gdpr_firstaccess_donetype" with default 2; only values below 2 switch the OK
     * button to the reward wording.
     */
    public int firstAccessType;
    public AdLoader bannerAd;
    public RewardedAdLauncher rewardAd;
    public boolean adLoadCancelled = false;
    public boolean rewardEarned = false;
    public int failedLoadCount = 0;
    public MaterialButton okButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        FrameLayout layout;
        ActionBar appBar;
        String barTitle;
        Toolbar toolbar;
        ImageView backImage;
        float relativeSize = 0;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgtrial);

        // UI application setting
        layout = findViewById(R.id.trial_background);
        ViewCompat.setOnApplyWindowInsetsListener(layout, new AdLog((byte) 4));

        // Toolbar processing
        toolbar = findViewById(R.id.toolbar);
        barTitle = getString(R.string.bgchange_trial);
        setSupportActionBar(toolbar);

        // ActionBar integration
        appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setHomeButtonEnabled(true);
            appBar.setTitle(barTitle);
        }

        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        messageView = findViewById(R.id.trial_message);
        okButton = findViewById(R.id.btn_bgtrial_ok);

        // Get GDPR flag
        firstAccessType = prefs.getInt("gdpr_firstaccess_donetype", 2);

        // Refer to Configuration
        int isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;

        // Background image setting
        backImage = findViewById(R.id.trial_backgroundImage);
        // Clearing with resource 0 first drops any previous drawable before the
        // orientation-specific aurora image is set; landscape uses the _land variant.
        backImage.setImageResource(0);
        if (isLandscape != 0) {
            backImage.setImageResource(R.drawable.detail_back_aurora_land);
        } else {
            backImage.setImageResource(R.drawable.detail_back_aurora);
        }

        // FontSize setting
        String fontSize = defaultPrefs.getString("prefkey_fontsize", "2");
        // parseInt throws NumberFormatException for a non-numeric stored value. Levels 0 to 4 map
        // to 14, 15, 16, 18 and 22, and anything else maps to 16. Tablets add 1, so "3" on a
        // tablet gives 19, applied as sp by setTextSize.
        switch (Integer.parseInt(fontSize)) {
            case 0:
                relativeSize = 14;
                break;
            case 1:
                relativeSize = 15;
                break;
            case 2:
                relativeSize = 16;
                break;
            case 3:
                relativeSize = 18;
                break;
            case 4:
                relativeSize = 22;
                break;
            default:
                relativeSize = 16;
                break;
        }
        if (getResources().getBoolean(R.bool.is_tablet)) {
            relativeSize = relativeSize + 1;
        }

        // Button setting
        messageView.setTextSize(relativeSize);
        okButton = findViewById(R.id.btn_bgtrial_ok);
        okButton.setIconTint(ContextCompat.getColorStateList(this, R.color.white));
        okButton.setOnClickListener(new ActionClickListener(this, (byte) 1));

        // Data acquisition for display
        noAds = prefs.getBoolean("purchase_noads", false);

        // Check allowance to purchase
        if (noAds) {
            // No ads flag ON
            // Show original message
            messageView.setText(getString(R.string.bgchange_trial_message));
            // Set original button message
            okButton.setText(getString(R.string.bgchange_trial_yes));

            // Remove Icon
            okButton.setIcon(null);
        } else {
            // No ads flag OFF
            // Show reward message
            messageView.setText(getString(R.string.bgchange_trial_message_reward));

            // Set reward message
            if (firstAccessType < 2) {
                // With firstAccessType at 2 or more, including the default when unset, the button
                // keeps its layout text.
                okButton.setText(getString(R.string.bgchange_trial_yes_reward));
            }

            // Check internet connection
            if (!isNetworkAvailable()) {
                // Offline, the button is dimmed to half opacity but stays enabled and clickable.
                okButton.setAlpha(0.5f);
            }
        }

        // Check ‘background change trial’ flag
        if (prefs.getBoolean("purchase_background", false)) {
            // This runs after the ads branch, so it overrides that branch's text, icon and
            // opacity. Once unlockBackgroundTrial has stored purchase_background, the button shows
            // the unlocked text in the unlocked tint and is disabled.
            okButton.setText(getString(R.string.bgchange_trial_unlocked));
            okButton.setAlpha(0.9f);
            okButton.setEnabled(false);
            okButton.setIcon(null);

            // Change background color
            okButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.trial_unlocked));
        }

        if (!noAds) {
            int roomForBanner;
            // The banner is loaded only if the screen height in pixels reaches 280 dp. For
            // example, density 2.75 gives 770 px, so a 2400 px tall screen qualifies while a 700
            // px one does not.
            float bannerThresholdDp = 280;
            float displayScale;
            int screenHeight = 0;

            // Get display specifications
            displayScale = getResources().getDisplayMetrics().density;
            // API 30 and above measures the current window bounds, which can be smaller than the
            // display in multi-window mode. Older versions use the full real display size,
            // including system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Rect bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
                screenHeight = bounds.height();
            } else {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                screenHeight = size.y;
            }
            roomForBanner = (int) (bannerThresholdDp * displayScale);

            // Check if the display is tall enough to accommodate an ad.
            if (screenHeight >= roomForBanner) {
                AdSize bannerSize;
                FrameLayout frameLayout = findViewById(R.id.ad_view_container);
                bannerAd = new AdLoader(this);
                // onCreate already runs on the UI thread, so runOnUiThread executes this container
                // setup immediately rather than queueing it.
                runOnUiThread(new DispatchTask(this, frameLayout, (byte) 6));
                String bannerId = getString(R.string.banner_ad_unit_id_trial_aurora);

                // Set banner sizes
                if (getResources().getBoolean(R.bool.is_tablet)) {
                    // Tablet layout
                    bannerSize = AdUtils.getAnchoredBannerSize(this, 360, 0);
                } else {
                    // Phone layout
                    bannerSize = AdUtils.getAnchoredBannerSize(this, 320, 0);
                }
                List sizes = ListUtils.listOf(bannerSize);
                // Apart from the unit id, the anchored size and the one-element size list, every
                // argument is an empty collection, a new Bundle, null or false.
                AdRequest request = new AdRequest(bannerId, new LinkedHashSet<>(), null, new LinkedHashMap<>(),
                        new Bundle(), new HashSet<>(), new HashSet<>(), new LinkedHashMap<>(), null,
                        bannerSize, sizes, null, false);
                // The load result is delivered to a BgChangeTrialHolder built with this activity
                // and tag 1.
                bannerAd.loadAd(request, new BgChangeTrialHolder(this, (byte) 1));
            }
        }
    }

    /**
     * On API 29 and above, returns true only when the active network has a cellular, Wi-Fi or
     * Ethernet transport; any other transport gives false. Older versions rely on
     * NetworkInfo.isConnected, and any exception there also yields false.
     */
    public final boolean isNetworkAvailable() {
        boolean status = false;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = manager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
            // A null capabilities result, such as when no network is active, leaves status false.
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    // Check Cellular(3G, LTE)
                    status = true;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    // Check Wi-Fi
                    status = true;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    // Check Ethernet connection
                    status = true;
                }
            }
        } else {
            // Old system
            try {
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    if (activeNetwork.isConnected()) {
                        status = true;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return status;
    }

    /**
     * Switches the background setting to "3" in the default store. In the private store it sets
     * purchase_background to true and records the start time in epoch milliseconds plus an end
     * time 30 minutes later; a start of 1,000,000 gives an end of 2,800,000. apply writes both
     * stores asynchronously.
     */
    public final void unlockBackgroundTrial() {
        FirebaseAnalytics firebaseAnalytics;

        // Register background image setting
        SharedPreferences.Editor editorDefault = defaultPrefs.edit();
        editorDefault.putString("prefkey_backimg", "3");
        editorDefault.apply();

        // Register flags and times
        SharedPreferences.Editor editor = prefs.edit();

        // Set end time and time settings
        editor.putBoolean("purchase_background", true);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        editor.putLong("trial_backgroundtime_str", calendar.getTimeInMillis());
        calendar.add(Calendar.MINUTE, 30);
        editor.putLong("trial_backgroundtime_end", calendar.getTimeInMillis());
        editor.apply();

        // analytics logged
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // prefkey_analytics set to true disables collection and logs nothing. When it is false,
        // including the default, collection is enabled and a SELECT_CONTENT event naming
        // BgChangeTrial is logged.
        if (defaultPrefs.getBoolean("prefkey_analytics", false)) {
            // No Analytics
            firebaseAnalytics.setAnalyticsCollectionEnabled(false);
        } else {
            // Analytics ON
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "BgChangeTrial");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BgChangeTrial");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    public final void showRewardAd() {
        AdLoadCallback adCallback;
        RewardEarnedListener dismissCallback;

        // Show the rewarded ad if it is loaded, otherwise close the dialog
        runOnUiThread(new LoadingDelayRunnable(this, (byte) 1));
        // The loading runnable is handed to runOnUiThread before this check, so it runs whether or
        // not an ad is available. With no ad loaded, the dialog is only dismissed.
        if (rewardAd == null) {
            dialog.dismiss();
            return;
        }
        adCallback = new AdLoadCallback(this, (byte) 0);
        // The cast throws ClassCastException if rewardAd holds a different RewardedAdLauncher
        // implementation. adCallback is attached to the launcher before show is called with the
        // separate RewardEarnedListener tagged 3.
        by2 launcher = (by2) rewardAd;
        launcher.c.setValue(launcher, by2.e[0], adCallback);
        dismissCallback = new RewardEarnedListener(this, (byte) 3);
        ((by2) rewardAd).show(this, dismissCallback);
    }

    @Override
    public final void onDestroy() {
        // Destroying and clearing the banner before super.onDestroy releases it once. The null
        // check covers ad-free users and screens too short for a banner, where bannerAd is never
        // assigned.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so items other than home are reported as handled without
        // any action.
        return true;
    }
}
