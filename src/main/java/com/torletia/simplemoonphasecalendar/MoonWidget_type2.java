/*
 * Renders a moon widget for every placed instance. It reads settings from two SharedPreferences
 * stores and takes the current date and time in the chosen time zone. It then picks one of twenty
 * layouts, either from the configured style or from the widget's reported size, and fills in moon
 * age, illumination, moon rise and set, sign and Mercury rows. It also finds whether today is a
 * new, full or quarter moon and draws a moon bitmap that may be rotated and tinted. The lifecycle
 * callbacks lead into updateWidgets, which first fills the instance fields with settings and time
 * and then, per widget id, calls updateSize before choosing layout and sizes. onEnabled and
 * onDisabled keep an installed flag, and onDisabled checks the other widget type's flag before
 * cancelling background work.
 */
package com.torletia.simplemoonphasecalendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.CoroutineUtils;
import unnamed.MoonAngle;
import unnamed.AdUtils;
import unnamed.SolarTimeUtils;

public class MoonWidget_type2 extends AppWidgetProvider {

    /**
     * Thirty-six moon drawables indexed by phaseIndex, 0 to 35. The three arrays below use the
     * same index for shadowed and high-resolution variants, so all four must keep the same length
     * and phase order; prefkey_widgetshadow and prefkey_highimage choose which array is read.
     */
    public final int[] moonImageIds = {R.drawable.p0l, R.drawable.p1l, R.drawable.p2l, R.drawable.p3l, R.drawable.p4l,
            R.drawable.p5l, R.drawable.p6l, R.drawable.p7l, R.drawable.p8l, R.drawable.p9l, R.drawable.p10l,
            R.drawable.p11l, R.drawable.p12l, R.drawable.p13l, R.drawable.p14l, R.drawable.p15l,
            R.drawable.p16l, R.drawable.p17l, R.drawable.p18l, R.drawable.p19l, R.drawable.p20l,
            R.drawable.p21l, R.drawable.p22l, R.drawable.p23l, R.drawable.p24l, R.drawable.p25l,
            R.drawable.p26l, R.drawable.p27l, R.drawable.p28l, R.drawable.p29l, R.drawable.p30l,
            R.drawable.p31l, R.drawable.p32l, R.drawable.p33l, R.drawable.p34l, R.drawable.p35l};

    /**
     * Shadowed variant, chosen when prefkey_widgetshadow is on and prefkey_highimage is off.
     */
    public final int[] moonShadowImageIds = {R.drawable.h0l, R.drawable.h1l, R.drawable.h2l, R.drawable.h3l, R.drawable.h4l,
            R.drawable.h5l, R.drawable.h6l, R.drawable.h7l, R.drawable.h8l, R.drawable.h9l, R.drawable.h10l,
            R.drawable.h11l, R.drawable.h12l, R.drawable.h13l, R.drawable.h14l, R.drawable.h15l,
            R.drawable.h16l, R.drawable.h17l, R.drawable.h18l, R.drawable.h19l, R.drawable.h20l,
            R.drawable.h21l, R.drawable.h22l, R.drawable.h23l, R.drawable.h24l, R.drawable.h25l,
            R.drawable.h26l, R.drawable.h27l, R.drawable.h28l, R.drawable.h29l, R.drawable.h30l,
            R.drawable.h31l, R.drawable.h32l, R.drawable.h33l, R.drawable.h34l, R.drawable.h35l};

    /**
     * High-resolution variant, chosen when prefkey_highimage is on; with it the glow blur radius
     * also grows from 14 to 26 dp.
     */
    public final int[] moonHighImageIds = {R.drawable.p0x, R.drawable.p1x, R.drawable.p2x, R.drawable.p3x, R.drawable.p4x,
            R.drawable.p5x, R.drawable.p6x, R.drawable.p7x, R.drawable.p8x, R.drawable.p9x, R.drawable.p10x,
            R.drawable.p11x, R.drawable.p12x, R.drawable.p13x, R.drawable.p14x, R.drawable.p15x,
            R.drawable.p16x, R.drawable.p17x, R.drawable.p18x, R.drawable.p19x, R.drawable.p20x,
            R.drawable.p21x, R.drawable.p22x, R.drawable.p23x, R.drawable.p24x, R.drawable.p25x,
            R.drawable.p26x, R.drawable.p27x, R.drawable.p28x, R.drawable.p29x, R.drawable.p30x,
            R.drawable.p31x, R.drawable.p32x, R.drawable.p33x, R.drawable.p34x, R.drawable.p35x};

    /**
     * Used only when both the shadow and the high-resolution preferences are on.
     */
    public final int[] moonHighShadowImageIds = {R.drawable.h0x, R.drawable.h1x, R.drawable.h2x, R.drawable.h3x, R.drawable.h4x,
            R.drawable.h5x, R.drawable.h6x, R.drawable.h7x, R.drawable.h8x, R.drawable.h9x, R.drawable.h10x,
            R.drawable.h11x, R.drawable.h12x, R.drawable.h13x, R.drawable.h14x, R.drawable.h15x,
            R.drawable.h16x, R.drawable.h17x, R.drawable.h18x, R.drawable.h19x, R.drawable.h20x,
            R.drawable.h21x, R.drawable.h22x, R.drawable.h23x, R.drawable.h24x, R.drawable.h25x,
            R.drawable.h26x, R.drawable.h27x, R.drawable.h28x, R.drawable.h29x, R.drawable.h30x,
            R.drawable.h31x, R.drawable.h32x, R.drawable.h33x, R.drawable.h34x, R.drawable.h35x};

    /**
     * Snapshot of the current time in the chosen zone, taken once per updateWidgets call and
     * shared by every widget in the loop; month is 1-based.
     */
    public Calendar c;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    /**
     * Result of AdUtils.isMercuryRetrograde; only the value 1 shows the Mercury row and counts
     * toward visibleItemCount. It is refreshed only when showMercury is on and read only under
     * that same condition.
     */
    public int mercuryState;
    public int hemisphere;
    public int prefecture;
    public boolean showAge;
    public boolean showIllumination;
    public boolean showRiseSet;
    public boolean showMoonSign;
    public boolean showMercury;
    public boolean showMoonRiseSet;
    /**
     * Set to true when the device language is Japanese; updateWidgets never sets it back to false.
     * It switches rise and set between the prefecture table and stored coordinates, and selects
     * the Japanese text table for small 1x1 widgets.
     */
    public boolean japanese;
    public TimeZone timezone;
    /**
     * Chosen per widget in the style switch, then read for the padding of layouts 2 and 3, for the
     * Mercury wording and for shrinking the phase name. A widgetStyle outside the listed cases
     * leaves it at its previous value.
     */
    public byte layoutType = 1; //0:1x1(center), 1:1x1, 2:1x2, 3:2x1, 4:2x2
    /**
     * Number of text rows under the moon: one each for age, illumination, moon sign and active
     * Mercury retrograde, and two for rise and set. It feeds the 1x1 centering check, the 1x2
     * padding and the phase-name fit test.
     */
    public int visibleItemCount;
    public float fontScale;
    public SharedPreferences prefs;
    /**
     * Text sizes in sp, set from prefkey_widgetfontsize, possibly lowered for small 1x1 widgets or
     * a crowded phase name, and applied to the views near the end of each loop pass.
     */
    public byte phaseNameTextSize;
    public byte bodyTextSize;
    public byte smallTextSize;

    /**
     * Widget size in dp as reported in the app widget options, refreshed by updateSize for each
     * widget before layout selection.
     */
    public int maxHeight,
            minWidth,
            minHeight;

    public int widgetStyle; // 99: rel. siz., 0: 1x1(center), 1: 1x1, 2: 1x2, 3: 2x1, 4: 2x2
    public String fontSize;
    /**
     * Decoded moon image for the current widget, replaced on every pass; it may be rotated and
     * cropped before the tint stage reads it.
     */
    public Bitmap moonBitmap;

    /**
     * Fifty latitude and longitude pairs in degrees, read at index prefecture - 1, so the usable
     * prefecture values are 1 to 50. The default preference value 14 reads index 13. The table is
     * read only for a Japanese device with prefecture not 51 and moon rise and set display off.
     */
    public final double[][] prefectureCoords = {
            {43.063968, 141.347899},
            {43.3333, 145.5833},
            {40.824623,  140.740593},
            {39.703531, 141.152667},
            {38.268839, 140.872103},
            {39.718635, 140.102415},
            {38.240437, 140.363634},
            {37.750299, 140.467521},
            {36.341813, 140.446793},
            {36.565725, 139.883565},
            {36.391251, 139.060848},
            {35.857428, 139.648933},
            {35.605058, 140.123308},
            {35.689521, 139.691704},
            {27.0833, 142.1833},
            {35.447753, 139.642514},
            {37.902418, 139.023221},
            {36.69529, 137.211338},
            {36.594682, 136.625573},
            {36.065219, 136.221642},
            {35.664158, 138.568449},
            {36.651289, 138.181224},
            {35.391227, 136.722291},
            {34.976978, 138.383054},
            {35.180188, 136.906565},
            {34.730283, 136.508591},
            {35.004531, 135.86859},
            {35.021365, 135.755481},
            {34.686297, 135.519661},
            {34.691279, 135.183025},
            {34.685333, 135.832744},
            {34.226034, 135.167506},
            {35.503869, 134.237672},
            {35.472297, 133.050499},
            {34.661755, 133.934407},
            {34.39656, 132.459622},
            {34.186121, 131.4705},
            {34.065761, 134.559279},
            {34.340149, 134.043444},
            {33.84166, 132.765362},
            {33.559705, 133.53108},
            {33.606785, 130.418314},
            {33.249367, 130.298822},
            {32.744839, 129.873756},
            {32.789828, 130.741667},
            {33.238194, 131.612591},
            {31.91109, 131.423855},
            {31.560148, 130.557981},
            {26.212401, 127.680932},
            {24.3407, 124.1556}
    };

    /**
     * Twelve sign names indexed by AdUtils.getsignHour, which must return 0 to 11.
     */
    public final int[] signNameIds = {R.string.sign_1, R.string.sign_2, R.string.sign_3, R.string.sign_4, R.string.sign_5, R.string.sign_6, R.string.sign_7,
            R.string.sign_8, R.string.sign_9, R.string.sign_10, R.string.sign_11, R.string.sign_12};

    /**
     * Host-driven refresh; super.onUpdate runs first, and any exception thrown while updating is
     * caught and dropped so the callback itself does not fail.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            updateWidgets(context);
        } catch (Exception e) {
        }
    }

    /**
     * Both custom actions rebuild every widget in the same way, without the try block that
     * onUpdate uses; super.onReceive still dispatches the standard widget broadcasts to the other
     * callbacks.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction() != null) {
            if (intent.getAction().equals("ActionReceiverRefresh")) {
                updateWidgets(context);
            }

            if (intent.getAction().equals("ActionReceiverRefresh_trialend")) {
                updateWidgets(context);
            }
        }
    }

    /**
     * Called on resize. Every widget of this type is redrawn, not only appWidgetId, and
     * updateWidgets reads each size again per widget.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        updateSize(appWidgetManager, appWidgetId);
        updateWidgets(context);
    }

    /**
     * Records in default preferences that at least one widget of this type exists; onDisabled
     * clears the same key.
     */
    @Override
    public final void onEnabled(Context context) {
        SharedPreferences.Editor prefsedit = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefsedit.putBoolean("widget_installed_type2", true);
        prefsedit.apply();
    }

    /**
     * Runs when the last widget of this type is removed. The update-assist preference is turned
     * off and the worker tagged notification_widgetworker is cancelled only if
     * widget_installed_type1 is also false, so the other widget type keeps its background work.
     * All edits commit together in one apply.
     */
    @Override
    public final void onDisabled(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsedit = prefs.edit();
        prefsedit.putBoolean("widget_installed_type2", false);

        if (!prefs.getBoolean("widget_installed_type1", false)) {
            prefsedit.putBoolean("prefkey_updateassist", false);
            WorkManager workManager = WorkManager.getInstance(context);
            workManager.cancelAllWorkByTag("notification_widgetworker");
        }

        prefsedit.apply();
    }

    /**
     * Copies min width, min height and max height from the widget options into fields, in dp. It
     * must run for a widget before that widget's layout selection, because the style switch reads
     * these fields.
     */
    public final void updateSize(AppWidgetManager manager, int id) {
        Bundle options = manager.getAppWidgetOptions(id);
        options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
    }

    /**
     * Rebuilds and pushes the RemoteViews of every widget of this class. Shared values such as
     * time, zone, settings and row count are computed once; then each widget gets its own size,
     * layout, rise and set times, phase name, text sizes, moon bitmap and click target. Order
     * matters inside the loop: layout type and text sizes are settled before padding and the
     * phase-name fit test use them.
     */
    public final void updateWidgets(final Context context) {
        //get reference of widget manager which help to communicate with widgets
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // With no widgets placed the array is empty and the loop does nothing, though the shared
        // values are still computed.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MoonWidget_type2.class));

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            japanese = true;
        }

        // By default the device zone is used; otherwise the id stored in the pref file, falling
        // back to the device zone's id when none is stored.
        if (prefs.getBoolean("prefkey_usedevicetimezone", true)) {
            timezone = TimeZone.getDefault();
        } else {
            timezone = TimeZone.getTimeZone(context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("timezone_id", TimeZone.getDefault().getID()));
        }

        // Calendar months are 0-based, hence the + 1; all later calculations take month as 1 to
        // 12.
        c = Calendar.getInstance(timezone);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DATE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Stored as a string; values 2 and 3 change the moon rotation below, and a non-numeric
        // string throws NumberFormatException.
        hemisphere = Integer.parseInt(prefs.getString("hemisphere", "1"));

        // The item toggles live in the separate pref file, while most other settings come from
        // default preferences.
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        showAge = pref.getBoolean("widget2disp_item0", true);
        showIllumination = pref.getBoolean("widget2disp_item1", true);
        showRiseSet = pref.getBoolean("widget2disp_item2", true);
        showMoonSign = pref.getBoolean("widget2disp_item3", false);
        showMercury = prefs.getBoolean("prefkey_mercurywidget", false);

        prefecture = Integer.parseInt(prefs.getString("prefkey_prefecture", "14"));
        showMoonRiseSet = prefs.getBoolean("prefkey_dispmoonriseset", false);

        widgetStyle = Integer.parseInt(prefs.getString("prefkey_widgettype2style", "99"));
        fontSize = prefs.getString("prefkey_widgetfontsize", "1");

        // System font scale, used to estimate how tall the text rows are.
        fontScale = context.getResources().getConfiguration().fontScale;

        // Recounted from zero on each call. Example: age, illumination and rise and set on, sign
        // off, no retrograde gives 1 + 1 + 2 = 4.
        visibleItemCount = 0;
        if (showAge) {
            visibleItemCount++;
        }

        if (showIllumination) {
            visibleItemCount++;
        }

        // This test mirrors the one that later decides whether rise and set are shown; if the two
        // differ, the row count no longer matches what is visible.
        if (showRiseSet) {
            if (japanese && prefecture != 51) {
                visibleItemCount = visibleItemCount + 2;
            } else if (!japanese) {
                if (showMoonRiseSet) {
                    visibleItemCount = visibleItemCount + 2;
                }
            }
        }

        if (showMoonSign) {
            visibleItemCount++;
        }

        // The retrograde check runs only when the option is on; otherwise mercuryState keeps its
        // old value.
        if (showMercury) {
            mercuryState = AdUtils.isMercuryRetrograde(year, month, day, hour, minute, timezone);
            if (mercuryState == 1) {
                visibleItemCount++;
            }
        }

        Bitmap bitmapOrg;

        //Loop through widget ids and provide/update data for them
        for (int widgetId : allWidgetIds) {

            // Size is per widget, so it is refreshed before the layout is chosen for this id.
            updateSize(appWidgetManager, widgetId);

            // Base sizes for the selected font level. A value other than 0 to 4 leaves the sizes
            // from the previous pass or the field defaults.
            switch (fontSize) {
                case "0":
                    phaseNameTextSize = 12;
                    bodyTextSize = 10;
                    smallTextSize = 10;
                    break;
                case "1":
                    phaseNameTextSize = 13;
                    bodyTextSize = 12;
                    smallTextSize = 12;
                    break;
                case "2":
                    phaseNameTextSize = 14;
                    bodyTextSize = 13;
                    smallTextSize = 13;
                    break;
                case "3":
                    phaseNameTextSize = 15;
                    bodyTextSize = 14;
                    smallTextSize = 14;
                    break;
                case "4":
                    phaseNameTextSize = 16;
                    bodyTextSize = 15;
                    smallTextSize = 15;
                    break;
            }

            boolean disp24h = prefs.getBoolean("prefkey_disp24h", true);
            boolean disp24hwidget = prefs.getBoolean("prefkey_disp24h_widget", false);
            // Index 0 to 3 into each of the layout arrays below, choosing the text and color
            // variant.
            int blacktext_widget = Integer.parseInt(prefs.getString("prefkey_blacktext_widget", "0"));

            int[] layout_oneone = new int[]{R.layout.widget_type2_1_1, R.layout.widget_type2_1_1_white_black, R.layout.widget_type2_1_1_black, R.layout.widget_type2_1_1_black_white};
            int[] layout_oneone_center = new int[]{R.layout.widget_type2_1_1_center, R.layout.widget_type2_1_1_center_white_black, R.layout.widget_type2_1_1_center_black, R.layout.widget_type2_1_1_center_black_white};
            int[] layout_twotwo = new int[]{R.layout.widget_type2_2_2, R.layout.widget_type2_2_2_white_black, R.layout.widget_type2_2_2_black, R.layout.widget_type2_2_2_black_white};
            int[] layout_onetwo = new int[]{R.layout.widget_type2_1_2, R.layout.widget_type2_1_2_white_black, R.layout.widget_type2_1_2_black, R.layout.widget_type2_1_2_black_white};
            int[] layout_twoone = new int[]{R.layout.widget_type2_2_1, R.layout.widget_type2_2_1_white_black, R.layout.widget_type2_2_1_black, R.layout.widget_type2_2_1_black_white};

            // Default is the plain 1x1 layout; style 1 and any unlisted style keep it.
            int resId = layout_oneone[blacktext_widget];

            // Style 99 picks a layout from the reported minimum size; styles 0 to 4 force one.
            switch (widgetStyle) {
                case 99:
                    // 110 dp is the threshold on each axis. Example: min 120 x 80 matches only the
                    // last test, giving 2x1 (layoutType 3); 90 x 150 gives 1x2. The four tests
                    // cover every combination, so exactly one applies.
                    if (minWidth >= 110 && minHeight >= 110) {
                        resId = layout_twotwo[blacktext_widget];
                        layoutType = 4;
                    }
                    if (minWidth < 110 && minHeight >= 110) {
                        resId = layout_onetwo[blacktext_widget];
                        layoutType = 2;
                    }
                    if (minWidth < 110 && minHeight < 110) {
                        // Small 1x1 widgets get lower body and small sizes than the base table; in
                        // Japanese the small size is one step lower again.
                        if (japanese) {
                            switch (fontSize) {
                                case "0":
                                    phaseNameTextSize = 12;
                                    bodyTextSize = 9;
                                    smallTextSize = 8;
                                    break;
                                case "1":
                                    phaseNameTextSize = 13;
                                    bodyTextSize = 10;
                                    smallTextSize = 9;
                                    break;
                                case "2":
                                    phaseNameTextSize = 14;
                                    bodyTextSize = 12;
                                    smallTextSize = 11;
                                    break;
                                case "3":
                                    phaseNameTextSize = 15;
                                    bodyTextSize = 13;
                                    smallTextSize = 12;
                                    break;
                                case "4":
                                    phaseNameTextSize = 16;
                                    bodyTextSize = 14;
                                    smallTextSize = 13;
                                    break;
                            }
                        } else {
                            switch (fontSize) {
                                case "0":
                                    phaseNameTextSize = 12;
                                    bodyTextSize = 9;
                                    smallTextSize = 9;
                                    break;
                                case "1":
                                    phaseNameTextSize = 13;
                                    bodyTextSize = 10;
                                    smallTextSize = 10;
                                    break;
                                case "2":
                                    phaseNameTextSize = 14;
                                    bodyTextSize = 12;
                                    smallTextSize = 12;
                                    break;
                                case "3":
                                    phaseNameTextSize = 15;
                                    bodyTextSize = 13;
                                    smallTextSize = 13;
                                    break;
                                case "4":
                                    phaseNameTextSize = 16;
                                    bodyTextSize = 14;
                                    smallTextSize = 14;
                                    break;
                            }
                        }

                        // the height check uses at least 12 without changing the text size
                        byte minBodyTextSize = bodyTextSize;
                        if (minBodyTextSize < 12) {
                            minBodyTextSize = 12;
                        }

                        // The centered layout is chosen when half the height plus one fontScale
                        // unit exceeds the rows' height, at no less than 12 sp each. Example:
                        // minHeight 100, fontScale 1.0, bodyTextSize 10 counted as 12, 3 rows: 50
                        // + 1 = 51 against 12 x 4 = 48, so centered.
                        float halfMinHeight = (float) minHeight / 2;
                        float availableHeight = halfMinHeight + 1 * fontScale;
                        float textBlockHeight = minBodyTextSize * fontScale * (visibleItemCount + 1);

                        if (availableHeight > textBlockHeight) {
                            resId = layout_oneone_center[blacktext_widget];
                            layoutType = 0;
                        } else {
                            layoutType = 1;
                        }
                    }
                    if (minWidth >= 110 && minHeight < 110) {
                        resId = layout_twoone[blacktext_widget];
                        layoutType = 3;
                    }
                    break;
                case 0:
                    resId = layout_oneone_center[blacktext_widget];
                    layoutType = 0;
                    break;
                case 1:
                    layoutType = 1;
                    break;
                case 2:
                    resId = layout_onetwo[blacktext_widget];
                    layoutType = 2;
                    break;
                case 3:
                    resId = layout_twoone[blacktext_widget];
                    layoutType = 3;
                    break;
                case 4:
                    resId = layout_twotwo[blacktext_widget];
                    layoutType = 4;
                    break;
            }

            // The layout resource is fixed here; every later call only modifies this RemoteViews.
            RemoteViews views = new RemoteViews(context.getPackageName(), resId);

            // 1x2 stacks the moon above the info. The moon and phase name get bottom padding of
            // the widget width plus 10 dp, and the info block gets top padding of the rows'
            // estimated height plus 10 dp, both in pixels. Example: density 2, minWidth 100,
            // bodyTextSize 12, fontScale 1, 3 rows gives 200 + 20 = 220 px and 36 x 2 + 20 = 92
            // px.
            if (layoutType == 2) {
                int moonsizeLL = minWidth;
                int infosize1 = (int) (context.getResources().getDisplayMetrics().density * 10);
                int infosize2 = (int) (bodyTextSize * fontScale * visibleItemCount);
                int widthDIP = (int) (context.getResources().getDisplayMetrics().density * moonsizeLL);
                widthDIP = widthDIP + infosize1;
                int widthDIP2 = (int) (context.getResources().getDisplayMetrics().density * infosize2);
                widthDIP2 = widthDIP2 + infosize1;

                views.setViewPadding(R.id.moonimg, 0, 0, 0, widthDIP);
                views.setViewPadding(R.id.phasename_layout, 0, 0, 0, widthDIP);
                views.setViewPadding(R.id.info_layout, 0, widthDIP2, 0, 0);
            }

            // 2x1 splits the width: the moon and phase name are padded on the right, and the info
            // block on the left, by half the width less 1 dp, in pixels. Example: minWidth 250,
            // density 2 gives (125 - 1) x 2 = 248 px.
            if (layoutType == 3) {
                int widthDIP = (int) (context.getResources().getDisplayMetrics().density * ((minWidth / 2) - 1));

                views.setViewPadding(R.id.moonimg, 0, 0, widthDIP, 0);
                views.setViewPadding(R.id.phasename_layout, 0, 0, widthDIP, 0);
                views.setViewPadding(R.id.info_layout, widthDIP, 0, 0, 0);
            }

            // The age text is set even when the row will be hidden; visibility is decided further
            // down.
            views.setTextViewText(R.id.ageText, CoroutineUtils.getMoonAgeText(timezone));

            String up_down = "";
            boolean dispindi = prefs.getBoolean("prefkey_dispillumindi_widget", false);
            // Kept as a formatted number string; illumText is set near the end, once the arrow is
            // known.
            String illuminationValue = CoroutineUtils.getIllumination(year, month, day, hour, minute, timezone);

            if (dispindi) {
                // The trend arrow compares with the value eight hours earlier: a rise or a tie
                // shows up, a fall shows down. On new and full moon days the phase search below
                // may overwrite it.
                String prevIlluminationValue = CoroutineUtils.getIllumination(year, month, day, hour - 8, minute, timezone);
                // The comma is swapped for a point, so a locale-formatted value such as 45,3
                // parses as 45.3.
                float currentIllumination = Float.parseFloat(illuminationValue.replace(",", "."));
                float prevIllumination = Float.parseFloat(prevIlluminationValue.replace(",", "."));

                if (currentIllumination >= prevIllumination) {
                    up_down = "↑"; //up
                } else {
                    up_down = "↓"; //down
                }
            }

            // Stored coordinates come from the same pref file as the item toggles.
            SharedPreferences locationPrefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

            double lat;
            double lon;

            // Rise and set show only when enabled and either the device is Japanese with
            // prefecture not 51, or not Japanese with moon rise and set turned on.
            if (showRiseSet && ((japanese && prefecture != 51) || (!japanese && showMoonRiseSet))) {
                // Japanese users without the moon rise and set option use the prefecture table;
                // all others use the stored coordinates with their hemisphere flags.
                if (japanese && !showMoonRiseSet) {
                    lat = prefectureCoords[prefecture - 1][0];
                    lon = prefectureCoords[prefecture - 1][1];

                    if (Math.abs(lat) == 0.0001 && Math.abs(lon) == 0.0001 || prefecture == 51) {
                        views.setViewVisibility(R.id.risetimeText, View.GONE);
                        views.setViewVisibility(R.id.settimeText, View.GONE);
                        views.setViewVisibility(R.id.risetimeIcon, View.GONE);
                        views.setViewVisibility(R.id.settimeIcon, View.GONE);
                    } else {
                        // The returned array is read at 0 and 1 for the normal format and at 3 and
                        // 4 for the 24-hour format; the second argument is true here and false in
                        // the stored-coordinate branch.
                        String[] riseSetTimes = SolarTimeUtils.moonRiseSetTimes(context, true, year, month, day, lat, lon, timezone);
                        String rise = riseSetTimes[0];
                        String set = riseSetTimes[1];

                        // Either 24-hour preference switches both times to the 24-hour strings.
                        if (disp24hwidget || disp24h) {
                            rise = riseSetTimes[3];
                            set = riseSetTimes[4];
                        }

                        // If the set time starts with p, that letter is dropped; String.replace
                        // removes every p in the string, not only the first.
                        String h1 = set.substring(0, 1);
                        if (h1.equals("p")) {
                            set = set.replace(h1, "");
                        }
                        views.setViewVisibility(R.id.risetimeText,View.VISIBLE);
                        views.setViewVisibility(R.id.settimeText,View.VISIBLE);
                        views.setViewVisibility(R.id.risetimeIcon, View.VISIBLE);
                        views.setViewVisibility(R.id.settimeIcon, View.VISIBLE);
                        views.setViewVisibility(R.id.dummyText3, View.VISIBLE);
                        views.setTextViewText(R.id.risetimeText, rise);
                        views.setTextViewText(R.id.settimeText, set);
                    }
                } else {
                    // Latitude is stored unsigned; lat_North false makes it negative.
                    lat = Double.parseDouble(locationPrefs.getString("lat_value", "0.0001"));

                    if (!(locationPrefs.getBoolean("lat_North", true))) {
                        lat = lat * (-1);
                    }


                    lon = Double.parseDouble(locationPrefs.getString("long_value", "0.0001"));

                    // Longitude is stored unsigned and made negative when long_West is true, which
                    // is also the default.
                    if (locationPrefs.getBoolean("long_West", true)) {
                        lon = lon * (-1);
                    }

                    // Both coordinates at the default 0.0001 in absolute value means no location
                    // was saved, so the rows are hidden; prefecture 51 hides them as well.
                    if (Math.abs(lat) == 0.0001 && Math.abs(lon) == 0.0001 || prefecture == 51) {
                        views.setViewVisibility(R.id.risetimeText, View.GONE);
                        views.setViewVisibility(R.id.settimeText, View.GONE);
                        views.setViewVisibility(R.id.risetimeIcon, View.GONE);
                        views.setViewVisibility(R.id.settimeIcon, View.GONE);
                    } else {
                        String[] riseSetTimes = SolarTimeUtils.moonRiseSetTimes(context, false, year, month, day, lat, lon, timezone);
                        String rise = riseSetTimes[0];
                        String set = riseSetTimes[1];

                        if (disp24hwidget || disp24h) {
                            rise = riseSetTimes[3];
                            set = riseSetTimes[4];
                        }

                        String h1 = set.substring(0, 1);
                        if (h1.equals("p")) {
                            set = set.replace(h1, "");
                        }
                        views.setViewVisibility(R.id.risetimeText,View.VISIBLE);
                        views.setViewVisibility(R.id.settimeText,View.VISIBLE);
                        views.setViewVisibility(R.id.risetimeIcon, View.VISIBLE);
                        views.setViewVisibility(R.id.settimeIcon, View.VISIBLE);
                        views.setViewVisibility(R.id.dummyText3, View.VISIBLE);
                        views.setTextViewText(R.id.risetimeText, rise);
                        views.setTextViewText(R.id.settimeText, set);
                    }
                }
            } else {
                // Rise and set are off or not available here: hide both rows, their icons and
                // dummyText3.
                views.setViewVisibility(R.id.risetimeText, View.GONE);
                views.setViewVisibility(R.id.settimeText, View.GONE);
                views.setViewVisibility(R.id.risetimeIcon, View.GONE);
                views.setViewVisibility(R.id.settimeIcon, View.GONE);
                views.setViewVisibility(R.id.dummyText3, View.GONE);
            }

            // The returned index goes straight into signNameIds, so it must be 0 to 11.
            int moonSignIndex = AdUtils.getsignHour(year, month, day, hour, minute, timezone);

            views.setTextViewText(R.id.moonsignText, context.getString(signNameIds[moonSignIndex]));

            // Each row's text and its icon are shown or hidden together.
            if (!showAge) {
                views.setViewVisibility(R.id.ageText, View.GONE);
                views.setViewVisibility(R.id.ageIcon, View.GONE);
            } else {
                views.setViewVisibility(R.id.ageText, View.VISIBLE);
                views.setViewVisibility(R.id.ageIcon, View.VISIBLE);
            }

            if (!showIllumination) {
                views.setViewVisibility(R.id.illumText, View.GONE);
                views.setViewVisibility(R.id.illumIcon, View.GONE);
            } else {
                views.setViewVisibility(R.id.illumText, View.VISIBLE);
                views.setViewVisibility(R.id.illumIcon, View.VISIBLE);
            }

            if (!showMoonSign) {
                views.setViewVisibility(R.id.moonsignText, View.GONE);
                views.setViewVisibility(R.id.moonsignIcon, View.GONE);
            } else {
                views.setViewVisibility(R.id.moonsignText, View.VISIBLE);
                views.setViewVisibility(R.id.moonsignIcon, View.VISIBLE);
            }
            
            // The Mercury row appears only when the option is on and mercuryState is 1; layouts 0
            // to 2 use mercury_re4, layouts 3 and 4 use mercury_re3.
            if (showMercury) {
                if (mercuryState == 1) {
                    views.setViewVisibility(R.id.mercuryText, View.VISIBLE);
                    views.setViewVisibility(R.id.mercuryIcon, View.VISIBLE);
                    if (layoutType == 0 || layoutType == 1 || layoutType == 2) {
                        views.setTextViewText(R.id.mercuryText, context.getString(R.string.mercury_re4));
                    } else {
                        views.setTextViewText(R.id.mercuryText, context.getString(R.string.mercury_re3));
                    }
                } else {
                    views.setViewVisibility(R.id.mercuryText, View.GONE);
                    views.setViewVisibility(R.id.mercuryIcon, View.GONE);
                }
            } else {
                views.setViewVisibility(R.id.mercuryText, View.GONE);
                views.setViewVisibility(R.id.mercuryIcon, View.GONE);
            }
            
            // Fourteen slots per event type hold M/D strings. Slots for events outside the current
            // year stay null, so they never match todayKey. The new and full moon lists also keep
            // the event time as minutes after midnight.
            String[] newmD = new String[14];
            String[] fullmD = new String[14];
            String[] firstqD = new String[14];
            String[] lastqD = new String[14];
            int[] fullmM = new int[14];
            int[] newmM = new int[14];
            String phaseName = "";
            double searchJd;
            // Fourteen steps of 29 days move the search point 406 days from its start.
            double stepDays = 29.0000;

            // getRawOffset excludes daylight saving. Example: a zone 9 hours ahead gives
            // 32,400,000 ms, and 32400000 / 3600000 / 24 = 0.375 days.
            int gmtOffset = timezone.getRawOffset();
            double daysOffset = (double) gmtOffset / (3600 * 1000) / 24;

            // The search starts from the Julian day toJulianDay returns for year, 1, 28, 0 and
            // advances one step per pass.
            searchJd = CoroutineUtils.toJulianDay(year, 1, 28, 0);
            for (int j = 0; j <= 13; j++) {

                // The new moon is searched from the full moon result, while the quarters are
                // searched from searchJd. Each Julian day has daysOffset added before it is
                // converted to date parts.
                double fullmoonJD = CoroutineUtils.fullMoonJd(searchJd) + daysOffset;
                double newmoonJD = CoroutineUtils.newMoonJd(fullmoonJD);
                double firstquarterJD = CoroutineUtils.firstQuarterJd(searchJd);
                double lastquarterJD = CoroutineUtils.lastQuarterJd(searchJd);

                // each entry: year, month, day, hour, minute
                String[] fullmoonD = CoroutineUtils.jdToDateParts(fullmoonJD, true, timezone);
                String[] newmoonD = CoroutineUtils.jdToDateParts(newmoonJD + daysOffset, true, timezone);
                String[] firstquarterD = CoroutineUtils.jdToDateParts(firstquarterJD + daysOffset, true, timezone);
                String[] lastquarterD = CoroutineUtils.jdToDateParts(lastquarterJD + daysOffset, true, timezone);

                // Only events whose year part equals the current year are kept. The month and day
                // parts must be formatted like the unpadded todayKey, or no day will ever match.
                if (Integer.parseInt(newmoonD[0]) == year) {
                    newmD[j] = newmoonD[1] + "/" + newmoonD[2];
                    // Minutes after midnight. Example: hour 14 and minute 30 give 14 x 60 + 30 =
                    // 870.
                    int w = Integer.parseInt(newmoonD[3].trim()) * 60;
                    newmM[j] = Integer.parseInt(newmoonD[4].trim()) + w;
                }
                if (Integer.parseInt(firstquarterD[0]) == year) {
                    firstqD[j] = firstquarterD[1] + "/" + firstquarterD[2];
                }
                if (Integer.parseInt(lastquarterD[0]) == year) {
                    lastqD[j] = lastquarterD[1] + "/" + lastquarterD[2];
                }
                if (Integer.parseInt(fullmoonD[0]) == year) {
                    fullmD[j] = fullmoonD[1] + "/" + fullmoonD[2];
                    int w = Integer.parseInt(fullmoonD[3].trim()) * 60;
                    fullmM[j] = Integer.parseInt(fullmoonD[4].trim()) + w;
                }
                searchJd = searchJd + stepDays;
            }

            // No zero padding: month 3 and day 7 give 3/7.
            String todayKey = Integer.toString(month) + "/" + Integer.toString(day);
            int mo = 0;
            boolean phaseFound = false;
            // Current minutes after midnight, compared with the stored event times.
            int timenow = hour * 60;
            timenow = timenow + minute;

            // on new and full moon days the arrow follows the time of the phase
            for (int i2 = 0; i2 < 14; i2++) {
                // On a new moon day an event later than now shows down, otherwise up; mo always
                // equals i2.
                if (todayKey.equals(newmD[i2])) {
                    phaseName = context.getString(R.string.newmoon);
                    up_down = newmM[mo] > timenow ? "↓" : "↑";
                    phaseFound = true;
                }
                mo++;
            }

            // Priority is new moon, then full moon, then first quarter, then last quarter. phaseFound
            // stops later lists once a name is set.
            if (!phaseFound) {
                mo = 0;
                for (int i2 = 0; i2 < 14; i2++) {
                    // The reverse of new moon. Example: full moon at 870 (14:30) and now 600
                    // (10:00): 870 > 600, so up.
                    if (todayKey.equals(fullmD[i2])) {
                        phaseName = context.getString(R.string.fullmoon);
                        up_down = fullmM[mo] > timenow ? "↑" : "↓";
                        phaseFound = true;
                    }
                    mo++;
                }
            }

            if (!phaseFound) {
                for (int i2 = 0; i2 < 14; i2++) {
                    if (todayKey.equals(firstqD[i2])) {
                        phaseName = context.getString(R.string.firstquarter);
                        phaseFound = true;
                    }
                }
            }
            // Last in priority, so this loop does not need to set phaseFound.
            if (!phaseFound) {
                for (int i2 = 0; i2 < 14; i2++) {
                    if (todayKey.equals(lastqD[i2])) {
                        phaseName = context.getString(R.string.lastquarter);
                    }

                }
            }

            // Turning off prefkey_phasename blanks the name, which hides the whole phase-name
            // block below.
            if (!prefs.getBoolean("prefkey_phasename", true)) {
                phaseName = "";
            }

            if (phaseName.isEmpty()) {
                views.setViewVisibility(R.id.phasename_layout, View.GONE);
            } else {
                views.setViewVisibility(R.id.phasename_layout, View.VISIBLE);

                // If the name plus all rows would leave less than one line of room, 1x1 layouts
                // lower the phase size by two. Example: size 13, fontScale 1.0, 4 rows: 13 x 5 =
                // 65; with maxHeight 70, 70 - 65 = 5 < 13, so font level 1 gives 11.
                float desiredHeight = this.phaseNameTextSize * fontScale * (visibleItemCount + 1);

                if (maxHeight - desiredHeight < this.phaseNameTextSize) {
                    if (layoutType == 0 || layoutType == 1) {
                        switch (fontSize) {
                            case "0":
                                phaseNameTextSize = 10;
                                break;
                            case "1":
                                phaseNameTextSize = 11;
                                break;
                            case "2":
                                phaseNameTextSize = 12;
                                break;
                            case "3":
                                phaseNameTextSize = 13;
                                break;
                            case "4":
                                phaseNameTextSize = 14;
                                break;
                        }
                    }
                }
            }

            // With the indicator on, the arrow follows the percentage inside a small HTML span;
            // flag 0 is the legacy HTML mode.
            if (dispindi) {
                views.setTextViewText(R.id.illumText, Html.fromHtml(illuminationValue + "%" + "<small>" + up_down
                        + "</small>", 0));
            } else {
                views.setTextViewText(R.id.illumText, illuminationValue + " %");
            }

            // Sizes are applied only here, after the 1x1 table and the phase-name fit test may
            // have changed them.
            views.setTextViewTextSize(R.id.phasename, TypedValue.COMPLEX_UNIT_SP, this.phaseNameTextSize);
            views.setTextViewTextSize(R.id.ageText, TypedValue.COMPLEX_UNIT_SP, this.bodyTextSize);
            views.setTextViewTextSize(R.id.illumText, TypedValue.COMPLEX_UNIT_SP, this.bodyTextSize);
            views.setTextViewTextSize(R.id.risetimeText, TypedValue.COMPLEX_UNIT_SP, this.bodyTextSize);
            views.setTextViewTextSize(R.id.settimeText, TypedValue.COMPLEX_UNIT_SP, this.bodyTextSize);
            views.setTextViewTextSize(R.id.moonsignText, TypedValue.COMPLEX_UNIT_SP, this.smallTextSize);
            views.setTextViewTextSize(R.id.mercuryText, TypedValue.COMPLEX_UNIT_SP, this.smallTextSize);
            views.setTextViewTextSize(R.id.dummyText1, TypedValue.COMPLEX_UNIT_SP, this.smallTextSize);
            views.setTextViewTextSize(R.id.dummyText2, TypedValue.COMPLEX_UNIT_SP, this.smallTextSize);
            views.setTextViewTextSize(R.id.dummyText3, TypedValue.COMPLEX_UNIT_SP, this.smallTextSize);

            views.setTextViewText(R.id.phasename, phaseName);

            // Midnight's Julian day plus the local hour as a fraction, less the zone offset;
            // minutes are not included. Example: hour 18 in a zone 9 hours ahead adds 0.75 - 0.375
            // = 0.375. The result indexes all four image arrays, so it must be 0 to 35.
            int phaseIndex = CoroutineUtils.phaseIndex(CoroutineUtils.toJulianDay(year, month, day, 0) + hour / 24.0F - daysOffset);

            SharedPreferences filtersetting = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            int filterColor_preview = -8289919;
            int filterColor_apply = filtersetting.getInt("filtercolor_apply", filterColor_preview);
            boolean colorChange = filtersetting.getBoolean("color_change", false);
            boolean cc8 = filtersetting.getBoolean("purchase_color", false);
            boolean glowEnabled = filtersetting.getBoolean("glow_flag", false);
            // When this stored time lies after now, color_change is forced off and saved before
            // the tint decision below.
            long cxEnd2 = filtersetting.getLong("color_time", 0);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(System.currentTimeMillis());

            if (cxEnd2 > calendar2.getTimeInMillis()) {
                SharedPreferences.Editor editExit = filtersetting.edit();
                colorChange = false;
                editExit.putBoolean("color_change", colorChange);
                editExit.apply();
            }

            // These choose the image set and the rotation for the moon bitmap.
            boolean widgetshadow = prefs.getBoolean("prefkey_widgetshadow", false);
            boolean highimage = prefs.getBoolean("prefkey_highimage", false);
            int general = Integer.parseInt(prefs.getString("pref_general", "2"));


            // Rotation happens when general is 1 or the hemisphere setting is 2 or 3; otherwise
            // the image is decoded unrotated.
            if (general == 1 || hemisphere >= 2) {
                // The cast binds to the tilt before negation, so a tilt of 8.7 becomes 8 and then
                // -8.
                int degree = (int) MoonAngle.tiltAngle(year, month, day, 0, timezone) * (-1);

                // Hemisphere 2 adds a half turn and hemisphere 3 a quarter turn to the tilt.
                if (hemisphere == 2) {
                    degree = degree + 180;
                }

                if (hemisphere == 3) {
                    degree = degree + 90;
                }

                // With general 2 the tilt is dropped and only the fixed 180 or 90 degree turn
                // remains.
                if (general == 2) {
                    if (hemisphere == 2) {
                        degree = 180;
                    }
                    if (hemisphere == 3) {
                        degree = 90;
                    }
                }

                int leftMargin, topMargin;
                // Twenty-six crop margins in pixels for a 292-pixel image, indexed by whole
                // degrees of tilt from 0 to 25.
                float[] cropOffsets = {0, 2, 4, 6.5f, 9, 11.5f, 13.5f, 16, 18, 20, 22.5f, 24.5f, 26.5f, 28.5f, 30.5f, 32.5f, 34, 36, 37.5f, 39, 40.5f, 42, 43.5f, 45, 46.5f, 47.5f};
                int degree2;

                if (widgetshadow) {
                    if (highimage) {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), moonHighShadowImageIds[phaseIndex]);
                    } else {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), moonShadowImageIds[phaseIndex]);
                    }
                } else {
                    if (highimage) {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), moonHighImageIds[phaseIndex]);
                    } else {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), moonImageIds[phaseIndex]);
                    }
                }

                // Rotating a square by an angle that is not a multiple of 90 yields a larger
                // bounding bitmap; the margins cut it back to the original size.
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);

                int widthNow = moonBitmap.getWidth();
                // Height is taken from the width, so the crop works on a square.
                int heightNow = moonBitmap.getWidth();
                int degree4;
                int degree5In;

                // This scales the 292-pixel offsets to the decoded image. Example: a 584-pixel
                // image gives 2.0, and a 10-degree tilt gives cropOffsets[10] = 22.5, so a 45-pixel
                // margin.
                float cropScale = (float) widthNow / 292;

                int absDegree = Math.abs(degree);
                // The cap keeps the index inside cropOffsets. Tilts beyond 25 degrees all reuse the last
                // offset.
                if (absDegree > 25) absDegree = 25;

                topMargin = (int) (cropOffsets[absDegree] * cropScale);
                leftMargin = topMargin;

                if (general == 1 && hemisphere == 2) {
                    // With general 1, the fixed 180 or 90 degrees is taken off again, so only the
                    // tilt itself picks the offset. Example: degree 168 gives 12, which gives
                    // cropOffsets[12].
                    degree2 = Math.abs(degree - 180);

                    if (degree2 > 25) degree2 = 25;

                    topMargin = (int) (cropOffsets[degree2] * cropScale);
                    leftMargin = topMargin;
                }

                // A half turn of a square keeps its size, so no margin is needed.
                if (general == 2 && hemisphere == 2) {
                    topMargin = 0;
                    leftMargin = topMargin;
                }

                // Same idea for the quarter turn. Example: tilt 8 gives degree 82, and |82 - 90| =
                // 8 gives cropOffsets[8] = 18, so 18 pixels at scale 1.
                if (general == 1 && hemisphere == 3) {
                    degree4 = Math.abs(degree - 90);

                    if (degree4 > 25) degree5In = 25;
                    else degree5In = degree4;

                    topMargin = (int) (cropOffsets[degree5In] * cropScale);
                    leftMargin = topMargin;
                }

                // A quarter turn of a square keeps its size, so no margin is needed.
                if (general == 2 && hemisphere == 3) {
                    topMargin = 0;
                    leftMargin = topMargin;
                }

                // rotate first, then crop the enlarged result back to the original size
                moonBitmap = Bitmap.createBitmap(moonBitmap, 0, 0, widthNow, heightNow, matrix, true);
                // Takes a widthNow by heightNow window from the rotated bitmap, starting at the
                // margins.
                moonBitmap = Bitmap.createBitmap(moonBitmap, leftMargin, topMargin, widthNow, heightNow, null, true);

            } else {

                // No rotation: the chosen image is used as decoded.
                if (widgetshadow) {
                    if (highimage) {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), moonHighShadowImageIds[phaseIndex]);
                    } else {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), moonShadowImageIds[phaseIndex]);
                    }
                } else {
                    if (highimage) {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), moonHighImageIds[phaseIndex]);
                    } else {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), moonImageIds[phaseIndex]);
                    }
                }
            }

            // Tinting applies only when color_change or purchase_color is set.
            if (!colorChange && !cc8) {

                views.setImageViewBitmap(R.id.moonimg, moonBitmap);

            } else {

                // These three stored colors, with glow off, leave the image untouched.
                if ((filterColor_apply == -16777216 || filterColor_apply == filterColor_preview || filterColor_apply == -8355712) && !glowEnabled) {

                    views.setImageViewBitmap(R.id.moonimg, moonBitmap);

                } else {
                    SharedPreferences filterSettings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                    int filterMode = filterSettings.getInt("filtermode_apply", 0);
                    // Filter mode 0 tints with SCREEN, any other value with OVERLAY; alpha
                    // defaults to fully opaque 0xFF.
                    int filterAlpha = filterSettings.getInt("filteralpha_apply", 0xFF);

                    // The stored color's alpha byte is replaced by filterAlpha. Example: color
                    // 0xFF3366CC gives ff3366cc, then 3366cc, and alpha 0x80 makes 803366cc.
                    // Dropping two characters relies on an eight-digit hex string, that is, a
                    // nonzero top byte.
                    String colorCode = Integer.toHexString(filterColor_apply).substring(2);
                    String alphaHex = Integer.toHexString(filterAlpha);
                    colorCode = alphaHex + colorCode;
                    // Long.parseLong is used because values from 80000000 up exceed int; the cast
                    // keeps the same 32 bits.
                    filterColor_apply = (int) Long.parseLong(colorCode, 16);

                    Paint glowPaint = new Paint();
                    Paint tintPaint = new Paint();

                    // Width is used for both sides, matching the square crop above.
                    int width = moonBitmap.getWidth();
                    int height = moonBitmap.getWidth();
                    Bitmap moonSrc;

                    if (moonBitmap != null) {
                        moonSrc = Bitmap.createScaledBitmap(moonBitmap, width, height, true);
                    } else {
                        int rstID;

                        if (widgetshadow) {
                            if (highimage) {
                                rstID = moonHighShadowImageIds[phaseIndex];
                            } else {
                                rstID = moonShadowImageIds[phaseIndex];
                            }
                        } else {
                            if (highimage) {
                                rstID = moonHighImageIds[phaseIndex];
                            } else {
                                rstID = moonImageIds[phaseIndex];
                            }
                        }
                        bitmapOrg = BitmapFactory.decodeResource(context.getResources(), rstID);
                        moonSrc = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
                    }

                    float density = context.getResources().getDisplayMetrics().density;
                    int[] moonOffset = new int[2];
                    Bitmap moonColor;
                    Bitmap moonDest = moonSrc.copy(Bitmap.Config.ARGB_8888, true);
                    // Glow blur radius in dp, larger for high-resolution images, converted to
                    // pixels with density.
                    int blurDp = 14;

                    if (highimage) blurDp = 26;

                    glowPaint.setColor(Color.WHITE);
                    glowPaint.setMaskFilter(new BlurMaskFilter(blurDp * density, BlurMaskFilter.Blur.NORMAL));

                    // With glow on, extractAlpha returns the blurred shape as an alpha mask and
                    // fills moonOffset with where to draw it so it lines up with the source; that
                    // mask becomes the first layer.
                    if (glowEnabled) {
                        moonColor = moonSrc.extractAlpha(glowPaint, moonOffset);
                        moonDest = moonColor.copy(Bitmap.Config.ARGB_8888, true);
                        if (!moonDest.isPremultiplied()) {
                            moonDest.setPremultiplied(true);
                        }
                    }

                    // Base canvas: an editable copy of the source at its own size, so anything
                    // drawn past its edges is clipped.
                    moonColor = Bitmap.createScaledBitmap(moonSrc.copy(Bitmap.Config.ARGB_8888, true), width, height, true);

                    Canvas canvas = new Canvas(moonColor);

                    // SRC_IN draws the tinted moon only where the canvas already has pixels,
                    // keeping the moon's outline; the color filter blends filterColor_apply into
                    // those pixels.
                    tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    if (filterMode == 0)
                        tintPaint.setColorFilter(new PorterDuffColorFilter(filterColor_apply, PorterDuff.Mode.SCREEN));
                    else
                        tintPaint.setColorFilter(new PorterDuffColorFilter(filterColor_apply, PorterDuff.Mode.OVERLAY));
                    tintPaint.setAlpha(filterAlpha);

                    // Order matters: the glow or base layer goes down first, then the tinted moon
                    // on top.
                    canvas.drawBitmap(moonDest, moonOffset[0], moonOffset[1], glowPaint);
                    canvas.drawBitmap(moonSrc, 0, 0, tintPaint);

                    views.setImageViewBitmap(R.id.moonimg, moonColor);
                }
            }

            // Tapping the widget opens MainActivity; using the widget id as request code keeps
            // each widget's PendingIntent distinct.
            Intent mainIntent = new Intent(context, MainActivity.class);
            PendingIntent mainPendingIntent = PendingIntent.getActivity(context, widgetId, mainIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.baselayout, mainPendingIntent);

            // Pushes the finished views for this id; nothing on screen changes until this call.
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

}
