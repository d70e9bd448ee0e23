/*
 * Shows the moon for one selected date: a phase photograph scaled and rotated by preference, the
 * day's phase event, moon age, distance, illumination, zodiac sign, rise, set and culmination
 * times with path diagrams, the sun's path, a memo mark and a banner ad. The selected date lives
 * in selectedYear, selectedMonth and selectedDay, and is read through timeZone, which loadTimeZone
 * must set before the update methods run. Most update methods take a mode: 0 computes at the
 * present time of day, 1 at a fixed hour (mostly ageHour), and 2 at the culmination time that
 * setMoonRiseSet leaves in culminationClock, so setMoonRiseSet must run before any mode 2 call.
 * updateDetailView stores phaseImageIndex, which updatePhaseList reads for its generic phase
 * names, so it runs first. For sharing, shareScreenshot fixes screenshotFile, saveCapture hides
 * controls and runs CaptureTask on one background thread, captureView blocks until the pixel copy
 * arrives, and writeScreenshot writes and crops the PNG.
 */
package com.torletia.simplemoonphasecalendar;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityTransitions;
import unnamed.AdLog;
import unnamed.AdUtils;
import unnamed.AppUtils;
import unnamed.BannerLoader;
import unnamed.BannerRequest;
import unnamed.BannerRequestBuilder;
import unnamed.BannerSize;
import unnamed.CaptureTask;
import unnamed.CopyFinishedListener;
import unnamed.CoroutineUtils;
import unnamed.DateBarTask;
import unnamed.DetailAdListener;
import unnamed.DetailBackCallback;
import unnamed.DetailClickListener;
import unnamed.DetailTask;
import unnamed.DispatchTask;
import unnamed.MemoDbHelper;
import unnamed.MemoRecord;
import unnamed.MoonOrientation;
import unnamed.MoonPathTask;
import unnamed.SdkUtils;
import unnamed.SolarTimeUtils;
import unnamed.StringUtils;
import unnamed.SunPathTask;
import unnamed.TaggedHolder;
import unnamed.TaskQueue;

public class DetailActivity extends AppCompatActivity {
    public static boolean pendingFlag;
    public static boolean restartFlag;
    public static boolean updateFlag;
    public static boolean changeFlag;
    /**
     * Copied from the "firstscreen" intent extra in onCreate. A value of 0 hides the calendar
     * button and shows the up arrow; a nonzero value together with launch type "1" registers
     * DetailBackCallback.
     */
    public static int firstScreen;
    /**
     * Static, so it outlives this instance. onResume refreshes the memo mark at once when this is
     * set and fromCalendar is not; otherwise it defers the work through a posted DetailTask.
     */
    public static boolean memoChanged;
    public float widthDp;
    public float heightDp;
    /**
     * Banner height in pixels plus 8 dp of margin, or 0 with noAds. It is the bottom margin of the
     * memo scroll view, the landscape bottom padding of moonLayout, and a deduction in the
     * landscape moon size.
     */
    public int adFooterHeight;
    /**
     * Banner height in dp, left at 0 with noAds. It feeds the space tests that hide the toolbar
     * buttons and the test that decides whether a banner loads.
     */
    public int adHeightDp;
    /**
     * onResume recomputes this only while fromCalendar is true; later resumes reuse the stored
     * value. While it is true, each resume moves the selection to today and draws in mode 0, so an
     * open today view follows the date.
     */
    public boolean isToday;
    /**
     * From the "fromCal" extra, default true. The first onResume clears it after refreshing the
     * memo mark, which also stops isToday from being recomputed.
     */
    public boolean fromCalendar;
    /**
     * The private "pref" file: purchases, trial times, user coordinates, mark colors, consent
     * values and the stored time zone id.
     */
    public SharedPreferences prefs;
    /**
     * Default preferences holding the prefkey_ settings plus "hemisphere" and "pref_general", all
     * read as strings or booleans.
     */
    public SharedPreferences defaultPrefs;
    public boolean disp24h;
    public int defaultColor;
    /**
     * realtimeColor marks values computed for the present moment and events already passed today;
     * defaultColor is used everywhere else.
     */
    public int realtimeColor;
    public BannerLoader bannerLoader;
    /**
     * Set by shareScreenshot and written, then overwritten with its crop, by writeScreenshot.
     */
    public File screenshotFile;
    /**
     * Raw display size in pixels from onCreate, kept as floats for the size arithmetic in
     * updateDetailView.
     */
    public float heightPixels;
    public float widthPixels;
    public View captureTarget;
    public TextView moonDistanceText;
    public TextView illuminationText;
    public TextView moonSignText;
    public TextView moonSignText2;
    public TextView locationText;
    public TextView memoText;
    public TextView gmtOffsetText;
    public TextView latLongPromptText;
    public ImageView moonImage;
    public ImageView moonSignImage;
    public ImageView moonSignImage2;
    public ImageButton nextDayButton;
    public ImageButton prevDayButton;
    public RelativeLayout creditLayout;
    public LinearLayout guideSetLatLong;
    public TextView creditText;
    public TextView creditText2;
    public boolean isLandscape;
    public FrameLayout detailBackground;
    public LinearLayout mercuryRetrograde;
    /**
     * Background choice from "prefkey_backimg": "0", "2" and "3" pick pictures and any other value
     * a solid fill. saveCapture reads it to recolor the credit in landscape.
     */
    public String backgroundImage;
    /**
     * Culmination text as displayed, without the previous-day "p"; updateDetailView shows it as
     * the time label in mode 2.
     */
    public String culminationString;
    /**
     * Culmination time as H:mm with any "p" removed; it can be "--:--". It stays null until
     * setMoonRiseSet fills it, and mode 2 callers split it.
     */
    public String culminationClock;
    public Toolbar toolbar;
    public ImageButton calendarButton;
    public ImageView prevDaySetArrow;
    public ImageView prevDayCulArrow;
    /**
     * Status bar height in pixels and, truncated, in dp; both remain 0 when neither source in
     * onCreate provides a value.
     */
    public int statusBarHeight;
    public int statusBarHeightDp;
    public int screenSize;
    /**
     * Hour from "prefkey_agetime", defaulting to 12 for Japanese and 0 otherwise; mode 1 computes
     * at this hour.
     */
    public int ageHour;
    public boolean noAds;
    public FirebaseAnalytics analytics;
    /**
     * True when "prefkey_analytics" is set; it turns collection off and suppresses every event
     * logged here.
     */
    public boolean analyticsDisabled;
    public ScrollView memoScrollView;
    public boolean animationDisabled;
    public RelativeLayout moonLayout;
    public FloatingActionButton fab;
    public ImageButton shareButton;
    /**
     * Index into phaseImages, 0..35, set by updateDetailView and read by updatePhaseList for the
     * generic phase name.
     */
    public int phaseImageIndex;
    public int selectedDay;
    public int selectedMonth;
    public int selectedYear;
    // Date as yyyyMMdd
    public int dateKey;
    public TimeZone timeZone;
    /**
     * From "prefkey_moontimetype", default 2. 0 chooses activity_detail and skips the moon path; 2
     * and 3 draw the sun path; 3 also hides the sun time labels.
     */
    public int moonTimeType;
    public LinearLayout dateBack;
    public RelativeLayout timeLayout;
    /**
     * Set by setMoonRiseSet: true when the time panel is filled, including the case without
     * coordinates; false when the panel is hidden.
     */
    public boolean hasMoonTimes;
    public TextView dateLabel;
    public TextView timeLabel;
    public TextView phaseHourText;
    public TextView phaseNameText;
    public TextView phaseNameSubText;
    public TextView moonAgeText;
    public TextView moonRiseText;
    public TextView moonSetText;
    public TextView culminationTimeText;
    public TextView riseSignText;
    public TextView setSignText;
    public TextView culSignText;
    public View setCulButton;
    public TextView sunRiseText;
    public TextView sunSetText;
    public TextView sunCulText;
    /**
     * Eight mark tints, replaced in onCreate from markcolor1..markcolor8 and indexed by the mark
     * index stored with a memo.
     */
    public final int[] markColors = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Per mark, true selects the memomark30 icon and false memomark30_b.
     */
    public final boolean[] markDiff = new boolean[]{true, true, true, true, true, true, true, true};
    /**
     * Set in onCreate when the default locale's language equals Japanese; it selects the
     * prefecture branch, icons and label formats.
     */
    public boolean isJapanese = false;

    /**
     * Thirty-six phase drawables; updateDetailView indexes them with CoroutineUtils.phaseIndex,
     * which must return 0..35.
     */
    public final int[] phaseImages = new int[]{
            R.drawable.p0x,
            R.drawable.p1x,
            R.drawable.p2x,
            R.drawable.p3x,
            R.drawable.p4x,
            R.drawable.p5x,
            R.drawable.p6x,
            R.drawable.p7x,
            R.drawable.p8x,
            R.drawable.p9x,
            R.drawable.p10x,
            R.drawable.p11x,
            R.drawable.p12x,
            R.drawable.p13x,
            R.drawable.p14x,
            R.drawable.p15x,
            R.drawable.p16x,
            R.drawable.p17x,
            R.drawable.p18x,
            R.drawable.p19x,
            R.drawable.p20x,
            R.drawable.p21x,
            R.drawable.p22x,
            R.drawable.p23x,
            R.drawable.p24x,
            R.drawable.p25x,
            R.drawable.p26x,
            R.drawable.p27x,
            R.drawable.p28x,
            R.drawable.p29x,
            R.drawable.p30x,
            R.drawable.p31x,
            R.drawable.p32x,
            R.drawable.p33x,
            R.drawable.p34x,
            R.drawable.p35x
    };
    /**
     * Fifty rows of latitude and longitude in degrees. Area number n from "prefkey_prefecture"
     * reads row n-1, and area 51 has no row and hides the times.
     */
    public final double[][] prefectureCoords = new double[][]{
            {43.0639680, 141.3478990},
            {43.333300, 145.583300},
            {40.8246230, 140.7405930},
            {39.7035310, 141.1526670},
            {38.2688390, 140.8721030},
            {39.7186350, 140.1024150},
            {38.2404370, 140.3636340},
            {37.7502990, 140.4675210},
            {36.3418130, 140.4467930},
            {36.5657250, 139.8835650},
            {36.3912510, 139.0608480},
            {35.8574280, 139.6489330},
            {35.6050580, 140.1233080},
            {35.6581000, 139.7414000},
            {27.083300, 142.183300},
            {35.447753, 139.642514},
            {37.9024180, 139.0232210},
            {36.6952900, 137.2113380},
            {36.5946820, 136.6255730},
            {36.0652190, 136.2216420},
            {35.6641580, 138.5684490},
            {36.6512890, 138.1812240},
            {35.3912270, 136.7222910},
            {34.9769780, 138.3830540},
            {35.1801880, 136.9065650},
            {34.7302830, 136.5085910},
            {35.0045310, 135.8685900},
            {35.0213650, 135.7554810},
            {34.6862970, 135.5196610},
            {34.6912790, 135.1830250},
            {34.6853330, 135.8327440},
            {34.2260340, 135.1675060},
            {35.5038690, 134.2376720},
            {35.4722970, 133.0504990},
            {34.6617550, 133.9344070},
            {34.3965600, 132.4596220},
            {34.1861210, 131.4705000},
            {34.0657610, 134.5592790},
            {34.3401490, 134.0434440},
            {33.8416600, 132.7653620},
            {33.5597050, 133.5310800},
            {33.6067850, 130.4183140},
            {33.2493670, 130.2988220},
            {32.7448390, 129.8737560},
            {32.7898280, 130.7416670},
            {33.2381940, 131.6125910},
            {31.9110900, 131.4238550},
            {31.5601480, 130.5579810},
            {26.2124010, 127.6809320},
            {24.3407000, 124.1556000}
    };
    /**
     * Twelve sign icons, parallel to zodiacNames; both are indexed by AdUtils.moonSignIndex, which
     * must return 0..11.
     */
    public final int[] zodiacImages = new int[]{
            R.drawable.w_zodiac_1,
            R.drawable.w_zodiac_2,
            R.drawable.w_zodiac_3,
            R.drawable.w_zodiac_4,
            R.drawable.w_zodiac_5,
            R.drawable.w_zodiac_6,
            R.drawable.w_zodiac_7,
            R.drawable.w_zodiac_8,
            R.drawable.w_zodiac_9,
            R.drawable.w_zodiac_10,
            R.drawable.w_zodiac_11,
            R.drawable.w_zodiac_12
    };
    public final int[] zodiacNames = new int[]{
            R.string.sign_1,
            R.string.sign_2,
            R.string.sign_3,
            R.string.sign_4,
            R.string.sign_5,
            R.string.sign_6,
            R.string.sign_7,
            R.string.sign_8,
            R.string.sign_9,
            R.string.sign_10,
            R.string.sign_11,
            R.string.sign_12
    };
    /**
     * The mode whose time label was last drawn, starting at 0. Modes 3 and 4 reuse it, so it never
     * holds 3 or 4.
     */
    public int lastDateMode;

    /**
     * Called in mode 0 after colorMoonTimes, with the H:mm rise, set and culmination clocks. For
     * each event already passed today, it grays the label beside the path diagram and swaps its
     * icon for the gray variant. It never restores the normal look; setMoonRiseSet resets that
     * before calling. Example: the set clock "p23:10" loses its "p" and gives 23*60+10 = 1390
     * minutes, so at 23:30 (1410) the set label turns gray.
     */
    public final void markPastMoonTimes(String[] moonTimes) {
        Calendar calendar = Calendar.getInstance(timeZone);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Minutes since midnight in timeZone, the same unit as the parsed event times.
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        String[] values = moonTimes[0].split(":");
        // A "--" part counts as 0, so a missing event reads as 0:00 and counts as passed from 0:01
        // on the selected day.
        if (values[0].equals("--")) values[0] = "0";
        if (values[1].equals("--")) values[1] = "0";
        int timeMinutes = Integer.parseInt(values[0]) * 60 + Integer.parseInt(values[1]);
        // The date test makes this do nothing unless the selected date is today in timeZone. The
        // comparison is strict, so during the event's own minute it is not yet passed.
        if ((year == selectedYear) && (month == selectedMonth) && (day == selectedDay) && (currentTime > timeMinutes)) {
            riseSignText.setTextColor(realtimeColor);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.arrow_up_gray, null);
            riseSignText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        values = moonTimes[1].split(":");
        // Only the set and culmination clocks are checked for a leading "p", the previous-day
        // marker; replace removes every "p" in the hour part.
        String substr = values[0].substring(0, 1);
        if (substr.equals("p")) {
            values[0] = values[0].replace(substr, "");
        }
        if (values[0].equals("--")) values[0] = "0";
        if (values[1].equals("--")) values[1] = "0";
        timeMinutes = Integer.parseInt(values[0]) * 60 + Integer.parseInt(values[1]);
        if ((year == selectedYear) && (month == selectedMonth) && (day == selectedDay) && (currentTime > timeMinutes)) {
            setSignText.setTextColor(realtimeColor);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.arrow_down_gray, null);
            setSignText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        values = moonTimes[2].split(":");
        substr = values[0].substring(0, 1);
        if (substr.equals("p")) {
            values[0] = values[0].replace(substr, "");
        }
        if (values[0].equals("--")) values[0] = "0";
        if (values[1].equals("--")) values[1] = "0";
        timeMinutes = Integer.parseInt(values[0]) * 60 + Integer.parseInt(values[1]);
        if ((year == selectedYear) && (month == selectedMonth) && (day == selectedDay) && (currentTime > timeMinutes)) {
            culSignText.setTextColor(realtimeColor);
            // The culmination icon differs by language, matching the non-gray icons chosen in
            // setMoonRiseSet.
            Drawable drawable = isJapanese ?
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_moon_gray, null)
                    : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_moon_gray_en, null);
            culSignText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Fills the sun rise, set and culmination labels and hands the minutes of day to SunPathTask.
     * The first three arguments are H:mm clocks and the last three are display labels. Either kind
     * may carry a "p" that is removed, and a "--" hour marks a missing event.
     */
    public final void drawSunPath(String sunrise, String sunset, String cul, String riseLabel, String setLabel, String culLabel) {
        View sunPath = findViewById(R.id.imageSunPath);
        View sunDot = findViewById(R.id.imageSunPath2);
        float dip = getResources().getDisplayMetrics().density;
        // Sizes converted from dp to pixels: at density 2.75 the path is 27.5 px thick and the
        // circle 8.25 px.
        float thickness = (dip * 10);
        float circle = (dip * 3);
        String[] riseParts = sunrise.split(":");
        String[] setParts = sunset.replace("p", "").split(":");
        String[] culParts = cul.replace("p", "").split(":");
        String timeRiseText = riseLabel.replace("p", "");
        String timeSetText = setLabel.replace("p", "");
        String timeCulText = culLabel.replace("p", "");
        // A label is hidden when its event is missing or when moonTimeType is 3; it keeps its text
        // either way.
        if (!(timeRiseText.equals("--:--")) && !(moonTimeType == 3)) {
            sunRiseText.setVisibility(View.VISIBLE);
        } else {
            sunRiseText.setVisibility(View.INVISIBLE);
        }
        if (!(timeSetText.equals("--:--")) && !(moonTimeType == 3)) {
            sunSetText.setVisibility(View.VISIBLE);
        } else {
            sunSetText.setVisibility(View.INVISIBLE);
        }
        if (!(timeCulText.equals("--:--")) && !(moonTimeType == 3)) {
            sunCulText.setVisibility(View.VISIBLE);
        } else {
            sunCulText.setVisibility(View.INVISIBLE);
        }
        sunRiseText.setText(timeRiseText);
        sunSetText.setText(timeSetText);
        sunCulText.setText(timeCulText);
        boolean hasRise = !riseParts[0].equals("--");
        boolean hasSet = !setParts[0].equals("--");
        boolean hasCul = !culParts[0].equals("--");
        // Minutes since midnight, or -1 when absent: "06:45" gives 6*60+45 = 405.
        final float timeRiseMinute = hasRise ? (float) (Integer.parseInt(riseParts[0]) * 60 + Integer.parseInt(riseParts[1])) : -1;
        final float timeSetMinute = hasSet ? (float) (Integer.parseInt(setParts[0]) * 60 + Integer.parseInt(setParts[1])) : -1;
        final float timeCulMinute = hasCul ? (float) (Integer.parseInt(culParts[0]) * 60 + Integer.parseInt(culParts[1])) : -1;
        // Posting defers the drawing to a later turn of the main thread's queue, after the pending
        // layout pass, so the path views usually have their sizes.
        timeLayout.post(new SunPathTask(this, sunPath, sunDot, timeRiseMinute, timeSetMinute, hasRise,
                hasSet, riseParts, setParts, circle, thickness, hasCul, timeCulMinute, dip));
    }


    /**
     * Chooses the display zone: the device zone unless "prefkey_usedevicetimezone" is false, then
     * the id saved as "timezone_id", which falls back to the device zone id when none is saved.
     * TimeZone.getTimeZone returns GMT for an id it does not recognize. onResume and
     * onRestoreInstanceState call this before any update that reads timeZone.
     */
    public final void loadTimeZone() {
        if (defaultPrefs.getBoolean("prefkey_usedevicetimezone", true)) {
            timeZone = java.util.TimeZone.getDefault();
        } else {
            String name = java.util.TimeZone.getDefault().getID();
            timeZone = java.util.TimeZone.getTimeZone(prefs.getString("timezone_id", name));
        }
    }

    /**
     * Moves the selection to today in the current timeZone, which is not reloaded here, and
     * redraws every part in mode 0. updateDetailView runs before updatePhaseList, which reads the
     * phaseImageIndex it sets. refreshMemoFab rebuilds dateKey, so the memo follows the new date.
     */
    public final void resetToToday() {
        Calendar now = Calendar.getInstance(timeZone);
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
        updateDetailView(0);
        updatePhaseList();
        setMoonAgeText(0);
        setMoonRiseSet(0);
        updateSunPath();
        setMoonDistanceText(0);
        setMoonIlluminationText(0);
        refreshMemoFab();
        updateZodiacSign(0);
        tintMoonInfo(0);
    }

    /**
     * Starts a share. It logs an analytics event unless analytics are disabled, disables the share
     * button, posts DetailTask code 1 for 3000 ms later and fixes screenshotFile. It then posts
     * DetailTask code 2 on the view chosen for the current layout.
     */
    public final void shareScreenshot() {
        if (!analyticsDisabled) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Share");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        shareButton.setEnabled(false);

        // A handler on the main looper, so the delayed task runs on the UI thread whichever thread
        // calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new DetailTask(this, (byte) 1), 3000);

        // App-specific external Documents directory. Every share reuses the same file name and
        // overwrites the previous image.
        File imageFilePath = new File(getBaseContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "smpc_screenshot.png");
        // A new File built from the same path string, so screenshotFile names the same location.
        screenshotFile = new File(imageFilePath.toString());

        // In landscape with ads, moonLayout's bottom padding of adFooterHeight from onCreate is
        // removed first. The task is posted after that change, so it is queued behind the relayout
        // the change requests.
        if (noAds || !isLandscape) {
            memoScrollView.post(new DetailTask(this, (byte) 2));
        } else {
            moonLayout.setPadding(0, 0, 0, 0);
            moonLayout.post(new DetailTask(this, (byte) 2));
        }

    }

    /**
     * Calls super first; then, when animations are disabled, it cancels the closing transition.
     * API 34 and later use ActivityTransitions.overrideNone, and earlier versions use
     * overridePendingTransition(0, 0), which must follow finish to affect it.
     */
    @Override
    public final void finish() {
        super.finish();
        if (animationDisabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ActivityTransitions.overrideNone(this);
            } else overridePendingTransition(0, 0);
        }
    }

    /**
     * Mode 0 paints distance, illumination and age in realtimeColor because they were computed for
     * the present minute; any other mode uses defaultColor. Callers pass the same mode they gave
     * the text setters.
     */
    public final void tintMoonInfo(int mode) {
        int textColor = mode == 0 ? realtimeColor : defaultColor;
        moonDistanceText.setTextColor(textColor);
        illuminationText.setTextColor(textColor);
        moonAgeText.setTextColor(textColor);
    }

    /**
     * Redraws the moon photograph, the date and time label, and the GMT offset for the selected
     * date. Mode 0 labels the present time, 1 the ageHour and 2 the culmination time. Mode 3
     * enlarges the photo to fullSize, and modes 3 and 4 keep the previous label through
     * lastDateMode. It also sets phaseImageIndex for updatePhaseList.
     */
    public final void updateDetailView(int mode) {
        // Clearing first drops the last matrix and drawable, so a branch below that sets no matrix
        // keeps none from an earlier call.
        clearMoonImage();

        // "pref_general" 1 rotates the photo by the computed orientation. Hemisphere 2 and 3 add
        // 180 and 90 degrees; both settings are stored as strings and parsed here.
        int NorthDirection = Integer.parseInt(defaultPrefs.getString("pref_general", "1"));
        int Hemisphere = Integer.parseInt(defaultPrefs.getString("hemisphere", "1"));
        float dip = getResources().getDisplayMetrics().density;
        int size;
        int fullSize;
        // Landscape: fullSize is 59% of the height below the status bar; with ads the photo uses
        // 52% of what is left after adFooterHeight. Example: 1080 px high, 66 px status bar and a
        // 174 px footer give fullSize 598 and size (1080-66-174)*0.52 = 436. Portrait uses 60% of
        // the width, less the status bar height in multi-window mode, and leaves fullSize at 0.
        if (isLandscape) {
            fullSize = (int) ((heightPixels - statusBarHeight) * 0.59);
            if (noAds) size = fullSize;
            else size = (int) ((heightPixels - statusBarHeight - adFooterHeight) * 0.52);
        } else {
            size = (int) ((isInMultiWindowMode() ? widthPixels - statusBarHeight : widthPixels) * 0.6);
            fullSize = 0;
        }

        // Mode 3 is requested only by saveCapture, and only in landscape with ads, where fullSize
        // holds the ad-free landscape size.
        if (mode == 3) size = fullSize;

        // Mode 2 draws the moon at the culmination hour; ageHour keeps the preference value read
        // in onCreate for the other modes. A "--" hour keeps ageHour.
        int imageHour = ageHour;
        // A null culminationClock, before setMoonRiseSet has filled it, leaves mode 2 at ageHour
        // instead of failing.
        if (mode == 2 && culminationClock != null) {
            String[] culminationParts = culminationClock.split(":", 0);
            if (!culminationParts[0].equals("--")) imageHour = Integer.parseInt(culminationParts[0]);
        }

        // Draw moon photograph
        if (NorthDirection == 1) {
            // The orientation angle is negated before the hemisphere offset is added. Rotating
            // about the view center after scaling keeps the disc centered.
            float angle = -1.0f * (float) MoonOrientation.angle(selectedYear, selectedMonth, selectedDay, imageHour, timeZone);
            if (Hemisphere == 2) angle += 180f;
            if (Hemisphere == 3) angle += 90f;

            // scale maps 496 dp of the drawable onto size px: at density 2.625 and size 648,
            // 496*2.625 = 1302 and scale is about 0.498. The pivot size/2 is in view pixels
            // because postRotate is applied after postScale.
            float scale = (float) size / (496f * dip);
            float center = size / 2f;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(angle, center, center);
            moonImage.setScaleType(ImageView.ScaleType.MATRIX);
            moonImage.setImageMatrix(matrix);
        } else {
            if (Hemisphere == 2) {
                float scale = (float) size / (496f * dip);
                float center = size / 2f;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(180, center, center);
                moonImage.setScaleType(ImageView.ScaleType.MATRIX);
                moonImage.setImageMatrix(matrix);
            }
            if (Hemisphere == 3) {
                float scale = (float) size / (496f * dip);
                float center = size / 2f;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(90, center, center);
                moonImage.setScaleType(ImageView.ScaleType.MATRIX);
                moonImage.setImageMatrix(matrix);
            }
        }

        // The phase is taken from the Julian day at imageHour, shifted back by the zone offset in
        // days. Example: UTC+9 without DST subtracts 9/24 = 0.375 days.
        double julianDay = CoroutineUtils.julianDay(selectedYear, selectedMonth, selectedDay, imageHour);

        // The offset is the raw zone offset, plus one hour when daylight time is in force at
        // imageHour on the selected date. Example: a UTC+1 zone in summer gives 2 hours, 2/24
        // days.
        Calendar calendar_old = Calendar.getInstance(timeZone);
        calendar_old.set(selectedYear, selectedMonth - 1, selectedDay, imageHour, 0);
        boolean daylightTime = timeZone.inDaylightTime(calendar_old.getTime());
        double timezoneOffset = (timeZone.getRawOffset() / 3600000.0);
        if (daylightTime) {
            timezoneOffset = timezoneOffset + 1.0;
        }
        // phaseIndex must return 0..35, since the result indexes the 36 phaseImages.
        phaseImageIndex = CoroutineUtils.phaseIndex(julianDay - (timezoneOffset / 24.0));
        moonImage.setImageResource(phaseImages[phaseImageIndex]);
        // Width and height are both size, giving the square view that the matrix above fills.
        ViewGroup.LayoutParams layout_params = moonImage.getLayoutParams();
        layout_params.width = size;
        layout_params.height = size;
        moonImage.setLayoutParams(layout_params);

        // Set Date
        Calendar calendar_m = Calendar.getInstance(timeZone);
        calendar_m.set(selectedYear, selectedMonth - 1, selectedDay);
        long millis = calendar_m.getTimeInMillis();
        Formatter dateformatter = new Formatter(new StringBuilder(50), Locale.getDefault());
        // Start and end are the same instant, so formatDateRange yields one abbreviated date with
        // year, formatted in timeZone rather than the device zone.
        final String mDateString = DateUtils.formatDateRange(this,
                dateformatter,
                millis, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL,
                timeZone.getID()).toString();

        // Reset to defaultColor on every call; only mode 0 recolors it below.
        timeLabel.setTextColor(defaultColor);


        // Modes 3 and 4 change only the photo; the label follows the mode last shown.
        if ((mode == 3) || (mode == 4)) {
            mode = lastDateMode;
        }

        final String timeText;
        switch (mode) {
            case 1:
                // ageHour 0 shows midnight and any other value shows noon, so this label covers
                // the two defaults, 0 and 12, set in onCreate.
                timeText = ageHour == 0 ? (disp24h ? "0:00" : getString(R.string.detail_time12_0)) :
                        (disp24h ? "12:00" : getString(R.string.detail_time12_12));
                dateBack.setBackgroundResource(R.drawable.detail_date_back);
                break;

            case 2:
                timeText = culminationString;
                dateBack.setBackgroundResource(R.drawable.detail_date_back);
                break;

            case 0:
                // 24-hour mode uses "H:mm". Japanese 12-hour mode uses "aK:mm", with the marker
                // first and hours 0..11. Other languages use "h:mm a" upper-cased, so 14:05 shows
                // "2:05 PM".
                DateFormat df = new SimpleDateFormat("H:mm", Locale.getDefault());
                DateFormat ampm = new SimpleDateFormat("aK:mm", Locale.getDefault());
                DateFormat ampm_en = new SimpleDateFormat("h:mm a", Locale.getDefault());
                timeText = disp24h ? df.format(calendar_m.getTime()) : (isJapanese ? ampm.format(calendar_m.getTime()) : ampm_en.format(calendar_m.getTime()).toUpperCase());
                timeLabel.setTextColor(realtimeColor);
                dateBack.setBackgroundResource(R.drawable.detail_date_back2);
                break;

            // Any other mode gets an empty time label.
            default:
                timeText = "";
                break;
        }

        dateLabel.setText(mDateString);
        timeLabel.setText(timeText);

        // getOffset includes daylight time at millis. Example: -12600000 ms gives -3 hours by
        // integer division and -210 % 60 = -30 minutes, whose absolute values print "GMT-03:30".
        // Locale.US keeps the digits ASCII.
        int offsetMillis = timeZone.getOffset(millis);

        gmtOffsetText.setText("GMT" + (offsetMillis >= 0 ? "+" : "-") + String.format(Locale.US, "%02d:%02d", Math.abs(offsetMillis / (int) DateUtils.HOUR_IN_MILLIS), Math.abs((offsetMillis / (int) DateUtils.MINUTE_IN_MILLIS) % 60)));

        lastDateMode = mode;
    }

    /**
     * Recomputes dateKey for the selected date and makes the floating button show that date's memo
     * state. With a stored record it shows the memo text and the record's mark tint and icon;
     * without one it shows the default icon and tint and an empty memo. Each database use opens
     * and closes its own helper and connection through try-with-resources.
     */
    public final void refreshMemoFab() {

        // The default tint depends on background "2" in portrait; the literals are color ints
        // parsed from strings.
        int defaultMarkColor = Integer.parseInt(defaultPrefs.getString("prefkey_backimg", "0").equals("2") && !isLandscape ? "-5592406" : "-13421773");

        // Zero padding builds the yyyyMMdd key: month 3 and day 7 append "0307" to the year
        // digits.
        String monthPad = selectedMonth < 10 ? "0" : "";
        String dayPad = selectedDay < 10 ? "0" : "";
        String dateKeyText = selectedYear + monthPad + selectedMonth + dayPad + selectedDay;
        int newDateKey = Integer.parseInt(dateKeyText);

        // dateKey is written before any lookup, so openMemo targets the new date even when no
        // record exists.
        dateKey = newDateKey;

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setAlpha(0.7f);

        boolean validRecordExist;
        try (SQLiteOpenHelper helper = new MemoDbHelper(this);
             SQLiteDatabase db = helper.getReadableDatabase()) {
            // The key is an int, so it is concatenated into the selection as digits.
            String whereStr = "date=" + newDateKey;
            Cursor cursor = db.query("mytable", TaggedHolder.DATE_MEMO_COLUMNS,
                    whereStr, null, null, null, null);

            // moveToFirst is false for an empty result, and a failing cursor is also treated as no
            // record.
            try {
                validRecordExist = cursor.moveToFirst();
            } catch (Exception ignored) {
                validRecordExist = false;
            }

            cursor.close();
        }

        if (validRecordExist) {
            try (SQLiteOpenHelper helper = new MemoDbHelper(this);
                 SQLiteDatabase db = helper.getReadableDatabase()) {
                TaggedHolder memoData = new TaggedHolder(db, (byte) 2);

                // fullRecord supplies the memo text and markRecord the mark index. markColor must
                // lie in 0..7 to index markColors and markDiff.
                if (memoData.recordExists(dateKey)) {
                    MemoRecord fullRecord = memoData.readFullRecord(dateKey);
                    MemoRecord markRecord = memoData.readRecord(dateKey);
                    String noteValue = fullRecord.memo;
                    if (!noteValue.isEmpty()) {
                        memoText.setText(noteValue);
                    } else {
                        memoText.setText("");
                    }
                    int colorMark = markRecord.markColor;
                    fab.setBackgroundTintList(ColorStateList.valueOf(markColors[colorMark]));
                    if (markDiff[colorMark]) {
                        fab.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.memomark30, null));
                    } else {
                        fab.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.memomark30_b, null));
                    }
                }
            }

            // A second connection repeats the mark lookup and applies the same tint and icon to
            // the button found by id.
            try (SQLiteOpenHelper helper = new MemoDbHelper(this);
                 SQLiteDatabase db = helper.getReadableDatabase()) {
                TaggedHolder memoData = new TaggedHolder(db, (byte) 2);

                if (memoData.recordExists(dateKey)) {
                    int markColor = memoData.readRecord(dateKey).markColor;
                    FloatingActionButton imageMark = findViewById(R.id.fab);
                    imageMark.setBackgroundTintList(ColorStateList.valueOf(markColors[markColor]));
                    if (markDiff[markColor]) {
                        imageMark.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.memomark30, null));
                    } else {
                        imageMark.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.memomark30_b, null));
                    }
                }
            }
        } else {
            // With no row for the date, the memo text is cleared so the previous date's memo does
            // not stay on screen.
            fab.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.memomark30, null));
            fab.setBackgroundTintList(ColorStateList.valueOf(defaultMarkColor));
            memoText.setText("");
        }
    }

    /**
     * Fills the age text. Mode 0 asks moonAgeNow for the present moment, mode 1 the selected date
     * at ageHour, and mode 2 the culmination hour with its minutes dropped. Other modes write an
     * empty string.
     */
    public final void setMoonAgeText(int mode) {
        String result = "";

        switch (mode) {
            case 0:
                result = CoroutineUtils.moonAgeNow(timeZone);
                break;
            case 1:
                result = CoroutineUtils.moonAge(selectedYear, selectedMonth, selectedDay, ageHour, timeZone);
                break;
            case 2:
                int hour = ageHour;
                // Needs culminationClock from setMoonRiseSet; a "--" hour falls back to ageHour.
                // Example: "21:40" gives hour 21.
                String[] culminationParts = culminationClock.split(":", 0);
                if (!culminationParts[0].equals("--")) {
                    hour = Integer.parseInt(culminationParts[0]);
                }
                result = CoroutineUtils.moonAge(selectedYear, selectedMonth, selectedDay, hour, timeZone);
                break;
            default:
                break;
        }

        moonAgeText.setText(result);
    }

    /**
     * Mode 0 uses the present hour and minute on the selected date, which onResume and
     * resetToToday set to today. Mode 1 uses ageHour:00, and mode 2 the culmination hour and
     * minute. " km" is appended even when no mode matches, which leaves just the unit.
     */
    public final void setMoonDistanceText(int mode) {
        String moon_distance = "";
        switch (mode) {
            case 0:
                Calendar calendar = Calendar.getInstance(timeZone);
                moon_distance = SdkUtils.calculateMoonDistance(selectedYear, selectedMonth, selectedDay, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), timeZone);
                break;
            case 1:
                moon_distance = SdkUtils.calculateMoonDistance(selectedYear, selectedMonth, selectedDay, ageHour, 0, timeZone);
                break;
            case 2:
                int hour = ageHour, minute = 0;
                String[] culminationParts = culminationClock.split(":", 0);
                if (!culminationParts[0].equals("--")) {
                    hour = Integer.parseInt(culminationParts[0]);
                    minute = Integer.parseInt(culminationParts[1]);
                }
                moon_distance = SdkUtils.calculateMoonDistance(selectedYear, selectedMonth, selectedDay, hour, minute, timeZone);
                break;
            default:
                break;
        }
        moon_distance = StringUtils.concat(moon_distance, " km");
        moonDistanceText.setText(moon_distance);
    }

    /**
     * Builds the screen once. It reads the preferences and intent, picks the layout, sizes the ad
     * footer and moon area from the display metrics, starts the banner load, then finds and styles
     * the views and attaches listeners. No moon data is drawn here; onResume draws it afterwards.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // moonTimeType 0 selects activity_detail and any other value activity_detail2.
        // setContentView must come before every findViewById below.
        moonTimeType = Integer.parseInt(defaultPrefs.getString("prefkey_moontimetype", "2"));
        if (moonTimeType == 0) {
            setContentView(R.layout.activity_detail);
        } else {
            setContentView(R.layout.activity_detail2);
        }
        FrameLayout backgroundLayout = findViewById(R.id.detailbackground);
        ViewCompat.setOnApplyWindowInsetsListener(backgroundLayout, new AdLog((byte) 27));

        Intent intent = getIntent();
        // The date falls back to January 1 of a fixed year when extras are missing; months here
        // are 1-based, as everywhere in this class.
        selectedDay = intent.getIntExtra("tapDay", 1);
        selectedMonth = intent.getIntExtra("tapMonth", 1);
        selectedYear = intent.getIntExtra("tapYear", 2015);
        firstScreen = intent.getIntExtra("firstscreen", 0);
        fromCalendar = intent.getBooleanExtra("fromCal", true);

        defaultColor = getResources().getColor(R.color.detail_default, getTheme());
        realtimeColor = getResources().getColor(R.color.detail_realtime, getTheme());

        final boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        Locale jaLocale = Locale.JAPANESE;
        String jaLang = jaLocale.getLanguage();

        // Compares language codes, so any Japanese region variant counts.
        if (Locale.getDefault().getLanguage().equals(jaLang)) {
            isJapanese = true;
        }
        animationDisabled = defaultPrefs.getBoolean("prefkey_animation_invalid", false);
        // With animations on, the moon image gets the transition name "moonimg" for a
        // shared-element entry. With them off, the entry transition is overridden to none through
        // the API 34 path or the older call.
        if (!animationDisabled) {
            View MoonImage = findViewById(R.id.imgDialogMoon);
            MoonImage.setTransitionName("moonimg");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ActivityTransitions.overrideNone(this);
            } else overridePendingTransition(0, 0);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }

        noAds = prefs.getBoolean("purchase_noads", false);
        disp24h = defaultPrefs.getBoolean("prefkey_disp24h", true);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        float dip = dm.density;
        heightDp = heightPixels / dip;
        widthDp = widthPixels / dip;
        float fontscale_s = getResources().getConfiguration().fontScale;

        // On API 30 and later the height comes from the top system bar inset of the current
        // window, ignoring visibility; earlier versions read the platform dimen
        // "status_bar_height" and leave 0 when it is absent. Example: 66 px at density 2.75 gives
        // 24 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            statusBarHeightDp = (int) ((statusBarHeight = (getWindowManager().getCurrentWindowMetrics().getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).top)) / dip);
        } else {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeightDp = (int) ((statusBarHeight = getResources().getDimensionPixelSize(resourceId)) / dip);
            }
        }

        // The banner loads only when this stored value is below 2; the default of 2 keeps it from
        // loading.
        int gdprConsent = prefs.getInt("gdpr_firstaccess_donetype", 2);

        memoScrollView = findViewById(R.id.memoScrollView);
        detailBackground = backgroundLayout;
        float density = getResources().getDisplayMetrics().density;
        // The footer view gets the banner's pixel height, and adFooterHeight then adds 8 dp: a 150
        // px banner at density 3 gives 174.
        if (!noAds) {
            BannerSize adSize = getResources().getBoolean(R.bool.is_tablet) ? BannerSize.TABLET : BannerSize.PHONE;
            adFooterHeight = adSize.heightInPixels(getBaseContext());
            adHeightDp = adSize.heightDp;

            View adLayout = findViewById(R.id.footerlayout);
            ViewGroup.LayoutParams adLayoutParams = adLayout.getLayoutParams();
            adLayoutParams.height = adFooterHeight;
            adLayout.setLayoutParams(adLayoutParams);
            adFooterHeight += (int) (8 * density);
        } else {
            adFooterHeight = 0;
        }

        int topMargin;
        // The 22 dp top margin applies only to moonTimeType 2 in portrait. Landscape clears it and
        // pads moonLayout's bottom by adFooterHeight instead.
        topMargin = moonTimeType == 2 ? (int) (density * 22.0f) : 0;

        if (isLandscape) {
            moonLayout = findViewById(R.id.layout_moon);
            moonLayout.setPadding(0, 0, 0, adFooterHeight);
            topMargin = 0;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) memoScrollView.getLayoutParams();
        layoutParams.setMargins(0, topMargin, 0, adFooterHeight);
        memoScrollView.setLayoutParams(layoutParams);

        FrameLayout adLayout;
        String settingsLaunchType = defaultPrefs.getString("prefkey_firstscreen", "0");
        // Loads a banner only with a consent value below 2, ads not purchased, and either
        // landscape or enough portrait height, where heightDp - widthDp + 20 must exceed
        // adHeightDp + 5. Example: 780x360 dp with a 50 dp banner gives 440 > 55 and loads;
        // 560x560 gives 20 and does not.
        if (gdprConsent < 2 && !noAds && (isLandscape || (heightDp - widthDp + 20) > (adHeightDp + 5))) {
            adLayout = findViewById(R.id.ad_view_container);
            bannerLoader = new BannerLoader(this);
            BannerSize adSize = getResources().getBoolean(R.bool.is_tablet) ? BannerSize.TABLET : BannerSize.PHONE;
            runOnUiThread(new DispatchTask(this, adLayout, (byte) 13));

            boolean restricted = prefs.getBoolean("gdpr_eu_location", false);
            // Launch type "1" requests the collapsible banner anchored at the bottom under its own
            // unit id. Other types build a plain request from empty sets and maps. Both pass the
            // "gdpr_eu_location" flag to DetailAdListener.
            if (settingsLaunchType.equals("1")) {
                boolean resumedAfterAd = MyApplication.otherActivityStarted;
                Bundle collapsibleExtras = new Bundle();
                collapsibleExtras.putString("collapsible", "bottom");

                BannerRequest adRequest = ((BannerRequestBuilder) new BannerRequestBuilder(getString(R.string.banner_folding_ad_unit_id_detail), adSize)
                        .addExtras(collapsibleExtras)).build();

                // Start loading the ad in the background.
                bannerLoader.load(adRequest, new DetailAdListener(this, restricted, (byte) 0));
            } else {
                String adUnitId = getString(R.string.banner_ad_unit_id_detail);
                List adSizes = SdkUtils.sizeList(adSize);
                LinkedHashSet keywords = new LinkedHashSet<>();
                LinkedHashMap networkExtras = new LinkedHashMap<>();
                Bundle extras = new Bundle();
                HashSet testDevices = new HashSet<>();
                HashSet categoryExclusions = new HashSet<>();
                LinkedHashMap customTargeting = new LinkedHashMap<>();

                BannerRequest adRequest = new BannerRequest(adUnitId, keywords, null, networkExtras, extras, testDevices,
                        categoryExclusions, customTargeting, null, adSize, adSizes, null, false);

                bannerLoader.load(adRequest, new DetailAdListener(this, restricted, (byte) 1));
            }
        }

        // Each view gets its own DetailClickListener built with a distinct byte code.
        shareButton = findViewById(R.id.actionbar_share);
        shareButton.setOnClickListener(new DetailClickListener(this, (byte) 10));

        fab = findViewById(R.id.fab);

        View todayButton = findViewById(R.id.actionbar_today);
        todayButton.setOnClickListener(new DetailClickListener(this, (byte) 0));
        // Hides the floating, share and today buttons when space is short. && binds before ||, so
        // the test is: landscape with width minus height under 56 dp, or portrait with under 56 dp
        // spare after the banner and status bar, or portrait narrower than 360 dp.
        // onCreateOptionsMenu repeats the test. Example: portrait 640x360 dp with a 50 dp banner
        // and a 24 dp status bar leaves 280-50-24 = 206, so the buttons stay.
        if (((widthDp - heightDp) < 56f && isLandscape) ||
                ((heightDp - widthDp) - adHeightDp - statusBarHeightDp) < 56f && !isLandscape
                || widthDp < 360f && !isLandscape) {
            fab.hide();
            shareButton.setVisibility(View.GONE);
            todayButton.setVisibility(View.GONE);
        }
        View moonimg_layout = findViewById(R.id.moonimg_layout);
        // Bottom padding under the moon: Japanese 40 dp in landscape, other languages 30 dp in
        // landscape and 2 dp in portrait. The next statement replaces the Japanese portrait value
        // of 30 dp with 20.
        float moonBottomPadding = isJapanese ? (isLandscape ? dip * 40 : dip * 30) : (isLandscape ? dip * 30 : dip * 2);
        if (isJapanese && !isLandscape) moonBottomPadding = dip * 20;
        moonimg_layout.setPadding(0, 0, 0, (int) (moonBottomPadding));

        analytics = FirebaseAnalytics.getInstance(this);
        analyticsDisabled = defaultPrefs.getBoolean("prefkey_analytics", false);
        // A stored true turns collection off. Otherwise collection is switched on and one screen
        // event is logged per creation.
        if (analyticsDisabled) {
            analytics.setAnalyticsCollectionEnabled(false);
        } else {
            analytics.setAnalyticsCollectionEnabled(true);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "DetailScreen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "DetailScreen");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        toolbar = findViewById(R.id.toolbar_detail);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        calendarButton = findViewById(R.id.actionbar_calendar);
        calendarButton.setOnClickListener(new DetailClickListener(this, (byte) 1));

        // Show ActionBar Arrow
        if (firstScreen == 0) {
            calendarButton.setVisibility(View.INVISIBLE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
        // The same yyyyMMdd key that refreshMemoFab builds, set here so openMemo has a key before
        // any refresh.
        String monthPad = selectedMonth < 10 ? "0" : "";
        String dayPad = selectedDay < 10 ? "0" : "";
        String dateKeyText = selectedYear + monthPad + selectedMonth + dayPad + selectedDay;

        dateKey = Integer.parseInt(dateKeyText);

        dateBack = findViewById(R.id.dateBack);
        dateLabel = findViewById(R.id.detail_date);
        // Every label gets a black shadow of radius 1 offset by (1, 1).
        dateLabel.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        timeLabel = findViewById(R.id.detail_date2);
        timeLabel.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        phaseNameText = findViewById(R.id.txtPhaseName);
        phaseNameText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        phaseNameSubText = findViewById(R.id.txtPhaseNameSub);
        phaseNameSubText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        phaseHourText = findViewById(R.id.txtPhaseHour);
        phaseHourText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        moonAgeText = findViewById(R.id.txtMoonAge);
        moonAgeText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        moonImage = findViewById(R.id.imgDialogMoon);
        moonRiseText = findViewById(R.id.txtMoonRiseTime);
        moonRiseText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        moonSetText = findViewById(R.id.txtMoonSetTime);
        moonSetText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        culminationTimeText = findViewById(R.id.txtCulminationTime);
        culminationTimeText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        timeLayout = findViewById(R.id.timelayout);
        moonDistanceText = findViewById(R.id.txtMoonDistance);
        moonDistanceText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        illuminationText = findViewById(R.id.txtMoonIllum);
        illuminationText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        moonSignText = findViewById(R.id.txtMoonSign);
        moonSignText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        moonSignText2 = findViewById(R.id.txtMoonSign2);
        moonSignText2.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        locationText = findViewById(R.id.txtLocation);
        locationText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);

        riseSignText = findViewById(R.id.txtRiseSign);
        riseSignText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        setSignText = findViewById(R.id.txtSetSign);
        setSignText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        culSignText = findViewById(R.id.txtCulSign);
        culSignText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);

        sunRiseText = findViewById(R.id.textSunRise);
        sunRiseText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        sunSetText = findViewById(R.id.textSunSet);
        sunSetText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        sunCulText = findViewById(R.id.textSunCul);
        sunCulText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);

        setCulButton = findViewById(R.id.setCulButton);

        moonSignImage = findViewById(R.id.imgMoonSign);
        moonSignImage2 = findViewById(R.id.imgMoonSign2);

        mercuryRetrograde = findViewById(R.id.mercury_re);
        memoText = findViewById(R.id.memoText);
        memoText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        creditLayout = findViewById(R.id.credit);
        creditLayout.setVisibility(View.INVISIBLE);
        creditText = findViewById(R.id.creditText);
        creditText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        creditText2 = findViewById(R.id.creditText2);
        creditText2.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        gmtOffsetText = findViewById(R.id.detail_gmtoffset);
        gmtOffsetText.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        guideSetLatLong = findViewById(R.id.guideSetLatlong);
        latLongPromptText = findViewById(R.id.txtLatLongPrompt);

        TextView mercuryText1 = findViewById(R.id.mercury_re1);
        mercuryText1.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        TextView mercuryText2 = findViewById(R.id.mercury_re2);
        mercuryText2.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);

        TextView moonDistanceTitle = findViewById(R.id.txtMoonDistanceTitle);
        moonDistanceTitle.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        TextView textIlluminationTitle = findViewById(R.id.txtMoonIllumTitle);
        textIlluminationTitle.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        TextView moonAgeTitle = findViewById(R.id.txtMoonAgeTitle);
        moonAgeTitle.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        TextView moonSignTitle = findViewById(R.id.txtMoonSignTitle);
        moonSignTitle.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);

        TextView moonRiseTitle = findViewById(R.id.txtMoonRise);
        moonRiseTitle.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);

        TextView moonSetTitle = findViewById(R.id.txtMoonSet);
        moonSetTitle.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        TextView culminationTitle = findViewById(R.id.txtCulmination);
        culminationTitle.setShadowLayer(1.0f, 1.0f, 1.0f, 0xff000000);
        String f_size_main = defaultPrefs.getString("prefkey_fontsize", "2");
        String f_size_memo = defaultPrefs.getString("prefkey_fontsize_note", "2");
        float fontsize_memo;
        float fontsize;
        // Main sizes for choices 0..4 are 13, 14, 15, 17.5 and 21 sp, with 15 for choice 2 and
        // unknown values. Memo sizes are 14, 15, 16.5, 18.5 and 22 sp. Tablets add 1 to both.
        switch (Integer.parseInt(f_size_main)) {
            case 0:
                fontsize = 13.0f;
                break;
            case 1:
                fontsize = 14.0f;
                break;
            case 3:
                fontsize = 17.5f;
                break;
            case 4:
                fontsize = 21.0f;
                break;
            default:
                fontsize = 15.0f;
                break;
        }
        switch (Integer.parseInt(f_size_memo)) {
            case 0:
                fontsize_memo = 14.0f;
                break;
            case 1:
                fontsize_memo = 15.0f;
                break;
            case 3:
                fontsize_memo = 18.5f;
                break;
            case 4:
                fontsize_memo = 22.0f;
                break;
            default:
                fontsize_memo = 16.5f;
        }
        if (isTablet) fontsize += 1.0f;
        if (isTablet) fontsize_memo += 1.0f;
        dateLabel.setTextSize(fontsize);
        timeLabel.setTextSize(fontsize);
        phaseHourText.setTextSize(fontsize);
        phaseNameText.setTextSize(fontsize);
        phaseNameSubText.setTextSize(fontsize);
        moonAgeText.setTextSize(fontsize);
        moonRiseText.setTextSize(fontsize);
        moonSetText.setTextSize(fontsize);
        culminationTimeText.setTextSize(fontsize);
        riseSignText.setTextSize(fontsize);
        setSignText.setTextSize(fontsize);
        culSignText.setTextSize(fontsize);
        // Sun time labels are set one unit smaller than the other values.
        sunRiseText.setTextSize(fontsize - 1);
        sunSetText.setTextSize(fontsize - 1);
        sunCulText.setTextSize(fontsize - 1);
        moonDistanceText.setTextSize(fontsize);
        illuminationText.setTextSize(fontsize);
        moonSignText.setTextSize(fontsize);
        moonSignText2.setTextSize(fontsize);
        locationText.setTextSize(fontsize);

        memoText.setTextSize(fontsize_memo);
        mercuryText1.setTextSize(fontsize);
        mercuryText2.setTextSize(fontsize);
        moonDistanceTitle.setTextSize(fontsize);
        textIlluminationTitle.setTextSize(fontsize);
        moonAgeTitle.setTextSize(fontsize);
        moonSignTitle.setTextSize(fontsize);
        moonRiseTitle.setTextSize(fontsize);
        moonSetTitle.setTextSize(fontsize);
        culminationTitle.setTextSize(fontsize);

        // The shorter distance title is used when either display side is at most 540 px, on phones
        // with a font scale of exactly 1.3, or with the two largest font choices.
        if ((dm.widthPixels <= 540) || (dm.heightPixels <= 540) || (fontscale_s == 1.3f && !isTablet)
                || (Integer.parseInt(f_size_main) == 3) || (Integer.parseInt(f_size_main) == 4)) {
            moonDistanceTitle.setText(getString(R.string.moondistance2));
        }
        // screenSize is the height in landscape and the width in portrait. writeScreenshot also uses it
        // for the crop square.
        if (isLandscape)
            screenSize = dm.heightPixels;
        else
            screenSize = dm.widthPixels;
        // Moon area: in portrait its height is the screen width less the timeline padding (20 dp
        // for type 0, 22 dp otherwise, 28 dp on tablets); in landscape its width is the height
        // less the status bar. Example: portrait 1080 px at density 2.75 and type 2 gives 22*2.75
        // = 60.5, truncated to 60, for a height of 1020.
        int timeLinePadding = moonTimeType == 0 ? 20 : 22;
        int timeLinePadding2 = (int) ((isTablet ? 28 : timeLinePadding) * dip);

        View moonPart = findViewById(R.id.moonpart);
        ViewGroup.LayoutParams moonPartParams = moonPart.getLayoutParams();
        if (isLandscape) moonPartParams.width = screenSize - statusBarHeight;
        else moonPartParams.height = screenSize - timeLinePadding2;
        moonPart.setLayoutParams(moonPartParams);

        // Japanese defaults to noon and other languages to midnight; the mode 1 label in
        // updateDetailView distinguishes only these two hours.
        String defaultAgeHour = isJapanese ? "12" : "0";
        ageHour = Integer.parseInt(defaultPrefs.getString("prefkey_agetime", defaultAgeHour));

        // Keys markcolor1..markcolor8 fill indices 0..7, matching the mark index stored with a
        // memo.
        int markColor = prefs.getInt("markcolor1", -6974059);
        markColors[0] = markColor;
        markColor = prefs.getInt("markcolor2", -6675352);
        markColors[1] = markColor;
        markColor = prefs.getInt("markcolor3", -8037478);
        markColors[2] = markColor;
        markColor = prefs.getInt("markcolor4", -10779238);
        markColors[3] = markColor;
        markColor = prefs.getInt("markcolor5", -11829173);
        markColors[4] = markColor;
        markColor = prefs.getInt("markcolor6", -5789906);
        markColors[5] = markColor;
        markColor = prefs.getInt("markcolor7", -4948611);
        markColors[6] = markColor;
        markColor = prefs.getInt("markcolor8", -6664151);
        markColors[7] = markColor;

        // The per-mark icon choice, default true, is read by refreshMemoFab through markDiff.
        boolean markColor_diff = prefs.getBoolean("markcolor1_diff", true);
        markDiff[0] = markColor_diff;
        markColor_diff = prefs.getBoolean("markcolor2_diff", true);
        markDiff[1] = markColor_diff;
        markColor_diff = prefs.getBoolean("markcolor3_diff", true);
        markDiff[2] = markColor_diff;
        markColor_diff = prefs.getBoolean("markcolor4_diff", true);
        markDiff[3] = markColor_diff;
        markColor_diff = prefs.getBoolean("markcolor5_diff", true);
        markDiff[4] = markColor_diff;
        markColor_diff = prefs.getBoolean("markcolor6_diff", true);
        markDiff[5] = markColor_diff;
        markColor_diff = prefs.getBoolean("markcolor7_diff", true);
        markDiff[6] = markColor_diff;
        markColor_diff = prefs.getBoolean("markcolor8_diff", true);
        markDiff[7] = markColor_diff;

        nextDayButton = findViewById(R.id.button2);
        nextDayButton.setOnClickListener(new DetailClickListener(this, (byte) 2));
        TaskQueue.styleButton(nextDayButton);
        prevDayButton = findViewById(R.id.button);
        prevDayButton.setOnClickListener(new DetailClickListener(this, (byte) 3));
        TaskQueue.styleButton(prevDayButton);
        fab.setOnClickListener(new DetailClickListener(this, (byte) 4));
        moonImage.setOnClickListener(new DetailClickListener(this, (byte) 5));

        setCulButton.setOnClickListener(new DetailClickListener(this, (byte) 7));

        guideSetLatLong.setOnClickListener(new DetailClickListener(this, (byte) 8));

        dateBack.setOnClickListener(new DetailClickListener(this, (byte) 9));

        // Sizes the date bar through a posted task. With a nonzero firstScreen and launch type
        // "1", back presses go to DetailBackCallback.
        adjustDateBarHeight();
        if (firstScreen != 0 && settingsLaunchType.equals("1")) {
            OnBackPressedCallback callback = new DetailBackCallback(this, (byte) 0);
            getOnBackPressedDispatcher().addCallback(callback);
        }
    }

    /**
     * Inflates the menu only when onCreate hid the floating, share and today buttons, using the
     * same space test; onOptionsItemSelected maps action_share, action_now and action_note to the
     * actions those buttons lose. Returning true shows the menu, which may be empty.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (((widthDp - heightDp) < 56f && isLandscape) ||
                ((heightDp - widthDp) - adHeightDp - statusBarHeightDp) < 56f && !isLandscape
                || widthDp < 360f && !isLandscape) {
            getMenuInflater().inflate(R.menu.menu_detail, menu);
        }
        return true;
    }

    /**
     * The banner is destroyed before super. The moon image is cleared afterwards, so its drawable
     * and matrix are dropped.
     */
    @Override
    public final void onDestroy() {
        if (bannerLoader != null) {
            bannerLoader.destroy();
        }
        super.onDestroy();
        clearMoonImage();
    }

    /**
     * Home finishes the activity, applying finish's transition override, and also passes the item
     * to super; any other unmatched item is reported as handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_share:
                shareScreenshot();
                return true;
            case R.id.action_now:
                resetToToday();
                return true;
            case R.id.action_note:
                openMemo();
                return true;
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            default:
                return true;
        }
    }

    /**
     * For request 0, a grant starts the capture as shareScreenshot does. !noAds && isLandscape is
     * the negation of shareScreenshot's test, so the same view is chosen. A denial shows a long
     * toast.
     */
    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (!noAds && isLandscape) {
                        moonLayout.setPadding(0, 0, 0, 0);
                        moonLayout.post(new DetailTask(this, (byte) 2));
                    } else
                        memoScrollView.post(new DetailTask(this, (byte) 2));
                } else {
                    Toast.makeText(this, getString(R.string.pref_write_permission), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Restores the three date parts saved by onSaveInstanceState, reloads timeZone and redraws in
     * mode 1, whether or not the date is today; onResume runs next and picks the mode again. The
     * memo mark is not refreshed here.
     */
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        clearMoonImage();
        super.onRestoreInstanceState(savedInstanceState);

        selectedMonth = savedInstanceState.getInt("SAVE_MONTH");
        selectedYear = savedInstanceState.getInt("SAVE_YEAR");
        selectedDay = savedInstanceState.getInt("SAVE_DAY");
        loadTimeZone();
        updateDetailView(1);
        updatePhaseList();
        setMoonAgeText(1);
        setMoonRiseSet(1);
        updateSunPath();
        setMoonDistanceText(1);
        setMoonIlluminationText(1);
        updateZodiacSign(1);
        tintMoonInfo(1);
        adjustDateBarHeight();
    }

    /**
     * Rechecks the background trial, applies the background picture, then redraws everything in
     * mode 0 for today or mode 1 for another date, and refreshes the memo mark.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (!prefs.getBoolean("purchase_color", false)) {
            // Without the color purchase, a current time outside [trial start, trial end] revokes
            // the background purchase flag, and background "3" reverts to "0" unless "gotAuroraBg"
            // is set. With nothing stored, both bounds are 0, so any current time lies outside.
            long today = System.currentTimeMillis();
            long tria_l_str = prefs.getLong("trial_backgroundtime_str", 0);
            long tria_l_end = prefs.getLong("trial_backgroundtime_end", 0);

            if (tria_l_str > today || today > tria_l_end) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("purchase_background", false);
                editor.apply();
                boolean aurora_trial = prefs.getBoolean("gotAuroraBg", false);
                if (defaultPrefs.getString("prefkey_backimg", "0").equals("3") && !aurora_trial) {
                    SharedPreferences.Editor editor2 = defaultPrefs.edit();
                    editor2.putString("prefkey_backimg", "0");
                    editor2.apply();
                }
            }
        }

        backgroundImage = defaultPrefs.getString("prefkey_backimg", "0");
        ImageView background = findViewById(R.id.detailbackgroundImage);
        RelativeLayout memo = findViewById(R.id.memoBackground);
        memo.setBackgroundResource(R.drawable.memo_background_grad);
        timeLayout.setBackgroundColor(0x1effffff);

        // Background "0" uses the plain pictures. "2" and "3" use picture backgrounds with a
        // transparent memo and, in landscape with the path layout, a tinted time panel. Any other
        // value shows a transparent image over a solid dark fill.
        switch (backgroundImage) {
            case "0":
                if (isLandscape)
                    background.setImageResource(R.drawable.detail_back_land);
                else
                    background.setImageResource(R.drawable.detail_back);
                break;
            case "2":
                memo.setBackgroundColor(0);
                if (isLandscape) {
                    background.setImageResource(R.drawable.detail_back_earth_land);
                    if (moonTimeType != 0) {
                        timeLayout.setBackgroundColor(0x33000000);
                    } else {
                        timeLayout.setBackgroundColor(0x00ffffff);
                    }
                } else {
                    background.setImageResource(R.drawable.detail_back_earth);
                }
                break;
            case "3":
                memo.setBackgroundColor(0);
                if (isLandscape) {
                    background.setImageResource(R.drawable.detail_back_aurora_land);
                    if (moonTimeType != 0) {
                        timeLayout.setBackgroundColor(0x4d000000);
                    } else {
                        timeLayout.setBackgroundColor(0x00ffffff);
                    }
                } else {
                    timeLayout.setBackgroundColor(0x20ffffff);
                    background.setImageResource(R.drawable.detail_back_aurora);
                }
                break;
            default:
                background.setImageResource(android.R.color.transparent);
                background.setBackgroundColor(0xff151515);
                break;
        }
        int mode = 1;
        loadTimeZone();
        Calendar calendar2 = Calendar.getInstance(timeZone);
        int newyear = calendar2.get(Calendar.YEAR);
        int newmonth = calendar2.get(Calendar.MONTH) + 1;
        int newday = calendar2.get(Calendar.DAY_OF_MONTH);
        // isToday is recomputed only while fromCalendar is set; afterwards it keeps its value, so
        // a today view snaps to the new date on each resume.
        if (fromCalendar)
            isToday = (selectedYear == newyear) && (selectedMonth == newmonth) && (selectedDay == newday);

        if (isToday) {
            selectedYear = newyear;
            selectedMonth = newmonth;
            selectedDay = newday;
            mode = 0;
        } else mode = 1;

        // updateDetailView runs first for phaseImageIndex, and setMoonRiseSet runs before
        // updateSunPath.
        updateDetailView(mode);
        setMoonAgeText(mode);
        setMoonDistanceText(mode);
        setMoonIlluminationText(mode);
        updatePhaseList();
        setMoonRiseSet(mode);

        updateSunPath();

        updateZodiacSign(mode);
        tintMoonInfo(mode);

        // The first resume after arrival refreshes the memo at once, and so does a resume after
        // memoChanged. Other resumes post DetailTask code 0 for 300 ms later.
        if (fromCalendar) {
            fromCalendar = false;
            refreshMemoFab();
        } else if (memoChanged) {
            refreshMemoFab();
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DetailTask(this, (byte) 0), 300);
        }
    }

    /**
     * Saves only the date; the keys match those read in onRestoreInstanceState.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SAVE_MONTH", selectedMonth);
        outState.putInt("SAVE_YEAR", selectedYear);
        outState.putInt("SAVE_DAY", selectedDay);
    }

    /**
     * Follows the same timing rules as setMoonDistanceText. An unmatched mode leaves the text as
     * just " %".
     */
    public final void setMoonIlluminationText(int mode) {
        String illumination = "";
        switch (mode) {
            case 0:
                Calendar calendar = Calendar.getInstance(timeZone);
                illumination = CoroutineUtils.illumination(selectedYear, selectedMonth, selectedDay, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), timeZone);
                break;
            case 1:
                illumination = CoroutineUtils.illumination(selectedYear, selectedMonth, selectedDay, ageHour, 0, timeZone);
                break;
            case 2:
                int hour = ageHour, minute = 0;
                String[] culminationParts = culminationClock.split(":", 0);
                if (!culminationParts[0].equals("--")) {
                    hour = Integer.parseInt(culminationParts[0]);
                    minute = Integer.parseInt(culminationParts[1]);
                }
                illumination = CoroutineUtils.illumination(selectedYear, selectedMonth, selectedDay, hour, minute, timeZone);
                break;
        }
        illumination = StringUtils.concat(illumination, " %");
        illuminationText.setText(illumination);
    }

    /**
     * Fills the moon rise, set and culmination texts and, for moonTimeType other than 0, the path
     * diagram. It first restores every label to defaultColor and the normal icons, so graying from
     * an earlier mode 0 call does not carry over. Coordinates come from the user's latitude and
     * longitude when "prefkey_dispmoonriseset" is on; otherwise, for Japanese, from
     * prefectureCoords by "prefkey_prefecture" (default 14); otherwise the panel is hidden. It
     * also sets culminationClock and culminationString for mode 2 callers.
     */
    public final void setMoonRiseSet(int mode) {

        timeLayout.setVisibility(View.VISIBLE);
        guideSetLatLong.setVisibility(View.GONE);

        int areanumber = Integer.parseInt(defaultPrefs.getString("prefkey_prefecture", "14"));
        boolean useCustomLocation = defaultPrefs.getBoolean("prefkey_dispmoonriseset", false);

        moonRiseText.setTextColor(defaultColor);
        moonSetText.setTextColor(defaultColor);
        culminationTimeText.setTextColor(defaultColor);
        riseSignText.setTextColor(defaultColor);
        setSignText.setTextColor(defaultColor);
        culSignText.setTextColor(defaultColor);
        prevDaySetArrow = findViewById(R.id.imgPreday_set);
        prevDaySetArrow.setVisibility(View.GONE);
        prevDaySetArrow.setImageResource(R.drawable.pd_arrow);
        prevDayCulArrow = findViewById(R.id.imgPreday_cul);
        prevDayCulArrow.setVisibility(View.GONE);
        prevDayCulArrow.setImageResource(R.drawable.pd_arrow);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.arrow_up, null);
        riseSignText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.arrow_down, null);
        setSignText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        drawable = isJapanese
                ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_moon, null)
                : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_moon_en, null);
        culSignText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        if (useCustomLocation) {
            // Commas become dots, so "35,68" parses as 35.68. A "lat_North" value of false makes
            // the latitude negative.
            String latText = prefs.getString("lat_value", "null").replace(",", ".");
            double latitude = 0.0;
            if (!latText.equals("null")) {
                latitude = Double.parseDouble(latText);
                if (prefs.getBoolean("lat_North", true) == false) latitude = latitude * -1.0;
            }
            String longText = prefs.getString("long_value", "null").replace(",", ".");
            double longitude = 0.0;
            if (!longText.equals("null")) {
                longitude = Double.parseDouble(longText);
                // "long_West", default true, makes the longitude negative; a stored 139.7 with
                // long_West false stays positive.
                if (prefs.getBoolean("long_West", true)) longitude = longitude * -1.0;
            }

            String[] times = new String[6];
            String[] times_next = new String[6];
            String[] times_pre = new String[6];


            boolean hasLocation;
            // If either coordinate is missing, every time is "--:--" and hasLocation stays false.
            // That shows the prompt to enter latitude and longitude.
            if (latText.equals("null") || longText.equals("null")) {
                hasLocation = false;

                times[0] = "--:--";
                times[1] = "--:--";
                times[2] = "--:--";
                times[3] = "--:--";
                times[4] = "--:--";
                times[5] = "--:--";
                times_next[0] = "--:--";
                times_next[1] = "--:--";
                times_next[2] = "--:--";
                times_next[3] = "--:--";
                times_next[4] = "--:--";
                times_next[5] = "--:--";
                times_pre[0] = "--:--";
                times_pre[1] = "--:--";
                times_pre[2] = "--:--";
                times_pre[3] = "--:--";
                times_pre[4] = "--:--";
                times_pre[5] = "--:--";
            } else {
                hasLocation = true;
                // Each result holds three display strings, then three H:mm clocks. The day before
                // and the day after are also computed; the next day's set clock and the previous
                // day's rise clock feed the path. selectedDay ± 1 is passed as it is, so day 0 or
                // 32 can reach moonRiseSetTimes.
                times = SolarTimeUtils.moonRiseSetTimes(this, false, selectedYear, selectedMonth, selectedDay, latitude, longitude, timeZone);
                times_next = SolarTimeUtils.moonRiseSetTimes(this, false, selectedYear, selectedMonth, selectedDay + 1, latitude, longitude, timeZone);
                times_pre = SolarTimeUtils.moonRiseSetTimes(this, false, selectedYear, selectedMonth, selectedDay - 1, latitude, longitude, timeZone);
            }


            String timeRise = times[0];
            String timeSet = times[1];
            String timeCul = times[2];
            // Times in H:mm form, used for the path and for comparison with now
            String riseClock = times[3];
            String setClock = times[4];
            String culClock = times[5];
            culminationClock = times[5];

            // A leading "p" marks a time that belongs to the previous day
            String substr = timeSet.substring(0, 1);
            if (substr.equals("p")) {
                timeSet = timeSet.replace(substr, "");
                prevDaySetArrow.setVisibility(View.VISIBLE);
            }
            substr = timeCul.substring(0, 1);
            if (substr.equals("p")) {
                timeCul = timeCul.replace(substr, "");
                // culminationClock loses the "p" too, so mode 2 callers can parse its hour as a
                // number.
                culminationClock = culminationClock.replace(substr, "");
                prevDayCulArrow.setVisibility(View.VISIBLE);
                // The spacer is shown only together with the previous-day culmination arrow.
                findViewById(R.id.txtCulminationSspace).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.txtCulminationSspace).setVisibility(View.GONE);
            }
            culminationString = timeCul;
            moonRiseText.setText(timeRise);
            moonSetText.setText(timeSet);
            culminationTimeText.setText(timeCul);

            if (moonTimeType != 0)
                drawMoonPath(mode, riseClock, setClock, culClock, times[0], times[1], times[2], times_next[4], times_pre[3]);
            // Only mode 0 grays passed events: colorMoonTimes handles the main texts and
            // markPastMoonTimes the path labels.
            if (mode == 0) {
                String[] clockTimes = {riseClock, setClock, culClock};
                colorMoonTimes(clockTimes);
                markPastMoonTimes(clockTimes);
            }

            hasMoonTimes = true;
            // Without coordinates the panel still shows, with all times "--:--"; the culmination
            // text gives way to the latitude and longitude prompt, which gets listener code 6.
            if (hasLocation) {
                culminationTimeText.setVisibility(View.VISIBLE);
                latLongPromptText.setVisibility(View.GONE);
            } else {
                culminationTimeText.setVisibility(View.GONE);
                latLongPromptText.setVisibility(View.VISIBLE);
                latLongPromptText.setText(getString(R.string.guide_inputlatlong));
                latLongPromptText.setOnClickListener(new DetailClickListener(this, (byte) 6));
            }

        } else if (isJapanese == true) {
            // Area 51 has no coordinates and hides the panel. Areas 1..50 map to rows 0..49 of
            // prefectureCoords and of the prefecture name array; the default 14 reads row 13.
            if (areanumber != 51) {
                latLongPromptText.setVisibility(View.GONE);
                String[] prefectureNames = getResources().getStringArray(R.array.prefecture);
                String[] times = SolarTimeUtils.moonRiseSetTimes(this, true, selectedYear, selectedMonth, selectedDay, prefectureCoords[areanumber - 1][0], prefectureCoords[areanumber - 1][1], timeZone);
                String[] times_next = SolarTimeUtils.moonRiseSetTimes(this, true, selectedYear, selectedMonth, selectedDay + 1, prefectureCoords[areanumber - 1][0], prefectureCoords[areanumber - 1][1], timeZone);
                String[] times_pre = SolarTimeUtils.moonRiseSetTimes(this, true, selectedYear, selectedMonth, selectedDay - 1, prefectureCoords[areanumber - 1][0], prefectureCoords[areanumber - 1][1], timeZone);
                String timeRise = times[0];
                String timeSet = times[1];
                String timeCul = times[2];
                culminationClock = times[5];

                String substr = timeSet.substring(0, 1);
                if (substr.equals("p")) {
                    timeSet = timeSet.replace(substr, "");
                    prevDaySetArrow.setVisibility(View.VISIBLE);
                }
                substr = timeCul.substring(0, 1);
                if (substr.equals("p")) {
                    timeCul = timeCul.replace(substr, "");
                    culminationClock = culminationClock.replace(substr, "");
                    prevDayCulArrow.setVisibility(View.VISIBLE);
                    findViewById(R.id.txtCulminationSspace).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.txtCulminationSspace).setVisibility(View.GONE);
                }
                culminationString = timeCul;
                moonRiseText.setText(timeRise);
                moonSetText.setText(timeSet);
                culminationTimeText.setText(timeCul);
                locationText.setText(prefectureNames[areanumber - 1]);

                if (moonTimeType != 0)
                    drawMoonPath(mode, times[3], times[4], times[5], times[0], times[1], times[2], times_next[4], times_pre[3]);
                if (mode == 0) {
                    String[] clockTimes = {times[3], times[4], times[5]};
                    colorMoonTimes(clockTimes);
                    markPastMoonTimes(clockTimes);
                }
                hasMoonTimes = true;
            } else {
                timeLayout.setVisibility(View.INVISIBLE);
                locationText.setVisibility(View.INVISIBLE);
                hasMoonTimes = false;
            }
        } else {
            // Not Japanese and no user location: the panel is hidden and the guide is shown unless
            // "guideSetLatLong_show" is true. culminationClock keeps its earlier value or stays
            // null.
            timeLayout.setVisibility(View.INVISIBLE);
            hasMoonTimes = false;
            if (!prefs.getBoolean("guideSetLatLong_show", false)) {
                guideSetLatLong.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finds whether the selected date holds a full moon, new moon, first quarter or last quarter,
     * and shows its name and time. Otherwise non-Japanese users get a generic name from
     * phaseImageIndex and Japanese users an empty name. The search starts at the Julian day of
     * January 28 of the selected year and steps 29 days through 14 windows, 406 days in all,
     * returning at the first match.
     */
    public final void updatePhaseList() {
        double searchDay;
        searchDay = CoroutineUtils.julianDay(selectedYear, 1, 28, 0);

        // Raw zone offset in days, without daylight time: UTC+9 gives 0.375. Event times get this
        // offset added before they are turned into date fields.
        double timezoneOffset = (timeZone.getRawOffset() / 3600000.0) / 24.0;
        boolean setFullMoonName = defaultPrefs.getBoolean("prefkey_traditional_fullmoon", true);
        String[] moon_names = new String[]{
                getString(R.string.tr_moon_name_1),
                getString(R.string.tr_moon_name_2),
                getString(R.string.tr_moon_name_3),
                getString(R.string.tr_moon_name_4),
                getString(R.string.tr_moon_name_5),
                getString(R.string.tr_moon_name_6),
                getString(R.string.tr_moon_name_7),
                getString(R.string.tr_moon_name_8),
                getString(R.string.tr_moon_name_9),
                getString(R.string.tr_moon_name_10),
                getString(R.string.tr_moon_name_11),
                getString(R.string.tr_moon_name_12)
        };

        for (int i = 0; i <= 13; i++) {
            double fullmoon = CoroutineUtils.fullMoon(searchDay) + timezoneOffset;
            double newmoon = CoroutineUtils.newMoon(fullmoon) + timezoneOffset;
            double firstQuarter = CoroutineUtils.firstQuarter(searchDay) + timezoneOffset;
            double lastQuarter = CoroutineUtils.lastQuarter(searchDay);
            double prevFullMoon = CoroutineUtils.fullMoon(fullmoon - 15.0);

            // Fields 0..4 are year, month, day, hour and minute as strings. In 12-hour mode the
            // hour field can carry "AM" or "PM", which the Japanese branches replace.
            String[] timeFull = CoroutineUtils.toDateFields(fullmoon, disp24h, timeZone);
            String[] timeNew = CoroutineUtils.toDateFields(newmoon, disp24h, timeZone);
            String[] timeFirstQuarter = CoroutineUtils.toDateFields(firstQuarter, disp24h, timeZone);
            String[] timeLastQuarter = CoroutineUtils.toDateFields(lastQuarter + timezoneOffset, disp24h, timeZone);
            String[] timePrevFull = CoroutineUtils.toDateFields(prevFullMoon + timezoneOffset, disp24h, timeZone);
            phaseNameText.setText("");
            phaseNameSubText.setText("");
            phaseNameSubText.setVisibility(View.GONE);
            phaseHourText.setText("");
            phaseNameText.setTextColor(defaultColor);
            phaseHourText.setTextColor(defaultColor);
            if (!isJapanese) {
                // The ranges overlap at 9, 18 and 27, and later tests win: index 9 reads waxing
                // gibbous, 18 waning gibbous and 27 waning crescent.
                if (phaseImageIndex >= 0 && phaseImageIndex <= 9) phaseNameText.setText(getString(R.string.waxingcrescent));
                if (phaseImageIndex >= 9 && phaseImageIndex <= 18) phaseNameText.setText(getString(R.string.waxinggibbous));
                if (phaseImageIndex >= 18 && phaseImageIndex <= 27) phaseNameText.setText(getString(R.string.waninggibbous));
                if (phaseImageIndex >= 27 && phaseImageIndex <= 35) phaseNameText.setText(getString(R.string.waningcrescent));
                phaseNameText.setTextColor(defaultColor);
                phaseHourText.setTextColor(defaultColor);
            }
            String disp24h_am = getString(R.string.pref_disp24h_am);
            String disp24h_pm = getString(R.string.pref_disp24h_pm);
            // A second full moon in the same month
            boolean bluemoon = Integer.parseInt(timePrevFull[0]) == selectedYear && Integer.parseInt(timePrevFull[1]) == selectedMonth;
            final String phaseTime;
            // The full moon is tested first, so it wins when two events share the date.
            // Non-Japanese users with "prefkey_traditional_fullmoon" on also get a subtitle: the
            // blue-moon name when the previous full moon fell in the same year and month,
            // otherwise the traditional name for the month.
            if (Integer.parseInt(timeFull[0]) == selectedYear &&
                    Integer.parseInt(timeFull[1]) == selectedMonth &&
                    Integer.parseInt(timeFull[2]) == selectedDay) {
                phaseNameText.setText(getString(R.string.fullmoon2));
                if (setFullMoonName && !isJapanese) {
                    phaseNameSubText.setVisibility(View.VISIBLE);
                    if (bluemoon) {
                        phaseNameSubText.setText(getString(R.string.blue_moon));
                    } else {
                        phaseNameSubText.setText(moon_names[selectedMonth - 1]);
                    }
                }
                if (isJapanese) {
                    // For Japanese, AM and PM in the hour field become the localized strings from
                    // the 24-hour preference texts.
                    timeFull[3] = timeFull[3].replace("AM", disp24h_am);
                    timeFull[3] = timeFull[3].replace("PM", disp24h_pm);
                }
                phaseTime = timeFull[3] + ":" + timeFull[4];
                phaseHourText.setText(phaseTime);
                phaseNameText.setTextColor(0xffff1199);
                phaseHourText.setTextColor(0xffff1199);
                return;
            } else if (Integer.parseInt(timeNew[0]) == selectedYear &&
                    Integer.parseInt(timeNew[1]) == selectedMonth &&
                    Integer.parseInt(timeNew[2]) == selectedDay) {
                phaseNameText.setText(getString(R.string.newmoon2));
                if (isJapanese) {
                    timeNew[3] = timeNew[3].replace("AM", disp24h_am);
                    timeNew[3] = timeNew[3].replace("PM", disp24h_pm);
                }
                phaseTime = timeNew[3] + ":" + timeNew[4];
                phaseHourText.setText(phaseTime);
                phaseNameText.setTextColor(0xff66ccff);
                phaseHourText.setTextColor(0xff66ccff);
                return;
            } else if (Integer.parseInt(timeFirstQuarter[0]) == selectedYear &&
                    Integer.parseInt(timeFirstQuarter[1]) == selectedMonth &&
                    Integer.parseInt(timeFirstQuarter[2]) == selectedDay) {
                phaseNameText.setText(getString(R.string.firstquarter2));
                if (isJapanese) {
                    timeFirstQuarter[3] = timeFirstQuarter[3].replace("AM", disp24h_am);
                    timeFirstQuarter[3] = timeFirstQuarter[3].replace("PM", disp24h_pm);
                }
                phaseTime = timeFirstQuarter[3] + ":" + timeFirstQuarter[4];
                phaseHourText.setText(phaseTime);
                phaseNameText.setTextColor(defaultColor);
                phaseHourText.setTextColor(defaultColor);
                return;
            } else if (Integer.parseInt(timeLastQuarter[0]) == selectedYear &&
                    Integer.parseInt(timeLastQuarter[1]) == selectedMonth &&
                    Integer.parseInt(timeLastQuarter[2]) == selectedDay) {
                phaseNameText.setText(getString(R.string.lastquarter2));
                if (isJapanese) {
                    timeLastQuarter[3] = timeLastQuarter[3].replace("AM", disp24h_am);
                    timeLastQuarter[3] = timeLastQuarter[3].replace("PM", disp24h_pm);
                }
                phaseTime = timeLastQuarter[3] + ":" + timeLastQuarter[4];
                phaseHourText.setText(phaseTime);
                phaseNameText.setTextColor(defaultColor);
                phaseHourText.setTextColor(defaultColor);
                return;
            }
            // No event falls on the selected date in this window, so the search moves on by about
            // one lunation.
            searchDay += 29;
        }

    }

    /**
     * Writes target's pixels to screenshotFile as a PNG, then rewrites the file with its top-left
     * square: screenSize in portrait, or screenSize less statusBarHeight in landscape. Example: a
     * portrait screen 1080 px wide gives a 1080x1080 crop. It blocks in captureView, so it must
     * run off the main thread; every failure is swallowed, leaving whatever was last written.
     */
    public void writeScreenshot(final View target) {
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        try {
            bitmap = captureView(target);
        } catch (Exception ignored) {
        }

        try {
            // The file is opened for writing even when the capture failed; with no bitmap it is
            // left empty and the crop step then fails silently.
            fos = new FileOutputStream(screenshotFile, false);
            if (bitmap != null)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception ignored) {
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (IOException ignored) {
            }
        }

        // Trim the capture to the moon area
        try {
            BitmapRegionDecoder decoder;
            // API 31 and later use the path-only factory; older versions pass isShareable false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                decoder = BitmapRegionDecoder.newInstance(screenshotFile.toString());
            } else {
                decoder = BitmapRegionDecoder.newInstance(screenshotFile.toString(), false);
            }
            Bitmap trimmed = decoder.decodeRegion(isLandscape
                    ? new Rect(0, 0, screenSize - statusBarHeight, screenSize - statusBarHeight)
                    : new Rect(0, 0, screenSize, screenSize), null);
            // Reopening with append false replaces the full capture with the crop; the first
            // stream was already closed in its finally block.
            fos = new FileOutputStream(screenshotFile, false);
            trimmed.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception ignored) {
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Shows the moon's sign at the mode's time and, if the sign at 23:59 differs, the later sign
     * after an arrow. It also shows the Mercury retrograde notice when either 0:00 or 23:59
     * reports 1. Mode 0 uses the present time with realtimeColor and an icon alpha of 160,
     * reverting to the normal look when a second sign follows. Mode 1 uses 0:00 rather than
     * ageHour, and mode 2 the culmination time.
     */
    public final void updateZodiacSign(int mode) {
        ImageView arrow_moonsign = findViewById(R.id.imgSignArrow);
        arrow_moonsign.setVisibility(View.GONE);
        moonSignText.setTextColor(defaultColor);
        moonSignImage.setImageAlpha(255);
        int signNum_s = 0;
        switch (mode) {
            case 0:
                Calendar calendar = Calendar.getInstance(timeZone);
                signNum_s = AdUtils.moonSignIndex(selectedYear, selectedMonth, selectedDay, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), timeZone);
                moonSignText.setTextColor(realtimeColor);
                moonSignImage.setImageAlpha(160);
                break;
            case 1:
                signNum_s = AdUtils.moonSignIndex(selectedYear, selectedMonth, selectedDay, 0, 0, timeZone);
                break;
            case 2:
                int hour = ageHour, minute = 0;
                String[] culminationParts = culminationClock.split(":", 0);
                if (!culminationParts[0].equals("--")) {
                    hour = Integer.parseInt(culminationParts[0]);
                    minute = Integer.parseInt(culminationParts[1]);
                }
                signNum_s = AdUtils.moonSignIndex(selectedYear, selectedMonth, selectedDay, hour, minute, timeZone);
                break;
        }
        int signNum_e = AdUtils.moonSignIndex(selectedYear, selectedMonth, selectedDay, 23, 59, timeZone);
        moonSignText.setText(getString(zodiacNames[signNum_s]));
        moonSignImage.setImageResource(zodiacImages[signNum_s]);
        if (signNum_s != signNum_e) {
            arrow_moonsign.setVisibility(View.VISIBLE);
            moonSignText2.setText(getString(zodiacNames[signNum_e]));
            moonSignImage2.setImageResource(zodiacImages[signNum_e]);
            if (mode == 0) {
                moonSignText.setTextColor(defaultColor);
                moonSignImage.setImageAlpha(255);
            }
        } else {
            // With no change, the second sign is cleared, and setImageResource(0) removes its old
            // image.
            moonSignText2.setText("");
            moonSignImage2.setImageResource(0);
        }


        int mercury_rev_s = AdUtils.isMercuryRetrograde(selectedYear, selectedMonth, selectedDay, 0, 0, timeZone);
        int mercury_rev_e = AdUtils.isMercuryRetrograde(selectedYear, selectedMonth, selectedDay, 23, 59, timeZone);

        if (mercury_rev_s == 1 || mercury_rev_e == 1) {
            mercuryRetrograde.setVisibility(View.VISIBLE);
            TextView mercuryText2 = findViewById(R.id.mercury_re2);
            if (isJapanese) {
                mercuryText2.setVisibility(View.GONE);
            } else {
                mercuryText2.setVisibility(View.VISIBLE);
            }

        } else mercuryRetrograde.setVisibility(View.INVISIBLE);
    }

    /**
     * Prepares the screen for capture and starts it in the background. It hides the navigation,
     * toolbar and calendar buttons, shows a credit, and, by "prefkey_shareloc", hides the time
     * panel, location, GMT offset (non-Japanese) and sun labels for 0, only the location and
     * offset for 1, and nothing for other values. The memo text is blanked and a non-cancelable
     * dialog appears. Views are not restored here.
     */
    public void saveCapture(View v) throws Exception {
        int shareOption = Integer.parseInt(defaultPrefs.getString("prefkey_shareloc", "0"));

        captureTarget = v;

        prevDayButton.setVisibility(View.INVISIBLE);
        nextDayButton.setVisibility(View.INVISIBLE);
        // moonTimeType 2 with location shown uses only the second credit text; other cases show
        // the whole credit layout.
        if (moonTimeType == 2 && shareOption != 0) {
            creditText2.setVisibility(View.VISIBLE);
        } else creditLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        calendarButton.setVisibility(View.INVISIBLE);
        // In landscape with ads, mode 3 redraws the moon at fullSize and keeps the previous time
        // label.
        if (isLandscape && !noAds) updateDetailView(3);
        if (isLandscape && (backgroundImage.equals("2") || backgroundImage.equals("3")))
            creditText.setTextColor(defaultColor);
        switch (shareOption) {
            case 0:
                timeLayout.setVisibility(View.INVISIBLE);
                locationText.setVisibility(View.INVISIBLE);
                if (!isJapanese) gmtOffsetText.setVisibility(View.INVISIBLE);
                sunRiseText.setVisibility(View.INVISIBLE);
                sunSetText.setVisibility(View.INVISIBLE);
                sunCulText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                locationText.setVisibility(View.INVISIBLE);
                if (!isJapanese) gmtOffsetText.setVisibility(View.INVISIBLE);
                break;
        }
        memoText.setText("");

        View view = getLayoutInflater().inflate(R.layout.customdialog_loading, findViewById(R.id.layout_root_loading));
        TextView textView = view.findViewById(R.id.message_loading);
        textView.setText(getString(R.string.dialog_processing));
        AlertDialog.Builder materialBuilder = new AlertDialog.Builder(this);
        materialBuilder.setView(view);
        final AlertDialog alertDialog = materialBuilder.create();
        alertDialog.setOwnerActivity(this);
        alertDialog.setCancelable(false);
        alertDialog.show();

        // A one-thread executor runs CaptureTask off the main thread; shutdown lets that queued
        // task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new CaptureTask(this, alertDialog, (byte) 0));
        executor.shutdown();
    }

    /**
     * Computes sun rise, set and culmination with the same coordinate choice as setMoonRiseSet,
     * and draws them only for moonTimeType 2 or 3. Japanese area 51, and non-Japanese users
     * without the user location option, draw nothing, so the sun views keep their earlier state.
     * Missing coordinates with the option on pass "--:--" for all six values, which hides the
     * labels.
     */
    public final void updateSunPath() {
        int areanumber = Integer.parseInt(defaultPrefs.getString("prefkey_prefecture", "14"));
        boolean useCustomLocation = defaultPrefs.getBoolean("prefkey_dispmoonriseset", false);

        if (useCustomLocation) {
            String latText = prefs.getString("lat_value", "null").replace(",", ".");
            double latitude = 0.0;
            if (!latText.equals("null")) {
                latitude = Double.parseDouble(latText);
                if (prefs.getBoolean("lat_North", true) == false) latitude = latitude * -1.0;
            }
            String longText = prefs.getString("long_value", "null").replace(",", ".");
            double longitude = 0.0;
            if (!longText.equals("null")) {
                longitude = Double.parseDouble(longText);
                if (prefs.getBoolean("long_West", true)) longitude = longitude * -1.0;
            }

            String[] times = new String[6];
            if (!latText.equals("null") && !longText.equals("null")) {
                times = AppUtils.sunRiseSetTimes(this, false, selectedYear, selectedMonth, selectedDay, latitude, longitude, timeZone);
            } else {
                times[0] = "--:--";
                times[1] = "--:--";
                times[2] = "--:--";
                times[3] = "--:--";
                times[4] = "--:--";
                times[5] = "--:--";
            }
            if (moonTimeType == 2 || moonTimeType == 3) {
                drawSunPath(times[3], times[4], times[5], times[0], times[1], times[2]);
            }
        } else if (isJapanese == true) {
            if (areanumber != 51) {
                String[] times = AppUtils.sunRiseSetTimes(this, true, selectedYear, selectedMonth, selectedDay, prefectureCoords[areanumber - 1][0], prefectureCoords[areanumber - 1][1], timeZone);
                if (moonTimeType == 2 || moonTimeType == 3) {
                    drawSunPath(times[3], times[4], times[5], times[0], times[1], times[2]);
                }
            }
        }
    }

    /**
     * Copies the window pixels under the view into a bitmap of the view's size. The view must
     * already be laid out, since a zero width or height makes createBitmap throw. The copy result
     * is delivered to the listener on the main looper, and the bitmap is returned once it has
     * come, so this must not run on the main thread.
     */
    public final Bitmap captureView(final View view) throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // getLocationInWindow gives window coordinates, as PixelCopy expects for a window source:
        // a view at (0, 66) sized 1080x1080 copies Rect(0, 66, 1080, 1146).
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        Window window = getWindow();
        CopyFinishedListener listener = new CopyFinishedListener();
        PixelCopy.request(window, rect, bitmap, listener, new Handler(Looper.getMainLooper()));
        listener.finished.await();
        return bitmap;
    }

    // Release the moon image
    public final void clearMoonImage() {
        // A null matrix resets to identity, and resource 0 and a null drawable both leave the view
        // empty. updateDetailView, onRestoreInstanceState and onDestroy call this before drawing
        // again or leaving.
        moonImage.setImageMatrix(null);
        moonImage.setImageResource(0);
        moonImage.setImageDrawable(null);
    }

    /**
     * Logs a memo event unless analytics are off, then opens MemoEditActivity with dateKey as the
     * "date" extra. It uses a shared-element transition from the floating button named "colormark"
     * unless animations are disabled. dateKey must already match the selected date, as onCreate
     * and refreshMemoFab keep it.
     */
    public final void openMemo() {
        if (!analyticsDisabled) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Memo");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Memo");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        Intent intent;
        intent = new Intent(this, MemoEditActivity.class);
        intent.putExtra("date", dateKey);

        if (!defaultPrefs.getBoolean("prefkey_animation_invalid", false)) {
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this, fab, "colormark");
            startActivity(intent, activityOptions.toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * Reads the theme's actionBarSize in pixels, -1 when missing, and converts it to whole dp: 154
     * px at density 2.75 gives 56. The TypedArray is recycled after the read, and DateBarTask is
     * posted on the date bar so it runs after the pending layout.
     */
    public final void adjustDateBarHeight() {
        float density = getResources().getDisplayMetrics().density;
        int barHeight;
        TypedArray array = obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        barHeight = array.getDimensionPixelSize(0, -1);
        final int barHeightDp = (int) (barHeight / density);
        array.recycle();

        final LinearLayout dateBar = findViewById(R.id.dateBack);
        dateBar.post(new DateBarTask(this, dateBar, density, barHeightDp));
    }

    /**
     * The caller passes the previous day's rise as prevRiseClock and the next day's set as
     * nextSetClock. The three H:mm strings come before the three display strings.
     */
    public final void drawMoonPath(int mode, String riseClock, String setClock, String culClock, String riseLabel, String setLabel, String culLabel, String nextSetClock, String prevRiseClock) {
        ImageView pathA = findViewById(R.id.imageMoonPath);
        ImageView pathB = findViewById(R.id.imageMoonPath2);
        ImageView timeLine = findViewById(R.id.timeline);
        ImageView pathBackground = findViewById(R.id.imagePathBackground);
        ImageView pathBackgroundAmPm = findViewById(R.id.imagePathBackgroundAmPm);

        float dip = getResources().getDisplayMetrics().density;
        float thickness = (dip * 10);

        // In 12-hour mode the AM/PM background replaces the 24-hour one.
        if (!disp24h) {
            pathBackground.setVisibility(View.INVISIBLE);
            pathBackgroundAmPm.setVisibility(View.VISIBLE);
        }

        // A leading "p" is removed from the set, next-day set and culmination clocks, while rise
        // clocks are split as they are. A "--" hour marks a missing event.
        String[] riseParts = riseClock.split(":");
        String[] prevRiseParts = prevRiseClock.split(":");
        String[] setParts = setClock.replace("p", "").split(":");
        String[] nextSetParts = nextSetClock.replace("p", "").split(":");
        String[] culParts = culClock.replace("p", "").split(":");
        String timeRiseText = riseLabel.replace("p", "");
        String timeSetText = setLabel.replace("p", "");
        String timeCulText = culLabel.replace("p", "");
        // Labels receive their text but are left invisible here; MoonPathTask receives the views
        // and minute values.
        riseSignText.setVisibility(View.INVISIBLE);
        riseSignText.setText(timeRiseText);
        setSignText.setVisibility(View.INVISIBLE);
        setSignText.setText(timeSetText);
        culSignText.setVisibility(View.INVISIBLE);
        culSignText.setText(timeCulText);
        boolean hasRise = !riseParts[0].equals("--");
        boolean hasPrevRise = !prevRiseParts[0].equals("--");
        boolean hasSet = !setParts[0].equals("--");
        boolean hasNextSet = !nextSetParts[0].equals("--");
        boolean hasCul = !culParts[0].equals("--");
        // Minutes since midnight, or -1 when absent: "18:20" gives 18*60+20 = 1100.
        final float riseMinute = hasRise ? (float) (Integer.parseInt(riseParts[0]) * 60 + Integer.parseInt(riseParts[1])) : -1;
        final float prevRiseMinute = hasPrevRise ? (float) (Integer.parseInt(prevRiseParts[0]) * 60 + Integer.parseInt(prevRiseParts[1])) : -1;
        final float setMinute = hasSet ? (float) (Integer.parseInt(setParts[0]) * 60 + Integer.parseInt(setParts[1])) : -1;
        final float nextSetMinute = hasNextSet ? (float) (Integer.parseInt(nextSetParts[0]) * 60 + Integer.parseInt(nextSetParts[1])) : -1;
        final float culMinute = hasCul ? (float) (Integer.parseInt(culParts[0]) * 60 + Integer.parseInt(culParts[1])) : -1;
        final float nowMinute;
        Calendar calendar = Calendar.getInstance(timeZone);

        // Mode 0 shows the now line at the present minute of day; other modes hide it and pass 0.
        if (mode == 0) {
            timeLine.setVisibility(View.VISIBLE);
            nowMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        } else {
            timeLine.setVisibility(View.INVISIBLE);
            nowMinute = 0;
        }

        RelativeLayout moonpart = findViewById(R.id.timelayout);
        // Path background height
        final float height = (dip * 56);

        // The 56 dp height in pixels and all parsed values go to MoonPathTask, posted on the time
        // layout so it runs after the pending layout.
        moonpart.post(new MoonPathTask(this, moonpart, pathA, pathB, riseMinute, setMinute, prevRiseMinute, nextSetMinute, hasRise, hasSet, riseParts, setParts, hasPrevRise, hasNextSet, height, thickness, dip, hasCul, culMinute, nowMinute, timeLine));
    }

    /**
     * Colors the main rise, set and culmination texts: realtimeColor once the time has passed
     * today in timeZone, defaultColor otherwise. It also grays the previous-day arrows of passed
     * set and culmination times. Missing parts count as 0, and the comparison is strict, so at
     * 0:00 nothing has passed yet. Example: culmination "p4:15" becomes 255 minutes and turns at
     * 4:16.
     */
    public final void colorMoonTimes(String[] moonTimes) {
        Calendar calendar = Calendar.getInstance(timeZone);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        String[] values = moonTimes[0].split(":");
        if (values[0].equals("--")) values[0] = "0";
        if (values[1].equals("--")) values[1] = "0";
        int timeMinutes = Integer.parseInt(values[0]) * 60 + Integer.parseInt(values[1]);
        if ((year == selectedYear) && (month == selectedMonth) && (day == selectedDay) && (currentTime > timeMinutes)) {
            moonRiseText.setTextColor(realtimeColor);
        } else {
            moonRiseText.setTextColor(defaultColor);
        }
        values = moonTimes[1].split(":");
        String substr = values[0].substring(0, 1);
        if (substr.equals("p")) {
            values[0] = values[0].replace(substr, "");
        }
        if (values[0].equals("--")) values[0] = "0";
        if (values[1].equals("--")) values[1] = "0";
        timeMinutes = Integer.parseInt(values[0]) * 60 + Integer.parseInt(values[1]);
        if ((year == selectedYear) && (month == selectedMonth) && (day == selectedDay) && (currentTime > timeMinutes)) {
            moonSetText.setTextColor(realtimeColor);
            prevDaySetArrow.setImageResource(R.drawable.pd_arrow_gray);
        } else {
            moonSetText.setTextColor(defaultColor);
        }
        values = moonTimes[2].split(":");
        substr = values[0].substring(0, 1);
        if (substr.equals("p")) {
            values[0] = values[0].replace(substr, "");
        }
        if (values[0].equals("--")) values[0] = "0";
        if (values[1].equals("--")) values[1] = "0";
        timeMinutes = Integer.parseInt(values[0]) * 60 + Integer.parseInt(values[1]);
        if ((year == selectedYear) && (month == selectedMonth) && (day == selectedDay) && (currentTime > timeMinutes)) {
            culminationTimeText.setTextColor(realtimeColor);
            prevDayCulArrow.setImageResource(R.drawable.pd_arrow_gray);
        } else {
            culminationTimeText.setTextColor(defaultColor);
        }
    }

}
