/*
 * Hosts the month calendar in a ViewPager2 where page 500 stands for the selected month and each
 * page step is one month, and runs the start-up sequence around it. A loading screen stays up
 * while a timer on a short-lived HandlerThread, or the app-open ad's end through openMain, leads
 * to showContent and then launchFirstScreen, which either reveals the calendar or opens today's
 * detail screen. Static flags such as needsReload, loadingStarted and startupDone are shared
 * between those timers, the ad callbacks and later instances of this activity. Banner and
 * interstitial loading wait on stored consent and the no-ads purchase, and each resume expires
 * trial backgrounds and colour events and rebuilds the pager when the date has changed.
 */
package com.torletia.simplemoonphasecalendar;

import ads_mobile_sdk.bb0;
import ads_mobile_sdk.bc;
import ads_mobile_sdk.db0;
import ads_mobile_sdk.e71;
import ads_mobile_sdk.gj0;
import ads_mobile_sdk.gu0;
import ads_mobile_sdk.hb1;
import ads_mobile_sdk.jm;
import ads_mobile_sdk.of1;
import ads_mobile_sdk.qv;
import ads_mobile_sdk.qw2;
import ads_mobile_sdk.rq2;
import ads_mobile_sdk.v80;
import ads_mobile_sdk.vg;
import ads_mobile_sdk.xh1;
import ads_mobile_sdk.z2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.WorkManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActivityTransitionCompat;
import unnamed.AdCallback;
import unnamed.AdRequestParams;
import unnamed.AsyncActionDispatcher;
import unnamed.ContextMergeOperation;
import unnamed.DelayedActivityTask;
import unnamed.Dependency;
import unnamed.DispatchTask;
import unnamed.EmptyValue;
import unnamed.MainActivityClickListener;
import unnamed.MainActivityTask;
import unnamed.MainBackPressedCallback;
import unnamed.MainHolder;
import unnamed.MainSharedElementCallback;
import unnamed.MonthFragment;
import unnamed.MonthPageChangeCallback;
import unnamed.MonthPagerAdapter;
import unnamed.NotificationScheduler;
import unnamed.OnAdLoadedListener;
import unnamed.SdkUtils;
import unnamed.ShowContentTask;
import unnamed.SolarTimeUtils;
import unnamed.TaggedHolder;
import unnamed.b1;
import unnamed.g1;
import unnamed.l8;

/**
 * Receives the date picker's result through onDateSet, which re-centres the pager on the picked
 * month.
 */
public class MainActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    public ViewPager2 viewPager;
    public MonthPagerAdapter pagerAdapter;
    /**
     * One-based month (1 to 12) shown by the current page, set by updateMonthTitle and onDateSet
     * and read by updateGmtLabel.
     */
    public int displayedMonth;
    public int displayedYear;
    /**
     * Pager position that stands for the selected month; the shown code only ever sets it to 500,
     * and updateMonthTitle measures other pages from 500.
     */
    public static int startPage;
    /**
     * The selected date is static and one-based in month, so onResume can compare it with today's
     * date to detect a day change since the last resume.
     */
    public static int selectedYear;
    public static int selectedMonth;
    public static int selectedDay;
    /**
     * Once true (set by openMain), showContent reveals the content at once instead of starting a
     * timed wait, and createBanner removes an existing banner view from its container.
     */
    public static boolean needsReload = false;
    public TextView dateText;
    public ImageButton campaignButton;
    /**
     * Set by onResume when the date has moved on, and cleared there after the pager is rebuilt.
     */
    public static boolean needsRefresh = false;
    /**
     * When set, the next onResume rebuilds the current page through refreshPage(0).
     */
    public static boolean pendingPageRefresh;
    /**
     * Value of the launch intent's "firstscreen" extra; only 0 lets the start-up preference open
     * today's detail screen.
     */
    public static int firstScreen;
    /**
     * Stays true after a jump until onResume finds the displayed month equal to today's month.
     */
    public boolean dateJumpPending = false; // 日付ジャンプ

    public final MainSharedElementCallback sharedElementCallback = new MainSharedElementCallback();
    public SharedPreferences prefs;
    public FrameLayout adViewContainer;
    public g1 bannerView;
    public xh1 interstitialAd;
    /**
     * Compared by loadInterstitial against a four-hour window, in milliseconds.
     */
    public long lastInterstitialTime = 0;

    public SharedPreferences defaultPrefs;
    public FirebaseAnalytics analytics;

    /**
     * Gates the timed start-up path in onCreate and showContent; false by default.
     */
    public static boolean adsEnabled = false;
    public boolean isLandscape;
    /**
     * "1" means start-up opens today's detail instead of the calendar; static so showContent and
     * launchFirstScreen can read it.
     */
    public static String firstScreenPref;

    public boolean hasColorPurchase;
    /**
     * Set when launchFirstScreen runs and cleared in onDestroy.
     */
    public static boolean startupDone;
    public static boolean initialized;
    public boolean adsRemoved;
    /**
     * Set by refreshPage while paused, so onResume rebuilds the pager instead.
     */
    public boolean pendingRefresh;
    public boolean isPaused;

    // Google UMP
    public static boolean adReady = false;
    public ConsentInformation consentInfo;
    public static boolean wasDestroyed = false;
    /**
     * Guards showContent so its timed reveal is scheduled only once per start-up.
     */
    public static boolean loadingStarted = false;
    // Set when the app-open ad shows or fails to: MainCallbacks then opens the content itself.
    public static boolean adHandled;

    // The app-open ad's end (or the start-up wait) opens the calendar or today's detail.
    public static void openMain(Activity activity) {
        // Setting needsReload before the task runs makes any later showContent take its immediate
        // branch.
        needsReload = true;
        activity.runOnUiThread(new MainActivityTask((MainActivity) activity, (byte) 5));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The splash screen is installed before super.onCreate and setContentView, as the splash
        // screen library requires.
        SplashScreen.installSplashScreen(this);
        // 常にダークモード表示させる
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        setExitSharedElementCallback(sharedElementCallback);

        FrameLayout root = findViewById(R.id.calbackground);

        // Window insets on the root are handled by an AdCallback with code 20.
        ViewCompat.setOnApplyWindowInsetsListener(root, new AdCallback((byte) 20));

        adViewContainer = findViewById(R.id.ad_view_container);

        // Two stores: the private "pref" file holds purchases, trial windows and consent state,
        // and the default preferences hold settings-screen values.
        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        hasColorPurchase = prefs.getBoolean("purchase_color", false);

        adsRemoved = prefs.getBoolean("purchase_noads", false);

        firstScreenPref = defaultPrefs.getString("prefkey_firstscreen", "0");

        // The timed start-up path runs only when ads are enabled and not bought away.
        if (adsEnabled && !adsRemoved) {

            // If another activity has already started, both flags are reset so showContent
            // schedules a fresh reveal rather than waiting here.
            if (MyApplication.otherActivityStarted) {
                needsReload = false;
                loadingStarted = false;
                showContent(this);
            } else {
                long delay;
                // With start-up on today's detail, toolbar and pager are made invisible (alpha 0)
                // so the calendar does not flash before the detail opens; the wait is then 2
                // seconds instead of 8.
                if (firstScreenPref.equals("1")) {
                    findViewById(R.id.toolbar).setAlpha(0f);
                    findViewById(R.id.viewpager).setAlpha(0f);
                    delay = 2000;
                } else {
                    delay = 8000;
                }

                // The task and the looper's quitSafely are posted for the same time in that order,
                // so the task still runs before the thread ends.
                HandlerThread handlerThread = new HandlerThread("foo");
                handlerThread.start();
                Handler handler = new Handler(handlerThread.getLooper());
                handler.postDelayed(new MainActivityTask(this,(byte)0), delay);
                handler.postDelayed(handlerThread::quitSafely, delay);
            }

        } else {
            // Without ads the progress bar is hidden and showContent starts from cleared flags.
            findViewById(R.id.openAds_progressBar).setVisibility(View.GONE);
            needsReload = false;
            loadingStarted = false;
            showContent(this);
        }

        // Reserves space under the pager for the banner, unless ads were removed.
        updatePagerMargin();

        campaignButton = findViewById(R.id.actionbar_bgcampaign);
        // Click listener codes 0 to 3 tell apart the four toolbar buttons.
        campaignButton.setOnClickListener(new MainActivityClickListener(this,(byte)0));

        dateText = findViewById(R.id.actionbar_date);
        dateText.setOnClickListener(new MainActivityClickListener(this,(byte)1));
        ImageButton thisMonthButton = findViewById(R.id.actionbar_thismonth);
        thisMonthButton.setOnClickListener(new MainActivityClickListener(this,(byte)2));
        ImageButton menuButton = findViewById(R.id.actionbar_menu);
        menuButton.setOnClickListener(new MainActivityClickListener(this,(byte)3));

        // Read by applyBackground to pick the landscape or portrait image.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        analytics = FirebaseAnalytics.getInstance(this);
        // analyticsDefault is true when the stored consent type is 2 or missing, and a true
        // prefkey_analytics value turns collection off. Example: a fresh install with neither key
        // stored gives 2, then true, so nothing is collected.
        boolean analyticsDefault = prefs.getInt("gdpr_firstaccess_donetype", 2) == 2;
        boolean analyticsOptedOut = defaultPrefs.getBoolean("prefkey_analytics", analyticsDefault);
        if (analyticsOptedOut) {
            analytics.setAnalyticsCollectionEnabled(false);
        } else {
            analytics.setAnalyticsCollectionEnabled(true);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "TopScreen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "TopScreen");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }

        // Page 500 is the selected month; updateMonthTitle turns every other page into a month
        // offset from it.
        startPage = 500;
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to keep months in 1 to 12.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        pagerAdapter = new MonthPagerAdapter(this);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // One offscreen page keeps one neighbour on each side, the two pages that
        // refreshPage(9999) rebuilds.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(startPage, false);

        updateMonthTitle(startPage);

        pendingPageRefresh = false;
        viewPager.registerOnPageChangeCallback(new MonthPageChangeCallback(this));

        String channelName = getString(R.string.pref_notify_title) ;
        // Creating a channel whose id already exists leaves the user's settings for it unchanged,
        // so this runs on every launch.
        NotificationChannel channel = new NotificationChannel("channel_1", channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setShowBadge(false);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(channel);
        }

        // The flag defaults to true and is cleared at once, so background work is re-registered
        // only on the first launch that finds it unset.
        boolean afterUpdate = prefs.getBoolean("after_update", true);
        boolean scheLocalFlag = prefs.getBoolean("Schedul_flag", false);
        boolean scheWidgetFlag = defaultPrefs.getBoolean("prefkey_updateassist", false);
        if (afterUpdate) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("after_update", false);
            editor.apply();

            NotificationScheduler scheduler = new NotificationScheduler(this);

            if (scheLocalFlag) {
                // Tagged work is cancelled before rescheduling so the new requests do not run
                // beside the old ones.
                WorkManager.getInstance(this).cancelAllWorkByTag("notification_repeatworker");
                WorkManager.getInstance(this).cancelAllWorkByTag("notification_worker");
                scheduler.scheduleNotification();
            }

            if (scheWidgetFlag) {
                WorkManager.getInstance(this).cancelAllWorkByTag("notification_widgetworker");
                scheduler.scheduleWidgetUpdate();
            }

            // With neither the local notification nor the widget update enabled, both kinds of
            // work are cancelled.
            if (!scheLocalFlag && !scheWidgetFlag) {
                scheduler.cancelNotification();
                scheduler.cancelWidgetUpdate();
            }

        }

        if (!adsRemoved) {
            // If showContent already ran above, loadingStarted is now true and needsReload false,
            // so this call does nothing.
            showContent(this);

            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInfo = UserMessagingPlatform.getConsentInformation(this);
            // Shared with the success dispatcher of the consent update.
            AtomicBoolean isRequested = new AtomicBoolean(false);
            consentInfo.requestConsentInfoUpdate(
                    this,
                    params,
                    new AsyncActionDispatcher(this, isRequested, (byte) 4),
                    new AdCallback((byte) 19)
            );

            // canRequestAds reflects consent stored from earlier sessions, so a returning user
            // gets the banner without waiting for the update.
            if (consentInfo.canRequestAds()) {
                //広告ロード
                loadBanner();
            }

        } else {
            showContent(this);
        }

        OnBackPressedCallback callback = new MainBackPressedCallback(this, (byte) 1);
        getOnBackPressedDispatcher().addCallback(callback);

        // With ads enabled the container stays hidden until the start-up reveal.
        if (adsEnabled) {
            adViewContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker months count from 0, hence month + 1; picking the month already shown does
        // nothing.
        if (displayedYear != year || displayedMonth != month + 1) {

            // The holder carries the dialog to the delayed task.
            TaggedHolder holder = new TaggedHolder((byte) 11, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(this );
            builder.setView(R.layout.loading); // 既存のレイアウトを読み込むだけ

            Dialog dialog = builder.create();
            holder.value = dialog;
            dialog.setCancelable(false);

            Window dialogWindow = dialog.getWindow();
            // A transparent window background leaves only the loading layout visible.
            Objects.requireNonNull(dialogWindow).setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent, getTheme())));

            // The pager is re-centred: page 500 now stands for the picked month.
            startPage = 500;
            displayedYear = year;
            displayedMonth = month + 1;
            selectedYear = year;
            selectedMonth = month + 1;

            // 日付ジャンプしたときに受け取る値
            dateJumpPending = true;

            // With ads, the loading dialog shows and DispatchTask code 24 runs on the main thread
            // after one second; without ads the pager is rebuilt at once.
            if (!adsRemoved) {
                dialog.show();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new DispatchTask(this, holder, (byte) 24), 1000);
            } else {
                resetPager();
            }

            // The jump event is logged only while prefkey_analytics is false, which is also its
            // default here.
            if (!defaultPrefs.getBoolean("prefkey_analytics", false)) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "JumpYearMonth");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "JumpYearMonth");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }

        }
    }

    @Override
    public final void onDestroy() {
        if (bannerView != null) {
            bannerView.c();
        }
        super.onDestroy();
        // The static start-up flags are reset so the next instance of this activity starts over.
        needsReload = false;
        wasDestroyed = false;

        startupDone = false;
    }

    @Override
    public final void onResume() {

        super.onResume();

        isPaused = false;

        // Re-read on every resume because the purchase can be made on another screen.
        adsRemoved = prefs.getBoolean("purchase_noads", false);

        if (adsRemoved) {

            // After ads are removed the banner is dropped, its container hidden and the pager's
            // bottom margin from updatePagerMargin set back to 0.
            if (bannerView != null) {

                bannerView.c();
                bannerView = null;

                adViewContainer.setVisibility(View.GONE);

                View v = findViewById(R.id.viewpager);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                lp.setMargins(0, 0, 0, 0 );
                v.setLayoutParams( lp );

            }
        }

        SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        boolean isPurchasedColor = prefs.getBoolean("purchase_color", false);

        if (!isPurchasedColor) {
            // 背景のタイムリミット
            long currentTimeStamp = System.currentTimeMillis();
            // A trial is a [start, end] window in epoch milliseconds. Missing keys give 0 and 0,
            // so any current time is past the end and the trial counts as expired.
            long limitTimeStart = prefs.getLong("trial_backgroundtime_str", 0);
            long limitTimeEnd = prefs.getLong("trial_backgroundtime_end", 0);

            if (limitTimeStart > currentTimeStamp || currentTimeStamp > limitTimeEnd) {
                // 無料期間外なので背景選択を解除する
                editor = prefs.edit();
                editor.putBoolean("purchase_background", false);
                editor.apply();

                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

                // Background 3 reverts to the default 0 unless it was unlocked for good through
                // "gotAuroraBg".
                int i = Integer.parseInt(defaultPrefs.getString("prefkey_backimg", "0"));
                boolean isPurchasedHiddenBg = prefs.getBoolean("gotAuroraBg", false);

                if (i == 3 && !isPurchasedHiddenBg) {
                    editor = defaultPrefs.edit();
                    editor.putString("prefkey_backimg", "0");
                    editor.apply();
                }
            }


            // 色変更イベントのタイムリミット
            limitTimeStart = prefs.getLong("trial_colorchange_str", 0);
            // The colour-change event uses the same window check under its own keys.
            limitTimeEnd = prefs.getLong("trial_colorchange_end", 0);

            if (limitTimeStart > currentTimeStamp || currentTimeStamp > limitTimeEnd) {
                // 無料期間外なので色変更イベントを解除する
                editor = prefs.edit();
                editor.putBoolean("color_change", false);
                editor.apply();
            }
        }

        // 背景をセットする
        applyBackground();

        // Today is taken in the app's time zone, which may differ from the device's.
        TimeZone appTimeZone = getAppTimeZone();
        Calendar now = Calendar.getInstance(appTimeZone);
        int todayYear = now.get(Calendar.YEAR);
        int todayMonth = now.get(Calendar.MONTH) + 1;
        int todayDay = now.get(Calendar.DATE);

        // After a jump the picked month stays in view until today falls in it. Otherwise a change
        // of day resets the selection; for example, last resumed on 31 January and now 1 February,
        // the month differs, so the pager is rebuilt on page 500 at February.
        if (dateJumpPending) {
            // 日付ジャンプの場合、現在の日付と月がjump後のものと一致するか判定
            if (displayedYear == todayYear && displayedMonth == todayMonth) {
                // 日付ジャンプの再描画フラグを再描画判定フラグにわたす
                dateJumpPending = false;
                needsRefresh = true;
                // 日付ジャンプ後の値を現在の値にする
                selectedYear = todayYear;
                selectedMonth = todayMonth;
                selectedDay = todayDay;
                startPage = 500;
            }
        } else {
            // 前回起動から日付が変わったかの判定
            if (selectedYear != todayYear || selectedMonth != todayMonth || selectedDay != todayDay) {
                needsRefresh = true;
                selectedYear = todayYear;
                selectedMonth = todayMonth;
                selectedDay = todayDay;
                startPage = 500;
            }
        }

        hasColorPurchase = prefs.getBoolean("purchase_color", false);
        boolean hasEarthImg = prefs.getBoolean("gotEarthBg", false) ;

        // Either purchase swaps the campaign button's icon for the pin.
        if (hasColorPurchase || hasEarthImg) {
            campaignButton.setImageResource(R.drawable.ic_menu_pin);
        }

        // A date change or a refresh put off while paused rebuilds pager and label; both flags
        // clear only after that. Otherwise, when the stored consent type is below 2, an
        // interstitial loads if a banner exists, or else the banner loads.
        if (needsRefresh || pendingRefresh) {
            resetPager();
            updateGmtLabel();
            needsRefresh = false;
            pendingRefresh = false;
        } else if (prefs.getInt("gdpr_firstaccess_donetype", 2) < 2) {
            if (bannerView != null) {
                loadInterstitial();
            } else if (!adsRemoved) {
                loadBanner();
            }
        }

        // isPaused is false by now, so refreshPage runs at once instead of deferring again.
        if (pendingPageRefresh) {
            pendingPageRefresh = false;
            refreshPage(0);
        }

    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The adapter is replaced so every month page is rebuilt for the new configuration.
        resetPager();

        needsReload = false;

        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        applyBackground();

        // The banner is recreated for the new orientation after the margin is recomputed.
        if (!adsRemoved && bannerView != null) {

            updatePagerMargin();
            adViewContainer.removeView(bannerView);
            bannerView.c();
            bannerView = null;
            loadBanner();

        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * prefkey_backimg selects the background: 0 gives the default drawable, 2 and 3 give images
     * with landscape variants, and any other non-zero value gives a transparent image over a solid
     * 0xFF151515 colour.
     */
    public final void applyBackground() {
        int backgroundIndex = Integer.parseInt(defaultPrefs.getString("prefkey_backimg", "0"));
        ImageView containerImage = findViewById(R.id.calbackgroundImage);

        // 背景を一度リセットしてから処理
        containerImage.setImageResource(0);

        if (backgroundIndex != 0) {
            switch (backgroundIndex) {
                case 2:
                    containerImage.setImageResource(
                            isLandscape ? R.drawable.detail_back_earth_land : R.drawable.detail_back_earth
                    );
                    break;

                case 3:
                    containerImage.setImageResource(
                            isLandscape ? R.drawable.detail_back_aurora_land : R.drawable.detail_back_aurora
                    );
                    break;

                default:
                    containerImage.setImageResource(android.R.color.transparent);
                    containerImage.setBackgroundColor(0xFF151515);
                    break;
            }
        } else {
            if (isLandscape) {
                containerImage.setImageResource(R.drawable.detail_back_land);
            } else {
                // In portrait the default is set as the view's background, not its image.
                containerImage.setBackgroundResource(R.drawable.detail_back);
            }
        }
    }

    /**
     * Reveals the content in one of three ways: at once when needsReload is set, after a timed
     * wait on the first call otherwise, and not at all on later calls. Static so any caller
     * holding an activity can use it.
     */
    public static void showContent(@NonNull Activity activity) {

        ConstraintLayout progress = activity.findViewById(R.id.loading_background);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ViewPager2 viewPager = activity.findViewById(R.id.viewpager);
        FrameLayout adViewContainer = activity.findViewById(R.id.ad_view_container);

        if (needsReload) {
            if (firstScreenPref.equals("1")) {
                toolbar.setAlpha(0f);
                viewPager.setAlpha(0f);
            }

            // DispatchTask code 23 receives the progress screen and the ad container on the UI
            // thread.
            activity.runOnUiThread(new DispatchTask(progress, adViewContainer, (byte) 23));
            launchFirstScreen(activity);

        } else if (!loadingStarted) {

            loadingStarted = true;

            if (firstScreenPref.equals("1")) {
                toolbar.setAlpha(0f);
                viewPager.setAlpha(0f);
            }

            SharedPreferences prefs = activity.getSharedPreferences("pref",  Context.MODE_PRIVATE);
            boolean hasPurchased = prefs.getBoolean("purchase_noads", false);

            // Example: with purchase_noads stored true and ads enabled, the reveal is posted with
            // 0 delay on the worker thread.
            int delay = hasPurchased ? 0 : 8000;

            if (adsEnabled) {
                HandlerThread handlerThread = new HandlerThread("bar");
                handlerThread.start();
                Handler handler = new Handler(handlerThread.getLooper());
                handler.postDelayed(new ShowContentTask(activity, progress, adViewContainer), delay);
                handler.postDelayed(handlerThread::quitSafely, delay);
            } else {
                // Without ads, the progress screen hides and the ad container shows here at once.
                progress.setVisibility(View.GONE);
                adViewContainer.setVisibility(View.VISIBLE);
                launchFirstScreen(activity);
            }

        }
    }

    public static void launchFirstScreen(Activity activity) {

        // Set first, so the flag is already true when the detail screen or the calendar appears.
        startupDone = true;

        Intent intent = activity.getIntent();
        firstScreen = intent.getIntExtra( "firstscreen", 0 );

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences prefs = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);

        boolean isEuLocation = prefs.getBoolean("gdpr_eu_location", false);

        // Today's detail opens only when the preference asks for it, the launch intent did not
        // name a first screen, and the stored location is not in the EU.
        if (firstScreenPref.equals("1") && firstScreen == 0 && !isEuLocation) {

            TimeZone timeZone;
            // The same zone rule as getAppTimeZone, repeated here because this method is static.
            if (defaultPrefs.getBoolean("prefkey_usedevicetimezone", true)) {
                timeZone = TimeZone.getDefault();
            } else {
                String defaultTimeZoneId = TimeZone.getDefault().getID();
                String timeZoneId = prefs.getString("timezone_id", defaultTimeZoneId);
                timeZone = TimeZone.getTimeZone(timeZoneId);
            }

            Calendar now = Calendar.getInstance(timeZone);

            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH) + 1;
            int day = now.get(Calendar.DAY_OF_MONTH);

            Intent intentActivity = new Intent(activity, DetailActivity.class);
            intentActivity.putExtra("tapYear", year);
            intentActivity.putExtra("tapMonth", month);
            intentActivity.putExtra("tapDay", day);
            intentActivity.putExtra("firstscreen", 1);
            activity.startActivity(intentActivity);
            // From API 34 the fade goes through the compat helper; older versions use
            // overridePendingTransition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // API34から
                ActivityTransitionCompat.overrideFadeTransition(activity);
            } else {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            HandlerThread handlerThread = new HandlerThread("too");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            // DelayedActivityTask code 1 runs 2.5 seconds later on the worker thread, which then
            // quits.
            handler.postDelayed(new DelayedActivityTask(activity, (byte) 1), 2500);
            handler.postDelayed(handlerThread::quitSafely, 2500);

        } else {
            // No detail opens over the calendar: it shows at once.
            activity.runOnUiThread(new DelayedActivityTask(activity, (byte) 0));
        }
    }

    /**
     * Without adReady, MainActivityTask code 2 runs on a new thread; with it, createBanner runs
     * directly on the caller's thread.
     */
    public final void loadBanner() {

        if (!adReady) {

            new Thread(new MainActivityTask(this,(byte)2)).start();

        } else {

            createBanner();

        }
    }

    // 読み込み済みで前回から4時間以内なら再読み込みしない
    public final void loadInterstitial() {

        // 4 * 60 * 60 * 1000 is 14,400,000 ms and fits in an int. Example: an ad already loaded
        // with lastInterstitialTime still 0 has an elapsed time far past the window, so it loads
        // again.
        if (interstitialAd == null || (new Date().getTime() - lastInterstitialTime) >= 4 * 60 * 60 * 1000) {

            String adUnitId = getString(R.string.interstitial_id_yearmonthjump);

            AdRequestParams adRequest = new AdRequestParams(adUnitId, new LinkedHashSet<>(), null,
                    new LinkedHashMap<>(), new Bundle(), new HashSet<>(), new HashSet<>(),
                    new LinkedHashMap<>(), null);

            // MainHolder code 1 receives the interstitial load result.
            MainHolder interstitialAdLoadCallback = new MainHolder(this,(byte) 1);

            // 広告SDKの依存グラフからインタースティシャルのローダーを組み立てる
            of1 loadScope = (of1) ((db0) gu0.a()).h3.get();
            db0 adsGraph = ((db0) gu0.a()).c;
            // Both flag factories are built from FALSE, and the request enters the graph twice:
            // through hb1.a directly and inside a v80.
            Boolean disabled = Boolean.FALSE;
            hb1 requestFactory = hb1.a(adRequest);
            hb1 emptyFactory = EmptyValue.PROVIDER;
            gj0 emptyTripleProvider = new gj0(new z2(emptyFactory, emptyFactory, emptyFactory));
            Dependency contextDependency = adsGraph.u0;
            gj0 contextProvider = new gj0(new qv(contextDependency, (byte) 22));
            hb1 formatFactory = hb1.a(qw2.INTERSTITIAL);
            hb1 flagFactory = hb1.a(disabled);
            v80 requestWrapper = new v80(hb1.a(adRequest));
            hb1 configFlagFactory = hb1.a(disabled);
            Dependency timeDependency = adsGraph.t;
            gj0 configProvider = new gj0(new e71(adsGraph.M0, formatFactory, requestWrapper, contextProvider,
                    configFlagFactory, adsGraph.h, timeDependency, emptyFactory));
            ContextMergeOperation mergeOperation = SolarTimeUtils.MERGE_OPERATION;
            gj0 mergeProvider = new gj0(mergeOperation);
            gj0 mergedProvider = new gj0(new bc(adsGraph.u, mergeProvider, (byte) 9));
            bb0 sessionProvider = adsGraph.T3;
            rq2 loader = (rq2) new gj0(new jm(adsGraph.S3, adsGraph.u, requestFactory, emptyTripleProvider,
                    timeDependency, adsGraph.G, contextProvider, formatFactory, adsGraph.d, flagFactory,
                    configProvider, sessionProvider, mergedProvider, adsGraph.b0, (byte) 6)).get();
            // The assembled loader and the callback go to the load scope, which reports through
            // OnAdLoadedListener.
            loadScope.a((OnAdLoadedListener) new vg(loader, interstitialAdLoadCallback, null, (byte) 2));

        }
    }

    /**
     * Both name arrays hold an empty string at index 0 so the one-based month indexes them
     * directly. Example: with January 2024 selected, page 501 gives an offset of 1 and shows
     * February 2024, and page 499 gives December 2023.
     */
    public final void updateMonthTitle(int targetPage) {

        String monthSuffix = this.getString( R.string.cl_month );
        String yearSuffix = this.getString( R.string.cl_year );
        String[] monthname = {
                "" ,
                this.getString( R.string.m1 ),
                this.getString( R.string.m2 ),
                this.getString( R.string.m3 ),
                this.getString( R.string.m4 ),
                this.getString( R.string.m5 ),
                this.getString( R.string.m6 ),
                this.getString( R.string.m7 ),
                this.getString( R.string.m8 ),
                this.getString( R.string.m9 ),
                this.getString( R.string.m10 ),
                this.getString( R.string.m11 ),
                this.getString( R.string.m12 )
        };

        String[] monthnameJp = {
                "" ,
                this.getString( R.string.m1j ) ,
                this.getString( R.string.m2j ) ,
                this.getString( R.string.m3j ) ,
                this.getString( R.string.m4j ) ,
                this.getString( R.string.m5j ) ,
                this.getString( R.string.m6j ) ,
                this.getString( R.string.m7j ) ,
                this.getString( R.string.m8j ) ,
                this.getString( R.string.m9j ) ,
                this.getString( R.string.m10j ) ,
                this.getString( R.string.m11j ) ,
                this.getString( R.string.m12j )
        };

        Calendar today = Calendar.getInstance();
        // Day 1, so that today's 29th to 31st cannot carry a shorter month into the next one.
        today.set(Calendar.DAY_OF_MONTH, 1);
        today.set(Calendar.YEAR, selectedYear);
        today.set(Calendar.MONTH, selectedMonth - 1);
        int monthOffset = targetPage - 500;
        today.add(Calendar.MONTH, monthOffset);

        displayedMonth = today.get(Calendar.MONTH) + 1;
        displayedYear = today.get(Calendar.YEAR);

        // Built from the month name, year plus year suffix, then the Japanese month name plus
        // month suffix.
        String title = monthname[displayedMonth] + " " + displayedYear + yearSuffix + " " + monthnameJp[displayedMonth] + monthSuffix;
        dateText.setText(title);
        dateText.setShadowLayer(1, 1, 1, Color.BLACK);
        dateText.setText(title);

        // The GMT label is recomputed because the offset can change with the displayed month, for
        // example across daylight saving time.
        updateGmtLabel();

    }

    /**
     * A paused activity only records pendingRefresh for onResume. Otherwise 9999 rebuilds the
     * pages on both sides of the current one, and any other value is an offset from the current
     * page, so 0 rebuilds the current page.
     */
    public final void refreshPage(int targetPage) {

        if (isPaused) {
            // pause中はフラグを立てるだけで描画しない
            pendingRefresh = true;
            return;
        }

        FragmentTransaction trans;
        if (targetPage == 9999) {
            // 現在ページの前後を作り直す
            targetPage = viewPager.getCurrentItem() + 1;
            // The static fragment map is keyed by pager position; a page not yet created gives
            // null and is only re-bound.
            MonthFragment oldFragment = (MonthFragment) MonthPagerAdapter.fragments.get(targetPage);

            trans = getSupportFragmentManager().beginTransaction();
            if(oldFragment != null) {
                trans.remove(oldFragment);
            }

            // commitNow removes the old fragment synchronously, so notifyItemChanged then builds a
            // new one.
            trans.commitNow();
            pagerAdapter.notifyItemChanged(targetPage);

            targetPage = viewPager.getCurrentItem() - 1;
            oldFragment = (MonthFragment) MonthPagerAdapter.fragments.get(targetPage);

            trans = getSupportFragmentManager().beginTransaction();
            if(oldFragment != null) {
                trans.remove(oldFragment);
            }

            trans.commitNow();
            pagerAdapter.notifyItemChanged(targetPage);

        } else {
            int currentPage = viewPager.getCurrentItem();
            targetPage = currentPage + targetPage;
            MonthFragment oldFragment = (MonthFragment) MonthPagerAdapter.fragments.get(targetPage);

            trans = getSupportFragmentManager().beginTransaction();
            if(oldFragment != null) {
                trans.remove(oldFragment);
            }

            trans.commitNow();
            pagerAdapter.notifyItemChanged(targetPage);

        }
    }

    public final void createBanner() {

        // Only a missing banner is built; an existing one is kept, or removed from its container
        // when needsReload is set.
        if (bannerView == null) {

            bannerView = new g1(this);

            // MainActivityTask code 4 runs on the UI thread right after the banner object is
            // created.
            runOnUiThread(new MainActivityTask(this, (byte) 4));

            String bannerId = getString(R.string.banner_ad_unit_id_main);
            b1 mAdSize;

            // The is_tablet resource chooses between the two sizes, and the same choice is used by
            // updatePagerMargin.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                mAdSize = b1.h;
            } else {
                mAdSize = b1.g;
            }

            List adSizes = SdkUtils.listOf(mAdSize);
            l8 adRequest = new l8(bannerId, new LinkedHashSet<>(), null, new LinkedHashMap<>(), new Bundle(),
                    new HashSet<>(), new HashSet<>(), new LinkedHashMap<>(), null, mAdSize, adSizes, null, false);

            bannerView.d(adRequest, new MainHolder(this,(byte) 0));

        } else if (needsReload) {
            adViewContainer.removeView(bannerView);
        }

        // Every call also tries the interstitial, which loadInterstitial limits with its four-hour
        // window.
        loadInterstitial();

    }

    public final void updatePagerMargin() {

        if (!adsRemoved) {

            Resources r = getResources();
            boolean isTablet = r.getBoolean(R.bool.is_tablet);
            b1 mAdSize;
            if (isTablet) {
                mAdSize = b1.h;
            } else {
                mAdSize = b1.g;
            }
            float displayDensity = getResources().getDisplayMetrics().density;
            // The margin is 8 dp turned into pixels plus the size's own value; at density 3 that
            // is 24 px plus that value.
            int margin_bottom = (int) (8 * displayDensity) + mAdSize.a(getBaseContext());

            View v = findViewById(R.id.viewpager);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            lp.setMargins(0, 0, 0, margin_bottom);
            v.setLayoutParams( lp );
        }
    }

    /**
     * The device zone is used unless the setting is off; then the stored id is used, and
     * TimeZone.getTimeZone returns GMT for an id it does not know.
     */
    public final TimeZone getAppTimeZone() {
        if (defaultPrefs.getBoolean("prefkey_usedevicetimezone", true)) {
            return TimeZone.getDefault();
        } else {
            String defaultTimeZoneId = TimeZone.getDefault().getID();
            String timeZoneId = prefs.getString("timezone_id", defaultTimeZoneId);
            return TimeZone.getTimeZone(timeZoneId);
        }
    }

    /**
     * Detaching the adapter and attaching a new one rebuilds every page, then the pager jumps to
     * startPage without animation, and MainActivityTask code 3 runs on the main thread 200 ms
     * later.
     */
    public final void resetPager() {

        pagerAdapter = new MonthPagerAdapter(this);
        viewPager.setAdapter(null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(startPage, false);

        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityTask(this, (byte) 3), 200);
    }

    public final void updateGmtLabel() {
        TextView actionbar_GMT = findViewById(R.id.actionbar_gmt);
        String timeString ;
        TimeZone appTimeZone = getAppTimeZone();

        // The offset is taken on day 1 of the displayed month, so it follows that month's daylight
        // saving state.
        Calendar now = Calendar.getInstance(appTimeZone);
        now.set(Calendar.YEAR, displayedYear);
        now.set(Calendar.MONTH, displayedMonth -1);
        now.set(Calendar.DAY_OF_MONTH, 1);
        long timestamp = now.getTimeInMillis();
        int offsetMillis = appTimeZone.getOffset(timestamp);
        // The offset is in milliseconds and Java's % keeps the dividend's sign, so both parts go
        // through Math.abs and the sign comes from offsetMillis below. Example: -34200000 gives 9 hours
        // and abs(-570 % 60) = 30 minutes, shown as GMT-09:30.
        String offsetLabel = String.format(Locale.US,"%02d:%02d",Math.abs(offsetMillis / (60 * 60 * 1000)),Math.abs(offsetMillis / (60 * 1000) % 60));

        if (offsetMillis < 0) {
            offsetLabel = "GMT-" + offsetLabel;
        } else {
            offsetLabel = "GMT+" + offsetLabel;
        }

        // Example, Japanese locale with 24-hour display and agetime "12": the text ends in "12:00
        // " and the offset label; with 12-hour display the AM or PM text comes first and the hour
        // is "0".
        boolean disp24h = defaultPrefs.getBoolean("prefkey_disp24h", true);
        boolean isJPLocale = Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());

        String amPmText = "";
        if (isJPLocale) {
            String startTime = defaultPrefs.getString("prefkey_agetime", "12");
            String ampm = startTime.equals("0") ? getString(R.string.pref_disp24h_am) : getString(R.string.pref_disp24h_pm);
            String hour = "0";
            if (disp24h) {
                hour = startTime;
            } else {
                amPmText = ampm;
            }
            timeString = getString(R.string.action_gmt_summary) + " " + amPmText + hour + ":00 " + offsetLabel;
        } else {
            // Other locales default agetime to "0", and with 12-hour display the hour is "12"
            // followed by the AM or PM text.
            String startTime = defaultPrefs.getString("prefkey_agetime", "0");
            String ampm = startTime.equals("0") ? getString(R.string.pref_disp24h_am) : getString(R.string.pref_disp24h_pm);
            String hour = "12";
            if (disp24h) {
                hour = startTime;
            } else {
                amPmText = ampm;
            }
            timeString = getString(R.string.action_gmt_summary) + " " + hour + ":00" + amPmText + " " + offsetLabel;
        }

        actionbar_GMT.setText(timeString);
        // The label is filled and then set to GONE.
        actionbar_GMT.setVisibility(View.GONE);

    }

}
