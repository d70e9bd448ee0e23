/*
 * Runs a stamp-collecting campaign screen that works toward a background image. onCreate reads the
 * purchase flags, the stamp count and a stored campaign status from the "pref" preferences,
 * settles the status and saves it, and from it picks the background, the title, any dialog and the
 * button states. A 3-by-8 grid gives one clickable cell per collected stamp; selectMoon moves a
 * focus highlight between cells and shows the matching name and image. addStamp raises and saves
 * the count and the date for the stamp's source, then posts UI tasks and a delayed result dialog.
 * Layout sizes come from display metrics, system insets, the action bar height and the banner
 * height. Three nested dialog fragments write their outcome back into the same preference files.
 */
package com.torletia.simplemoonphasecalendar;

import ads_mobile_sdk.by2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BgCampaignHolder;
import unnamed.CampaignClickListener;
import unnamed.CampaignTask;
import unnamed.DialogClickListener;
import unnamed.DialogClickListener2;
import unnamed.DispatchTask;
import unnamed.RenewalClickListener;
import unnamed.RewardEarnedListener;
import unnamed.RewardedAdCallback;
import unnamed.StampCellClickListener;
import unnamed.StampResultTask;
import unnamed.TaskRunnable;
import unnamed.UpdateAssistChangeListener;
import unnamed.b1;
import unnamed.ck0;
import unnamed.e00;
import unnamed.g1;
import unnamed.l8;
import unnamed.ve;

public class BgCampaignActivity extends AppCompatActivity {

    public TextView placeName;
    public TextView summaryText;
    public ImageButton markPrevButton;
    public ImageButton markNextButton;
    public Button todayButton;
    public MaterialButton watchAdButton;
    public ImageButton zoomButton;
    public AlertDialog dialog;

    public g1 adController;
    public ck0 rewardedAd;

    public String[] moonNames;

    public int year;
    public int month;
    public int day;
    public TimeZone timeZone;

    public SharedPreferences prefs;
    public SharedPreferences defaultPrefs;
    /**
     * Stamps collected so far, read from "stmp_num". addStamp caps it at 24, and status 6 forces
     * it to 24, so valid values are 0 to 24.
     */
    public int stampCount;
    /**
     * Edge length in pixels of each square grid cell. computeGridSizes sets it, and buildStampGrid
     * must run afterwards because it reads it.
     */
    public int cellSize;
    /**
     * 1-based index of the grid cell that has the focus background. selectMoon compares it with
     * the requested index and updates it.
     */
    public int currentMark;
    public float density;
    /**
     * Toolbar height in pixels, taken from the theme's actionBarSize when that resolves and
     * otherwise 56dp; getTopOffset adds it to the top offset.
     */
    public int actionBarHeight = 0;

    public FirebaseAnalytics analytics;
    public boolean analyticsDisabled;
    public boolean isTablet;
    public boolean noAds;
    public boolean colorUnlocked;
    /**
     * Campaign state with values 0 to 6. onCreate resolves 0 into 1, 2 or 3, lets ownership
     * override it, and saves the result under "campaign_status".
     */
    public int campaignStatus = 0;

    public boolean stateFlag;
    public boolean isLandscape;
    public int layoutWidth;
    public int layoutHeight;
    public int leftInset = 0;
    public int rightInset = 0;
    public int extraInset = 0;
    public boolean pendingRewardCheck = false;
    public boolean adLoadCancelled = false;

    public static final int INITIAL_ZERO = 0;

    // Moon name images, one per stamp plus the full set
    public final int[] moonImages = {
            R.drawable.moon_name_1,  R.drawable.moon_name_2,  R.drawable.moon_name_3,
            R.drawable.moon_name_4,  R.drawable.moon_name_5,  R.drawable.moon_name_6,
            R.drawable.moon_name_7,  R.drawable.moon_name_8,  R.drawable.moon_name_9,
            R.drawable.moon_name_10, R.drawable.moon_name_11, R.drawable.moon_name_12,
            R.drawable.moon_name_13, R.drawable.moon_name_14, R.drawable.moon_name_15,
            R.drawable.moon_name_16, R.drawable.moon_name_17, R.drawable.moon_name_18,
            R.drawable.moon_name_19, R.drawable.moon_name_20, R.drawable.moon_name_21,
            R.drawable.moon_name_22, R.drawable.moon_name_23, R.drawable.moon_name_24,
            R.drawable.moon_name_all
    };

    /**
     * View ids given to the 24 grid cells in order, so cell n (1-based) gets stampIds[n-1];
     * selectMoon finds cells through these ids.
     */
    public final int[] stampIds = {
            R.id.stmp_id1,  R.id.stmp_id2,  R.id.stmp_id3,  R.id.stmp_id4,
            R.id.stmp_id5,  R.id.stmp_id6,  R.id.stmp_id7,  R.id.stmp_id8,
            R.id.stmp_id9,  R.id.stmp_id10, R.id.stmp_id11, R.id.stmp_id12,
            R.id.stmp_id13, R.id.stmp_id14, R.id.stmp_id15, R.id.stmp_id16,
            R.id.stmp_id17, R.id.stmp_id18, R.id.stmp_id19, R.id.stmp_id20,
            R.id.stmp_id21, R.id.stmp_id22, R.id.stmp_id23, R.id.stmp_id24
    };

    // ----------------------------------------------------------------
    // Lifecycle
    // ----------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgcampaign);

        // The "pref" file holds campaign and purchase state, while the default preferences hold
        // the user settings read through the prefkey_* keys.
        prefs = getSharedPreferences("pref", MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        colorUnlocked = prefs.getBoolean("purchase_color", false);
        noAds = prefs.getBoolean("purchase_noads", false);

        placeName    = findViewById(R.id.place_name);
        summaryText  = findViewById(R.id.text_camp_catch);
        Toolbar toolbar = findViewById(R.id.toolbar_bgcampaign);

        density = getResources().getDisplayMetrics().density;

        int orientation = getResources().getConfiguration().orientation;
        isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        TypedValue tv = new TypedValue();
        // Fallback used when the theme attribute does not resolve; at density 3.0 it is 168 px.
        actionBarHeight = (int) (56.0F * density);
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data, getResources().getDisplayMetrics());
        }

        stampCount = prefs.getInt("stmp_num", 0);

        // A fresh flag is made on each onCreate and handed to the inset listener together with the
        // toolbar.
        final AtomicBoolean insetsApplied = new AtomicBoolean(false);
        final FrameLayout rootView = findViewById(R.id.bgcm_background);
        ViewCompat.setOnApplyWindowInsetsListener(
                rootView, new UpdateAssistChangeListener(this, insetsApplied, toolbar, (byte) 2));

        markPrevButton = findViewById(R.id.button_mark_pre);
        markNextButton = findViewById(R.id.button_mark_next);

        todayButton = findViewById(R.id.btn_today);
        // Both action buttons start half transparent. updateButtonDone sets alpha back to 1 when
        // it turns a button into its disabled "done" state.
        todayButton.setAlpha(0.5f);
        todayButton.setOnClickListener(new CampaignClickListener(this, (byte) 0));

        watchAdButton = findViewById(R.id.btn_watchad);
        watchAdButton.setAlpha(0.5f);
        watchAdButton.setIconTint(ContextCompat.getColorStateList(this, R.color.white));
        watchAdButton.setOnClickListener(new CampaignClickListener(this, (byte) 1));

        // The background task starts only when isNetworkAvailable finds a usable connection;
        // offline it is never started.
        if (isNetworkAvailable(this)) {
            Thread backgroundThread = new Thread(new CampaignTask(this, (byte) 1));
            backgroundThread.start();
        }

        // Kept in the same order as stampIds and moonImages, so index n-1 gives the name for cell
        // n.
        moonNames = new String[]{
                getString(R.string.moon_name_1),  getString(R.string.moon_name_2),
                getString(R.string.moon_name_3),  getString(R.string.moon_name_4),
                getString(R.string.moon_name_5),  getString(R.string.moon_name_6),
                getString(R.string.moon_name_7),  getString(R.string.moon_name_8),
                getString(R.string.moon_name_9),  getString(R.string.moon_name_10),
                getString(R.string.moon_name_11), getString(R.string.moon_name_12),
                getString(R.string.moon_name_13), getString(R.string.moon_name_14),
                getString(R.string.moon_name_15), getString(R.string.moon_name_16),
                getString(R.string.moon_name_17), getString(R.string.moon_name_18),
                getString(R.string.moon_name_19), getString(R.string.moon_name_20),
                getString(R.string.moon_name_21), getString(R.string.moon_name_22),
                getString(R.string.moon_name_23), getString(R.string.moon_name_24)
        };

        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);
        // A true value means the user turned collection off. The screen-view event is logged only
        // while collection is on.
        analyticsDisabled = defaultPrefs.getBoolean("prefkey_analytics", false);
        if (analyticsDisabled) {
            analytics.setAnalyticsCollectionEnabled(false);
        } else {
            analytics.setAnalyticsCollectionEnabled(true);
            Bundle eventBundle = new Bundle();
            eventBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "BgCampaign");
            eventBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BgCampaign");
            eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventBundle);
        }

        // Determine text size based on font-size preference
        String fontSizePref = defaultPrefs.getString("prefkey_fontsize", "2");
        float fontSize;
        // The stored value must parse as an integer or parseInt throws NumberFormatException;
        // numbers outside 0 to 4 fall back to 16. Tablets add 1, so a setting of "3" on a tablet
        // gives 19sp.
        switch (Integer.parseInt(fontSizePref)) {
            case 0:  fontSize = 14; break;
            case 1:  fontSize = 15; break;
            case 2:  fontSize = 16; break;
            case 3:  fontSize = 18; break;
            case 4:  fontSize = 22; break;
            default: fontSize = 16; break;
        }
        if (isTablet) {
            fontSize += 1;
        }
        placeName.setTextSize(fontSize);
        summaryText.setTextSize(fontSize);

        String titleString = getString(R.string.bgcampaign_title);

        boolean gotAurora = prefs.getBoolean("gotAuroraBg", false);
        boolean gotEarth  = prefs.getBoolean("gotEarthBg",  false);
        campaignStatus    = prefs.getInt("campaign_status", 0);

        // Resolves an unset status: an owned aurora background gives 3, otherwise any stamps give
        // 1, otherwise 2. For example, no aurora and 5 stamps gives 1, and no stamps gives 2. A
        // stored 4 with aurora owned also becomes 3, and a color purchase or an owned earth
        // background forces 6 over everything.
        if (campaignStatus == 0) {
            if (gotAurora) {
                campaignStatus = 3;
            } else if (stampCount > 0) {
                campaignStatus = 1;
            } else {
                campaignStatus = 2;
            }
        }
        if (campaignStatus == 4 && gotAurora) {
            campaignStatus = 3;
        }
        if (colorUnlocked || gotEarth) {
            campaignStatus = 6;
        }

        // The resolved status is saved before anything else runs, because updateButtonDone, the
        // menu and the dialogs read "campaign_status" from the preferences, not from the field.
        // This editor is reused for status 6 below.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("campaign_status", campaignStatus);
        editor.apply();

        String backgroundName = getString(R.string.bgcampaign_aurora);
        String earthName = getString(R.string.bgcampaign_earth);
        // Statuses 2 and 6 show the earth background and name it in the summary; every other
        // status shows aurora.
        if (campaignStatus == 2 || campaignStatus == 6) {
            setBackgroundImage(this, true);
            backgroundName = earthName;
        } else {
            setBackgroundImage(this, false);
        }

        String campStatusString = getString(R.string.bgcampaign_summary, backgroundName);
        summaryText.setText(campStatusString);

        // Pull the summary text down on short portrait screens (except Japanese)
        int screenHeightDp = (int) (getResources().getDisplayMetrics().heightPixels / density);
        if (!isLandscape &&
                !Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            if (screenHeightDp < 740) {
                ViewGroup.MarginLayoutParams summaryParams =
                        (ViewGroup.MarginLayoutParams) summaryText.getLayoutParams();
                summaryParams.setMargins(0, 0, 0, -(int) (14 * density));
                summaryText.setLayoutParams(summaryParams);
            }
        }

        // Status 1 shows RenewalDialog and keeps the buttons. Status 3 shows RenewalCancelDialog
        // and then takes the status 5 path, which sets the alternate title and hides the buttons.
        // Statuses 2 and 4 keep the default title and buttons.
        switch (campaignStatus) {
            case 1:
                new RenewalDialog().show(getSupportFragmentManager(), "renewaldialog");
                break;
            case 3:
                new RenewalCancelDialog().show(getSupportFragmentManager(), "renewaldialog");
                // falls through
            case 5:
                titleString = getString(R.string.bgcampaign_title2);
                hideActionButtons();
                break;
            case 6:
                // The full count is saved, and apply updates the in-memory preferences at once, so
                // restoreStampState reads 24 when it re-reads "stmp_num" below.
                stampCount = 24;
                editor.putInt("stmp_num", stampCount);
                editor.apply();
                titleString = getString(R.string.bgcampaign_title2);
                hideActionButtons();
                break;
            default:
                break;
        }

        zoomButton = findViewById(R.id.button_zoom);
        zoomButton.setOnClickListener(new CampaignClickListener(this, (byte) 2));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(titleString);
        }

        // Timezone setup
        boolean deviceTimezone = defaultPrefs.getBoolean("prefkey_usedevicetimezone", true);
        if (deviceTimezone) {
            timeZone = TimeZone.getDefault();
        } else {
            String defaultId = TimeZone.getDefault().getID();
            String savedId = (prefs != null) ? prefs.getString("timezone_id", defaultId) : "UTC";
            timeZone = TimeZone.getTimeZone(savedId);
        }

        // Today's date has to be set before restoreStampState, which compares the saved stamp and
        // ad dates with these three fields.
        Calendar now = Calendar.getInstance(timeZone);
        year  = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12, the form addStamp stores in
        // its [year, month, day] arrays.
        month = now.get(Calendar.MONTH) + 1;
        day   = now.get(Calendar.DAY_OF_MONTH);

        // Restore stamp state (dates, button states)
        restoreStampState();

        // Banner ad
        if (!noAds) {
            // The banner is built and requested only when no-ads has not been purchased; otherwise
            // adController stays null, and onDestroy checks for that.
            FrameLayout adContainer = findViewById(R.id.ad_view_container);
            adController = new g1(this);
            runOnUiThread(new DispatchTask(this, adContainer, (byte) 4));

            String adUnitId = getString(R.string.banner_ad_unit_id_campaign);
            b1 adSize = getAdSize();
            List adSizes = ve.r(adSize);
            // The request gets the ad unit id and the chosen size and size list; every other
            // collection and the bundle are passed in new and empty.
            LinkedHashSet orderedSet = new LinkedHashSet<>();
            LinkedHashMap orderedMap = new LinkedHashMap<>();
            Bundle extras = new Bundle();
            HashSet firstHashSet = new HashSet<>();
            HashSet secondHashSet = new HashSet<>();
            LinkedHashMap extraMap = new LinkedHashMap<>();
            l8 adRequest = new l8(adUnitId, orderedSet, null, orderedMap, extras, firstHashSet,
                    secondHashSet, extraMap, null, adSize, adSizes, null, false);
            adController.d(adRequest, new BgCampaignHolder(this, (byte) 0));
        }

        // Initial bottom padding for layout (no ad height yet)
        updateBottomPadding(0, 0);

        // Setting the mark to 1 before the grid is built makes the later selectMoon(1) take its
        // first-cell branch and paint cell 1 as focused.
        currentMark = 1;
        // Must come before buildStampGrid and the sizing below, which read cellSize, layoutWidth
        // and layoutHeight.
        computeGridSizes();
        buildStampGrid(stampCount);

        // Size the include container for the current orientation
        LinearLayout includeLayout = findViewById(R.id.layout_camp_include);
        includeLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // In portrait, layoutHeight holds the screen width (see computeGridSizes). On tablets the
        // int is scaled by 0.85 and truncated, so 1200 becomes 1020.
        int includeHeightPx = layoutHeight;
        if (isLandscape) {
            if (isTablet) {
                includeHeightPx *= 0.85;
                ViewGroup.MarginLayoutParams includeParams =
                        (ViewGroup.MarginLayoutParams) includeLayout.getLayoutParams();
                includeParams.setMargins(0, (int) (50 * density), 0, 0);
                includeLayout.setLayoutParams(includeParams);
            }
            RelativeLayout landRelative = findViewById(R.id.layout_camp_landrelative);
            ViewGroup.LayoutParams rlp = landRelative.getLayoutParams();
            // Landscape gives the side panel half the width minus 10dp, and the full height minus
            // the status bar, banner and toolbar offset from getTopOffset(0).
            rlp.width  = layoutWidth / 2 - (int) (10 * density);
            rlp.height = includeHeightPx - getTopOffset(0);
            landRelative.setLayoutParams(rlp);
        } else {
            if (isTablet) {
                includeHeightPx *= 0.85;
            }
            ViewGroup.LayoutParams include_lp = includeLayout.getLayoutParams();
            // Portrait height is 60% of the base plus 15dp; for example, base 1080 at density 3
            // gives 648 + 45 = 693 px, and include_parent_layout also receives this height below.
            int totalHeight = (int) (includeHeightPx * 0.6) + (int) (15 * density);
            include_lp.height = totalHeight;
            include_lp.width  = totalHeight - (int) (15 * density);

            ViewGroup.LayoutParams il = includeLayout.getLayoutParams();
            il.height = ViewGroup.LayoutParams.MATCH_PARENT;
            il.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            includeLayout.setLayoutParams(il);

            includeLayout.setLayoutParams(include_lp);

            RelativeLayout includeParent = findViewById(R.id.include_parent_layout);
            ViewGroup.LayoutParams pp = includeParent.getLayoutParams();
            pp.height = totalHeight;
            includeParent.setLayoutParams(pp);
        }

        // The include content is inflated only after the container is sized, and before
        // selectMoon, which looks up moon_name_mark.
        getLayoutInflater().inflate(R.layout.content_campaign_include, includeLayout);

        // With no stamps, the name is made INVISIBLE rather than GONE, so it still takes up its
        // layout space.
        if (stampCount > 0) {
            placeName.setVisibility(View.VISIBLE);
            selectMoon(1);
        } else {
            placeName.setVisibility(View.INVISIBLE);
        }

        // Paging between marks needs at least two stamps, so both arrows are hidden below that.
        // Their listeners are still attached below.
        if (stampCount < 2) {
            markPrevButton.setVisibility(View.INVISIBLE);
            markNextButton.setVisibility(View.INVISIBLE);
        }

        markPrevButton.setOnClickListener(new CampaignClickListener(this, (byte) 3));
        markNextButton.setOnClickListener(new CampaignClickListener(this, (byte) 4));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // A color purchase leaves the menu empty. Statuses 3 and 5 add the earth item (id 2).
        // Otherwise the aurora item (id 3) is added only while aurora is not yet owned, and the
        // info item (id 1) follows. These ids match onOptionsItemSelected.
        if (!colorUnlocked) {
            int status = prefs.getInt("campaign_status", 0);
            if (status == 3 || status == 5) {
                MenuItem item = menu.add(0, 2, 0, getString(R.string.bgcampaign_earth));
                item.setIcon(R.drawable.ic_menu_earth);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if (!prefs.getBoolean("gotAuroraBg", false)) {
                MenuItem item = menu.add(0, 3, 0, getString(R.string.bgcampaign_aurora));
                item.setIcon(R.drawable.ic_menu_aurora);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            MenuItem item1 = menu.add(0, 1, 0, getString(R.string.desc_button_info));
            item1.setIcon(android.R.drawable.ic_menu_info_details);
            item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // The controller is released and the field cleared, so a later call finds null and skips
        // the release.
        if (adController != null) {
            adController.c();
            adController = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up navigation closes this screen, then passes the item on to the superclass.
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            case 1:
                Bundle infoBundle = new Bundle();
                // dialog_num 2 makes StampDialog show the info title and text.
                infoBundle.putInt("dialog_num", 2);
                StampDialog dialog = new StampDialog();
                dialog.setArguments(infoBundle);
                dialog.show(getSupportFragmentManager(), "stmpdialog");
                break;
            case 2:
                // Reached from the earth menu item, which onCreateOptionsMenu adds only for
                // statuses 3 and 5.
                new RenewalCancelDialog().show(getSupportFragmentManager(), "renewaldialog");
                break;
            case 3:
                // Reached from the aurora menu item, which onCreateOptionsMenu adds only while
                // aurora is not owned.
                Intent changeBack = new Intent(this, BgChangeTrialActivity.class);
                startActivity(changeBack);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = prefs.edit();
        // Every stop resets "markShowHide" to false in the "pref" file.
        editor.putBoolean("markShowHide", false);
        editor.apply();
    }

    // ----------------------------------------------------------------
    // Helper: hide action buttons when campaign is complete / renewing
    // ----------------------------------------------------------------
    public final void hideActionButtons() {
        // Mode 1 sets the today button's text to the background-done message, and the button is
        // then hidden anyway along with the summary and the ad button.
        updateButtonDone(1, 0);
        summaryText.setVisibility(View.GONE);
        todayButton.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
    }

    // ----------------------------------------------------------------
    // Helper: restore stamp state from SharedPreferences
    // ----------------------------------------------------------------
    public final void restoreStampState() {
        // Both dates are JSON int arrays of [year, month, day] written by addStamp; a missing key
        // means that action has never happened.
        String stampDate = prefs.getString("stmp_date", null);
        String adDate    = prefs.getString("videoad_date", null);
        stampCount       = prefs.getInt("stmp_num", 0);

        Gson gson = new Gson();

        if (stampDate != null) {
            int[] dateOfStmp = gson.fromJson(stampDate, int[].class);
            // A stamp saved today marks the today button done, or shows the completed state if all
            // 24 stamps are in. On another day the completed state is still shown at 24. When
            // stmp_date is missing, this block does nothing even at 24 stamps.
            if (year == dateOfStmp[0] && month == dateOfStmp[1] && day == dateOfStmp[2]) {
                if (stampCount > 23) {
                    updateButtonDone(1, 0);
                    watchAdButton.setVisibility(View.GONE);
                } else {
                    updateButtonDone(0, 0);
                }
            } else if (stampCount > 23) {
                updateButtonDone(1, 0);
                watchAdButton.setVisibility(View.GONE);
            }
        }
        if (adDate != null) {
            int[] dateOfAd = gson.fromJson(adDate, int[].class);
            // An ad stamp saved today marks the ad button done with mode 0 and button 1, unless
            // the set is complete, in which case the completed state is shown instead.
            if (year == dateOfAd[0] && month == dateOfAd[1] && day == dateOfAd[2]) {
                if (stampCount > 23) {
                    updateButtonDone(1, 0);
                    watchAdButton.setVisibility(View.GONE);
                } else {
                    updateButtonDone(0, 1);
                }
            }
        }
    }

    // ----------------------------------------------------------------
    // Record today's stamp (source 0: today button, otherwise video ad)
    // ----------------------------------------------------------------
    public final void addStamp(int source) {
        // The count comes from the preferences, not the field, so the saved value is the source of
        // truth. For example, a stored 23 gives 24, and a stored 24 gives 25, which is capped back
        // to 24.
        int count = prefs.getInt("stmp_num", 0) + 1;
        stampCount = count;
        if (count > 23) {
            stampCount = 24;
            count = 24;
        }
        // This UI task is posted only from the second stamp onward, so a first stamp (count 1)
        // skips it.
        if (count > 1) {
            runOnUiThread(new CampaignTask(this, (byte) 4));
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("stmp_num", stampCount);
        editor.apply();

        int[] today = {year, month, day};
        String dateJson = new Gson().toJson(today);
        // Source 0 records the date under "stmp_date" and any other source under "videoad_date",
        // which is the split restoreStampState reads back.
        if (source == 0) {
            editor.putString("stmp_date", dateJson);
        } else {
            editor.putString("videoad_date", dateJson);
        }
        editor.apply();
        runOnUiThread(new CampaignTask(this, (byte) 5));

        Bundle dialogArgs = new Bundle();
        // Below 24, the dialog shows the daily-stamp text (dialog_num 0). Reaching 24 selects
        // dialog_num 1, which in StampDialog records the background as owned. The GetAurora event
        // is logged only when collection is on.
        if (stampCount < 24) {
            dialogArgs.putInt("dialog_num", 0);
            runOnUiThread(new StampResultTask(this, source, (byte) 0));
        } else {
            dialogArgs.putInt("dialog_num", 1);
            runOnUiThread(new StampResultTask(this, source, (byte) 1));
            if (!analyticsDisabled) {
                Bundle eventBundle = new Bundle();
                eventBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "GetAurora");
                eventBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "GetAurora");
                eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventBundle);
            }
        }
        // The result dialog is posted to the main looper 500 ms later, after the UI tasks posted
        // above.
        new Handler(Looper.getMainLooper()).postDelayed(
                new DispatchTask(this, dialogArgs, (byte) 2), 500L);
    }

    // ----------------------------------------------------------------
    // Show the loaded rewarded ad, or close the waiting dialog if none
    // ----------------------------------------------------------------
    public final void showRewardedAd() {
        // This task is posted before the null check, so it runs whether or not an ad is loaded.
        runOnUiThread(new CampaignTask(this, (byte) 2));
        ck0 ad = this.rewardedAd;
        // Without a loaded ad, the waiting dialog held in the dialog field is closed and nothing
        // is shown.
        if (ad == null) {
            dialog.dismiss();
            return;
        }
        // The callback is attached to the ad before show is called, and the reward listener is
        // passed to show itself.
        RewardedAdCallback callback = new RewardedAdCallback(this);
        by2 rewarded = (by2) ad;
        rewarded.c.setValue(rewarded, by2.e[0], callback);
        ck0 currentAd = this.rewardedAd;
        RewardEarnedListener rewardListener = new RewardEarnedListener(this, (byte) 2);
        ((by2) currentAd).show(this, rewardListener);
    }

    // ----------------------------------------------------------------
    // Highlight the selected stamp cell and show its moon name
    // ----------------------------------------------------------------
    public final void selectMoon(int index) {
        // The index is 1-based, from 1 to 24, and the grid cells must already exist; a larger
        // index throws ArrayIndexOutOfBoundsException.
        ImageView markView = findViewById(R.id.moon_name_mark);
        // At the start, index 1 equals currentMark 1, so the move branch below would skip it; this
        // branch paints cell 1 and its image directly.
        if (index == 1 && currentMark == 1) {
            RelativeLayout firstCell = findViewById(stampIds[index - 1]);
            firstCell.setBackgroundResource(R.drawable.button_bgcamp_cell_focus);
            markView.setImageResource(moonImages[0]);
        }
        int previous = currentMark;
        // Moves the focus: for example, currentMark 3 and index 5 focus stampIds[4], reset
        // stampIds[2] to the normal filled background, show moonImages[4] and set currentMark to
        // 5.
        if (index != previous && previous > 0) {
            int position = index - 1;
            RelativeLayout newCell = findViewById(stampIds[position]);
            RelativeLayout oldCell = findViewById(stampIds[currentMark - 1]);
            newCell.setBackgroundResource(R.drawable.button_bgcamp_cell_focus);
            oldCell.setBackgroundResource(R.drawable.button_bgcamp_cell);
            markView.setImageResource(moonImages[position]);
            currentMark = index;
        }
        // An index of 0 or below leaves the name untouched.
        if (index > 0) {
            placeName.setVisibility(View.VISIBLE);
            placeName.setText(moonNames[index - 1]);
        }
    }

    // ----------------------------------------------------------------
    // Ad size helper
    // ----------------------------------------------------------------
    public final b1 getAdSize() {
        // Tablets and phones get different banner sizes. getTopOffset and updateBottomPadding both
        // measure the banner through this method, so changing it moves their offsets and padding.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            b1 defaultSize = b1.g;
            return e00.n(this, 360, 0);
        }
        return b1.g;
    }

    // Top offset: status bar, banner and toolbar heights (plus extra inset if idx != 0)
    public final int getTopOffset(int idx) {
        int topInset;
        // API 30 and up read the system-bar top inset, ignoring visibility. Older APIs look up the
        // platform's status_bar_height dimension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            topInset = getWindowManager().getCurrentWindowMetrics()
                    .getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).top;
        } else {
            try {
                int resourceId = getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");
                // A missing identifier (0) makes getDimensionPixelSize throw, which lands in the
                // catch; a result of 0 or less also falls back to 36dp.
                topInset = getResources().getDimensionPixelSize(resourceId);
                if (topInset <= 0) {
                    topInset = (int) (36 * density);
                }
            } catch (Exception e) {
                topInset = (int) (36 * density);
            }
        }
        // Banner height plus an 8dp gap. For example, at density 3 a 63 px status bar, a 150 px
        // banner plus 24 px and a 168 px toolbar give 405 px for idx 0.
        int adHeight = getAdSize().a(this) + (int) (8 * density);
        if (idx == 0) {
            return topInset + adHeight + actionBarHeight;
        } else {
            return topInset + adHeight + actionBarHeight + extraInset;
        }
    }

    // ----------------------------------------------------------------
    // Compute grid cell sizes based on screen dimensions
    // ----------------------------------------------------------------
    public final void computeGridSizes() {
        DisplayMetrics disp = getResources().getDisplayMetrics();
        int heightPx = disp.heightPixels;
        int widthPx  = disp.widthPixels;

        // Default cell size is a twelfth of the screen width on tablets and a tenth on phones;
        // landscape replaces it below.
        cellSize = isTablet ? (widthPx / 12) : (widthPx / 10);
        int minSize = (int) (36 * density);
        int margin  = (int) (4 * density);

        // Landscape fits 9 cells across half of the inset-free width, minus a 4dp margin, never
        // below 36dp. For example, 2400 px wide at density 3 gives 2400/2/9 = 133, minus 12, which
        // is 121 px.
        if (isLandscape) {
            layoutWidth  = widthPx;
            layoutHeight = heightPx;
            int innerWidth = widthPx - leftInset - rightInset;
            cellSize = Math.max((innerWidth / 2 / 9) - margin, minSize);
        } else {
            // Portrait sizes the layout from the screen width. layoutWidth is set only in
            // landscape, which is the only branch of onCreate that reads it.
            layoutHeight = widthPx;
        }
    }

    // ----------------------------------------------------------------
    // Build the stamp grid table
    // ----------------------------------------------------------------
    public final void buildStampGrid(int filledCount) {
        TableLayout tableLayout = findViewById(R.id.table_view);
        // Any existing rows are cleared first, so calling this again rebuilds the grid instead of
        // adding to it.
        tableLayout.removeAllViews();

        // One params object per kind is shared by every cell; each cell is cellSize square, with a
        // 2dp margin on every side.
        RelativeLayout.LayoutParams numberParams =
                new RelativeLayout.LayoutParams(cellSize, cellSize);
        TableRow.LayoutParams cellParams =
                new TableRow.LayoutParams(cellSize, cellSize);
        int margin = (int) (2 * density);
        cellParams.setMargins(margin, margin, margin, margin);

        int numberTextSize = isTablet ? 16 : 14;
        int cellIndex = 0;

        // 3 rows of 8 make 24 cells, one for each entry of stampIds, numbered 1 to 24 left to
        // right and top to bottom.
        for (int row = 0; row < 3; row++) {
            TableRow tableRow = new TableRow(this);
            for (int col = 0; col < 8; col++) {
                RelativeLayout cellLayout = new RelativeLayout(this);
                cellLayout.setClickable(true);
                cellLayout.setBackgroundResource(R.drawable.button_bgcamp_cell_off);

                TextView numberView = new TextView(this);
                numberView.setTextSize(numberTextSize);
                numberView.setTextColor(0xFFD7D7D7);
                numberView.setGravity(Gravity.CENTER);

                cellLayout.setId(stampIds[cellIndex]);
                cellIndex++;
                numberView.setText(String.valueOf(cellIndex));

                cellLayout.addView(numberView, numberParams);

                // Cells up to filledCount get the filled background and a listener with their
                // 1-based number. For example, filledCount 5 activates cells 1 to 5, while the
                // rest stay off and have no listener even though they are clickable.
                if (cellIndex <= filledCount) {
                    cellLayout.setBackgroundResource(R.drawable.button_bgcamp_cell);
                    cellLayout.setOnClickListener(new StampCellClickListener(this, cellIndex));
                }
                tableRow.addView(cellLayout, cellParams);
            }
            tableLayout.addView(tableRow);
        }

        // Posted so that it runs after the table's next layout pass, and only for portrait with
        // status 6.
        if (!isLandscape && campaignStatus == 6) {
            tableLayout.post(new TaskRunnable(tableLayout, (byte) 1));
        }
    }

    // ----------------------------------------------------------------
    // Static network check
    // ----------------------------------------------------------------
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, the device is treated as offline.
        if (cm == null) {
            return false;
        }

        // API 29 and up count only cellular, Wi-Fi or Ethernet transports on the active network,
        // and missing capabilities mean offline. Older APIs use the connected state of
        // NetworkInfo, and any exception also counts as offline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network active = cm.getActiveNetwork();
            NetworkCapabilities caps = cm.getNetworkCapabilities(active);
            if (caps == null) {
                return false;
            }
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        } else {
            try {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                return (ni != null) && ni.isConnected();
            } catch (Exception e) {
                return false;
            }
        }
    }

    // ----------------------------------------------------------------
    // Static helper: set background image on the activity
    // ----------------------------------------------------------------
    public static void setBackgroundImage(FragmentActivity activity, boolean isEarth) {
        // Static, so it can act on any FragmentActivity whose layout contains
        // camp_backgroundImage.
        boolean isLandscape = activity.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        ImageView backgroundImage = activity.findViewById(R.id.camp_backgroundImage);
        // The old image is cleared before the new one is set; the drawable is chosen by
        // orientation and by earth versus aurora.
        backgroundImage.setImageResource(0);

        if (isLandscape) {
            if (isEarth) {
                backgroundImage.setImageResource(R.drawable.detail_back_earth_land);
            } else {
                backgroundImage.setImageResource(R.drawable.detail_back_aurora_land);
            }
        } else {
            if (isEarth) {
                backgroundImage.setImageResource(R.drawable.detail_back_earth);
            } else {
                backgroundImage.setImageResource(R.drawable.detail_back_aurora);
            }
        }
    }

    // ----------------------------------------------------------------
    // Update button state to "done" after a campaign action
    // ----------------------------------------------------------------
    public final void updateButtonDone(int mode, int buttonId) {
        String auroraStr = getString(R.string.bgcampaign_aurora);
        String earthStr  = getString(R.string.bgcampaign_earth);

        // The status is re-read from the preferences, and only status 2 names the earth background
        // here.
        int status = getSharedPreferences("pref", MODE_PRIVATE).getInt("campaign_status", 0);
        String backgroundName = (status == 2) ? earthStr : auroraStr;
        String msg;

        // Button 0 is the today button: mode 0 shows the today-done text, and any other mode shows
        // the background-done text. Any other button id targets the ad button with the today-done
        // text, ignores mode and removes its icon. Both buttons end up opaque, disabled and tinted
        // as done.
        if (buttonId == 0) {
            if (mode == 0) {
                msg = getString(R.string.bgcampaign_gettoday_done);
            } else {
                msg = getString(R.string.bgcampaign_getbg_done, backgroundName);
            }
            todayButton.setAlpha(1.0f);
            todayButton.setEnabled(false);
            todayButton.setBackgroundTintList(
                    ContextCompat.getColorStateList(this, R.color.cmp_button_done));
            todayButton.setText(msg);
            todayButton.setTextColor(getResources().getColor(R.color.cmp_button_done_text, getTheme()));
        } else {
            msg = getString(R.string.bgcampaign_gettoday_done);
            watchAdButton.setAlpha(1.0f);
            watchAdButton.setEnabled(false);
            watchAdButton.setBackgroundTintList(
                    ContextCompat.getColorStateList(this, R.color.cmp_button_done));
            watchAdButton.setText(msg);
            watchAdButton.setIcon(null);
            watchAdButton.setTextColor(getResources().getColor(R.color.cmp_button_done_text, getTheme()));
        }
    }

    // ----------------------------------------------------------------
    // Update bottom padding so the ad banner does not cover buttons
    // ----------------------------------------------------------------
    public final void updateBottomPadding(int extraPx, int adHeightPx) {
        // Base padding is the banner height plus 8dp; for example, a 150 px banner at density 3
        // gives 174 px.
        int currentBottomPad = getAdSize().a(this)
                + (int) (8 * density);
        View mainScroll = findViewById(R.id.mainScrollView);
        // With extraPx 0, the scroll view gets the base padding when ads are shown, and portrait
        // buttons get the base minus the 8dp. Otherwise the scroll view adds adHeightPx, portrait
        // buttons add extraPx, and landscape pads the ad container by adHeightPx.
        if (extraPx == 0) {
            if (!noAds) {
                mainScroll.setPadding(0, 0, 0, currentBottomPad);
            }
            if (!isLandscape) {
                LinearLayout btnLayout = findViewById(R.id.btnLayout);
                btnLayout.setPadding(0, 0, 0, currentBottomPad
                        - (int) (8 * density));
            }
        } else {
            if (!noAds) {
                mainScroll.setPadding(0, 0, 0, currentBottomPad + adHeightPx);
            }
            if (!isLandscape) {
                LinearLayout btnLayout = findViewById(R.id.btnLayout);
                btnLayout.setPadding(0, 0, 0, currentBottomPad + extraPx);
            } else {
                FrameLayout adContainer = findViewById(R.id.ad_view_container);
                adContainer.setPadding(0, 0, 0, adHeightPx);
            }
        }
    }

    // ================================================================
    // Inner DialogFragment: RenewalDialog
    // ================================================================
    public static class RenewalDialog extends DialogFragment {

        /**
         * Set in onAttach; onCreateDialog relies on it, since it runs after the fragment is
         * attached.
         */
        public Activity activity;

        @Override
        public final void onAttach(Context context) {
            super.onAttach(context);
            if (context instanceof Activity) {
                this.activity = (Activity) context;
            }
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            String dialogTitle  = getString(R.string.bgcampaign_renewal_title);
            String message      = getString(R.string.bgcampaign_renewal_info);
            String leftButton   = getString(R.string.bgcampaign_continue_aurora);
            String rightButton  = getString(R.string.bgcampaign_switch_earth);

            // One editor on the "pref" file is shared by both button listeners, so what they write
            // lands in the same preferences this activity reads.
            SharedPreferences prefsLocal = activity.getSharedPreferences("pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefsLocal.edit();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The positive button carries the bgcampaign_switch_earth label and the neutral one
            // bgcampaign_continue_aurora, each with its own listener mode.
            builder.setTitle(dialogTitle)
                    .setMessage(message)
                    .setPositiveButton(rightButton, new RenewalClickListener(this, editor, (byte) 0))
                    .setNeutralButton(leftButton,  new RenewalClickListener(this, editor, (byte) 1));
            return builder.create();
        }
    }

    // ================================================================
    // Inner DialogFragment: RenewalCancelDialog
    // ================================================================
    public static class RenewalCancelDialog extends DialogFragment {

        public Activity activity;

        @Override
        public final void onAttach(Context context) {
            super.onAttach(context);
            if (context instanceof Activity) {
                this.activity = (Activity) context;
            }
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            String dialogTitle = getString(R.string.bgcampaign_renewal_title);
            String message     = getString(R.string.bgcampaign_renewal_info2);
            String leftButton  = getString(R.string.cancel);
            String rightButton = getString(R.string.bgcampaign_switch_earth2);

            // Both listeners share one "pref" editor; the cancel listener gets only the editor,
            // not the fragment.
            SharedPreferences prefsLocal = activity.getSharedPreferences("pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefsLocal.edit();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(dialogTitle)
                    .setMessage(message)
                    .setPositiveButton(rightButton, new DialogClickListener2(this, editor, (byte) 0))
                    .setNeutralButton(leftButton, new DialogClickListener(editor, (byte) 1));
            return builder.create();
        }
    }

    // ================================================================
    // Inner DialogFragment: StampDialog
    // ================================================================
    public static class StampDialog extends DialogFragment {

        public Activity activity;

        @Override
        public final void onAttach(Context context) {
            super.onAttach(context);
            if (context instanceof Activity) {
                this.activity = (Activity) context;
            }
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // A missing bundle falls back to dialog_num 0, the daily-stamp message.
            Bundle args = getArguments();
            int dialogNum = 0;
            if (args != null) {
                dialogNum = args.getInt("dialog_num");
            }

            String auroraStr = getString(R.string.bgcampaign_aurora);
            String earthStr  = getString(R.string.bgcampaign_earth);

            SharedPreferences prefsLocal    = activity.getSharedPreferences("pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefsLocal.edit();

            SharedPreferences defaultPrefsLocal = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editorDefault = defaultPrefsLocal.edit();

            String message  = "";
            String dialogTitle = "";
            int status = prefsLocal.getInt("campaign_status", 0);
            // Statuses 2 and 6 name the earth background and all others aurora, matching the
            // choice made in onCreate.
            String backgroundName = (status == 2 || status == 6) ? earthStr : auroraStr;

            switch (dialogNum) {
                case 0:
                    message = getString(R.string.bgcampaign_dialog_gettoday);
                    break;
                case 1:
                    message = getString(R.string.bgcampaign_dialog_getbg, backgroundName);
                    // Completing the set records ownership: status 2 sets gotEarthBg and
                    // prefkey_backimg "2", and any other status sets gotAuroraBg and "3". On the
                    // next onCreate, these flags move the status to 6 or 3.
                    if (status == 2) {
                        editor.putBoolean("gotEarthBg", true);
                        editor.apply();
                        editorDefault.putString("prefkey_backimg", "2");
                        editorDefault.apply();
                    } else {
                        editor.putBoolean("gotAuroraBg", true);
                        editor.apply();
                        editorDefault.putString("prefkey_backimg", "3");
                        editorDefault.apply();
                    }
                    break;
                case 2:
                    // The info dialog uses the alternate title for statuses 5 and 6, the same ones
                    // whose screen title is changed in onCreate.
                    if (status == 5 || status == 6) {
                        dialogTitle = getString(R.string.bgcampaign_dialog_title2);
                    } else {
                        dialogTitle = getString(R.string.bgcampaign_dialog_title);
                    }
                    message = getString(R.string.bgcampaign_info, backgroundName);
                    break;
                default:
                    break;
            }

            String okButton = "OK";
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // A null listener on the positive button means it only closes the dialog.
            builder.setTitle(dialogTitle)
                    .setMessage(message)
                    .setPositiveButton(okButton, null);
            return builder.create();
        }
    }
}
