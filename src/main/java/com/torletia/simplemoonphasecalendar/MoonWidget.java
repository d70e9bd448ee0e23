/*
 * Draws the moon-phase home-screen widget. For each placed instance it reads preferences, works
 * out the moon age, illumination and whether today matches a new-moon, full-moon or quarter date
 * in the current year, then builds a RemoteViews with text, a phase icon and an optional tint or
 * glow. The icon may be rotated and cropped for tilt or hemisphere. updateWidgets is the one
 * rendering path; onUpdate and two custom broadcast actions in onReceive both call it. The four
 * 36-entry icon arrays are indexed by CoroutineUtils.phaseIndex, and the moonBitmap and hemisphere
 * fields are overwritten on each pass of the loop.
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
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AdUtils;
import unnamed.CoroutineUtils;
import unnamed.MoonPositionUtils;

/**
 * Provider for one widget type; onEnabled and onDisabled keep its "widget_installed_type1" flag in
 * the default preferences so other code can tell whether any instance is placed.
 */
public class MoonWidget extends AppWidgetProvider
{
    /**
     * Rebuilds every instance of this widget from scratch. Settings shared by all instances are
     * read once before the loop; each instance then gets its own RemoteViews, click intent and
     * updateAppWidget call.
     */
    public final void updateWidgets(Context context)
    {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] ids = manager.getAppWidgetIds(new ComponentName(context, MoonWidget.class));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences pref2 = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The "ageshow" default depends on the device language: "0" (moon age) for Japanese, "2"
        // (illumination) for any other language.
        String defaultValue = Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage()) ? "0" : "2";
        // ageshow selects the text under the icon: 0 and 1 show the moon age, 2 and 3 show
        // illumination, 4 hides the text. 0 and 2 use the plain layouts; 1, 3 and 4 use the
        // centered ones.
        int ageshow = Integer.parseInt(pref.getString("ageshow", defaultValue));
        boolean dispMercury = pref.getBoolean("prefkey_mercurywidget", false);
        TimeZone deviceTimezone = TimeZone.getDefault();
        // If no "timezone_id" is stored, the device zone's ID is the fallback, so storedTimezone
        // then equals deviceTimezone.
        TimeZone storedTimezone = TimeZone.getTimeZone(pref2.getString("timezone_id", deviceTimezone.getID()));
        TimeZone timezone;
        if (pref.getBoolean("prefkey_usedevicetimezone", true))
        {
            timezone = deviceTimezone;
        }
        else
        {
            timezone = storedTimezone;
        }
        String age = "";
        for (int id : ids)
        {
            // Read on every pass and kept in the field. Values 2 and 3 force the rotated-icon
            // branch further down, whatever "pref_general" holds.
            hemisphere = Integer.parseInt(pref.getString("hemisphere", "1"));
            // All date fields below come from this one Calendar in the chosen zone, so year,
            // month, day and time stay consistent with each other.
            Calendar c = Calendar.getInstance(timezone);
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based; the +1 gives 1–12, the form the event keys and the
            // "M/D" comparison string use.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DATE);
            int hr = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            age = CoroutineUtils.getMoonAge(timezone);
            boolean updown_flag;
            // Returned as a string; commas are swapped for dots before parsing below, so a decimal
            // comma from the formatter still parses.
            String currentPercentstr = CoroutineUtils.getIllumination(year, month, day, hr, minute, timezone);
            updown_flag = pref.getBoolean("prefkey_dispillumindi_widget", false);
            String updown = "";
            if (updown_flag)
            {
                // compare with the illumination 8 hours earlier to show whether it is waxing or waning
                String lastPercentstr = CoroutineUtils.getIllumination(year, month, day, hr - 8, minute, timezone);
                lastPercentstr = lastPercentstr.replace(",", ".");
                String currentPercentParse = currentPercentstr.replace(",", ".");
                float currentPer = Float.parseFloat(currentPercentParse);
                float lastPer = Float.parseFloat(lastPercentstr);
                // Equal values count as rising. This arrow can be replaced later when today is a
                // new-moon or full-moon date.
                if (currentPer >= lastPer)
                    updown = "\u2191";
                else
                    updown = "\u2193";
            }
            // textColorIndex picks one of four color variants in each layout array, so the stored
            // value must be 0–3.
            int textColorIndex = Integer.parseInt(pref.getString("prefkey_blacktext_widget", "0"));
            int[] layoutType1 = {R.layout.widget_type1, R.layout.widget_type1_white_black,R.layout.widget_type1_black, R.layout.widget_type1_black_white};
            int[] layoutType1Center = {R.layout.widget_type1_center, R.layout.widget_type1_center_white_black, R.layout.widget_type1_center_black, R.layout.widget_type1_center_black_white};
            int layout;
            // Only ageshow 0 and 2 use the plain layouts; every other value, including 4, gets the
            // centered variant.
            if(ageshow == 0 || ageshow == 2)
            {
                layout = layoutType1[textColorIndex];
            }
            else
            {
                layout = layoutType1Center[textColorIndex];
            }
            RemoteViews views1 = new RemoteViews(context.getPackageName(), layout);
            // The Mercury marker is shown only when the preference is on and AdUtils reports 1.
            // The space view it turns on can still be hidden again by the phase-name or ageshow-4
            // branches, which run later and win.
            if (dispMercury)
            {
                if (AdUtils.isMercuryRetrograde(year, month, day, hr, minute, timezone) == 1)
                {
                    views1.setViewVisibility(R.id.mercuryWidget, View.VISIBLE);
                    views1.setViewVisibility(R.id.space, View.VISIBLE);
                }
                else
                {
                    views1.setViewVisibility(R.id.mercuryWidget, View.GONE);
                }
            }
            else
            {
                views1.setViewVisibility(R.id.mercuryWidget, View.GONE);
            }
            // Each slot holds an "M/D" key for an event in the current year; newMoonMinutes and fullMoonMinutes
            // hold that event's time in minutes.
            String[] immonthnew = new String[14];
            String[] immonthfull = new String[14];
            String[] immonth1q = new String[14];
            String[] immonth3q = new String[14];
            int[] fullMoonMinutes = new int[14];
            int[] newMoonMinutes = new int[14];
            // Converts the raw UTC offset to a fraction of a day, e.g. UTC+9 gives 9 / 24 = 0.375.
            // getRawOffset leaves out daylight saving, so DST zones shift events by the standard
            // offset only.
            double tzoffset = 0;
            tzoffset = (double) timezone.getRawOffset() / (1000 * 60 * 60);
            tzoffset = (tzoffset) / 24;
            // The search starts at 28 January of the current year. Fourteen steps of 29 days cover
            // about 406 days, so every event of the year is reached.
            double searchJd = CoroutineUtils.toJulianDate(year, 1, 28, 0);
            double fullMoonJd;
            String[] fullMoonParts;
            // Each pass fills slot j of all four key arrays and both minute arrays. A slot stays
            // null (or 0 minutes) when that event falls outside the current year.
            for (int j = 0; j <= 13; j++)
            {
                fullMoonJd = CoroutineUtils.fullMoon(searchJd);
                fullMoonJd += tzoffset;
                // The new moon is searched from the already shifted full-moon date, so this call
                // must follow the shift above. The quarters are searched from searchJd and shifted
                // afterwards.
                double newMoonJd = CoroutineUtils.newMoon(fullMoonJd);
                double jdate1q = CoroutineUtils.firstQuarter(searchJd);
                double jdate3q = CoroutineUtils.lastQuarter(searchJd);
                fullMoonParts = CoroutineUtils.julianToDate(fullMoonJd, true, timezone);
                String[] newMoonParts = CoroutineUtils.julianToDate(newMoonJd + tzoffset, true, timezone);
                String[] result1q = CoroutineUtils.julianToDate(jdate1q + tzoffset, true, timezone);
                String[] result3q = CoroutineUtils.julianToDate(jdate3q + tzoffset, true, timezone);
                // Only events whose year equals the current year are recorded. Null slots never
                // equal the "M/D" string, so they never match.
                if (Integer.parseInt(newMoonParts[0]) == (year))
                {
                    int hournewint = Integer.parseInt(newMoonParts[3].trim());
                    int minnewint = Integer.parseInt(newMoonParts[4].trim());
                    // Matching against timestr works only if julianToDate gives month and day in
                    // the same form as Integer.toString, with no padding.
                    immonthnew[j] = newMoonParts[1] + "/" + newMoonParts[2];
                    newMoonMinutes[j] = hournewint * 60 + minnewint;
                }
                if (Integer.parseInt(result1q[0]) == (year))
                {
                    immonth1q[j] = result1q[1] + "/" + result1q[2];
                }
                if (Integer.parseInt(result3q[0]) == (year))
                {
                    immonth3q[j] = result3q[1] + "/" + result3q[2];
                }
                if (Integer.parseInt(fullMoonParts[0]) == (year))
                {
                    int hourfullint = Integer.parseInt(fullMoonParts[3].trim());
                    int minfullint = Integer.parseInt(fullMoonParts[4].trim());
                    immonthfull[j] = fullMoonParts[1] + "/" + fullMoonParts[2];
                    fullMoonMinutes[j] = hourfullint * 60 + minfullint;
                }
                // A 29-day step is shorter than a lunar month, so two passes can find the same
                // event. The duplicate key is harmless because the loops below only test equality.
                searchJd += 29;
            }
            String monthstr = Integer.toString(month);
            String daystr = Integer.toString(day);
            // Today's key in the same "M/D" form as the event keys, e.g. 3 March gives "3/3".
            String timestr = monthstr + "/" + daystr;
            String phasestr = "";
            int nowMinutes = 0;
            // timecount rises in step with k, so newMoonMinutes[timecount] is the minutes entry
            // for the key that matched.
            int timecount = 0;
            boolean iconfind = false;
            boolean newfind = false;
            // New moon is checked first, and a match skips the full-moon loop. Before the new-moon
            // minute the arrow points down, at or after it up; this replaces the 8-hour
            // comparison.
            for (int k = 0; k < 14; k++)
            {
                if (timestr.equals(immonthnew[k]))
                {
                    iconfind = true;
                    newfind = true;
                    phasestr = context.getString(R.string.newmoon);
                    nowMinutes = hr * 60 + minute;
                    if (newMoonMinutes[timecount] > nowMinutes)
                    {
                        updown = "\u2193";
                    }
                    else
                    {
                        updown = "\u2191";
                    }
                }
                timecount++;
            }
            if (!newfind)
            {
                timecount = 0;
                // Full-moon arrows are the reverse: up before the full-moon minute, down at or
                // after it.
                for (int k = 0; k < 14; k++)
                {
                    if (timestr.equals(immonthfull[k]))
                    {
                        iconfind = true;
                        phasestr = context.getString(R.string.fullmoon);
                        nowMinutes = hr * 60 + minute;
                        if (fullMoonMinutes[timecount] > nowMinutes)
                        {
                            updown = "\u2191";
                        }
                        else
                        {
                            updown = "\u2193";
                        }
                    }
                    timecount++;
                }
            }
            // Quarter matches only set the name; they leave the arrow as the 8-hour comparison set
            // it.
            if (!iconfind)
            {
                for (int k = 0; k < 14; k++)
                {
                    if (timestr.equals(immonth1q[k]))
                    {
                        iconfind = true;
                        phasestr = context.getString(R.string.firstquarter);
                    }
                }
            }
            if (!iconfind)
            {
                for (int k = 0; k < 14; k++)
                {
                    if (timestr.equals(immonth3q[k]))
                    {
                        iconfind = true;
                        phasestr = context.getString(R.string.lastquarter);
                    }
                }
            }
            boolean dispPhasename = pref.getBoolean("prefkey_phasename", true);
            if (!dispPhasename)
            {
                phasestr = "";
            }
            // An empty name, from no match or from the preference being off, hides the name row
            // and the space. Otherwise the space is shown, except for ageshow 4, which keeps it
            // hidden.
            if (phasestr.equals(""))
            {
                views1.setViewVisibility(R.id.phasename_layout, View.GONE);
                views1.setViewVisibility(R.id.space, View.GONE);
            }
            else
            {
                views1.setViewVisibility(R.id.phasename_layout, View.VISIBLE);
                if(ageshow != 4) views1.setViewVisibility(R.id.space, View.VISIBLE);
            }
            views1.setTextViewText(R.id.phasename, phasestr);
            // Cases 0 and 1, and cases 2 and 3, set the same text. They differ only in the layout
            // chosen earlier.
            switch (ageshow)
            {
            case 0:
                views1.setTextViewText(R.id.ageText, age);
                views1.setViewVisibility(R.id.ageText, View.VISIBLE);
                break;
            case 1:
                views1.setTextViewText(R.id.ageText, age);
                views1.setViewVisibility(R.id.ageText, View.VISIBLE);
                break;
            case 2:
                if (updown_flag)
                {
                    // The arrow goes inside <small> so it renders smaller than the percentage.
                    // Without the arrow flag, plain text with a space before % is used.
                    views1.setTextViewText(R.id.ageText, Html.fromHtml(currentPercentstr + "%" + "<small>" + updown + "</small>", Html.FROM_HTML_MODE_LEGACY));
                }
                else
                {
                    views1.setTextViewText(R.id.ageText, currentPercentstr + " %");
                }
                views1.setViewVisibility(R.id.ageText, View.VISIBLE);
                break;
            case 3:
                if (updown_flag)
                {
                    views1.setTextViewText(R.id.ageText, Html.fromHtml(currentPercentstr + "%" + "<small>" + updown + "</small>", Html.FROM_HTML_MODE_LEGACY));
                }
                else
                {
                    views1.setTextViewText(R.id.ageText, currentPercentstr + " %");
                }
                views1.setViewVisibility(R.id.ageText, View.VISIBLE);
                break;
            case 4:
                views1.setTextViewText(R.id.ageText, "");
                views1.setViewVisibility(R.id.space, View.GONE);
                views1.setViewVisibility(R.id.ageText, View.GONE);
                break;
            }
            // Midnight of the local date plus whole hours only; minutes are dropped. Subtracting
            // tzoffset moves the value from local time back toward UT before phaseIndex reads it.
            double jd = CoroutineUtils.toJulianDate(year, month, day, 0) + hr / 24.0f;
            jd = jd - tzoffset;
            int phaseIndex = CoroutineUtils.phaseIndex(jd);
            // 0xff818181 is the default when no filter color is stored. Together with two other
            // values, it is treated below as "no tint".
            int filterColor = pref2.getInt("filtercolor_apply", 0xff818181);
            boolean lgColor = pref2.getBoolean("color_change", false);
            boolean purColor = pref2.getBoolean("purchase_color", false);
            Calendar current = Calendar.getInstance();
            long nowTime;
            nowTime = current.getTimeInMillis();
            long saveTime;
            saveTime = pref2.getLong("color_time", 0);
            Calendar saveCal = Calendar.getInstance();
            saveCal.setTimeInMillis(saveTime);
            saveTime = saveCal.getTimeInMillis();
            // A "color_time" later than now clears "color_change", both in storage and for this
            // render.
            if (saveTime > nowTime)
            {
                SharedPreferences.Editor editor = pref2.edit();
                editor.putBoolean("color_change", false);
                editor.apply();
                lgColor = false;
            }
            boolean glow = pref2.getBoolean("glow_flag", false);
            boolean shadow = pref.getBoolean("prefkey_widgetshadow", false);
            boolean highRes = pref.getBoolean("prefkey_highimage", false);
            int general = Integer.parseInt(pref.getString("pref_general", "2"));
            // The rotated branch runs when "pref_general" is 1 or hemisphere is 2 or more;
            // otherwise the icon is used unrotated.
            if (general == 1 || hemisphere >= 2)
            {
                double p = MoonPositionUtils.moonInclination(year, month, day, 0, timezone);
                // The cast truncates before negating, e.g. p = 12.7 gives 12 and then -12.
                int mooninclination = (int) (p) * -1;
                // Hemisphere 2 turns the icon by 180 and 3 by 90 on top of the tilt. With
                // "pref_general" 2, the tilt is dropped and a fixed 180 or 90 is used.
                if (hemisphere == 2)
                {
                    mooninclination += 180;
                }
                if (hemisphere == 3)
                {
                    mooninclination += 90;
                }
                if (general == 2 && hemisphere == 2)
                {
                    mooninclination = 180;
                }
                if (general == 2 && hemisphere == 3)
                {
                    mooninclination = 90;
                }
                // crop offsets (in 292px image units) that remove the margin added by rotating the image
                float[] cropOffsets = {0f, 2f, 4f, 6.5f, 9f, 11.5f, 13.5f, 16f, 18f, 20f, 22.5f, 24.5f, 26.5f, 28.5f, 30.5f, 32.5f, 34f, 36f, 37.5f, 39f, 40.5f, 42f, 43.5f, 45f, 46.5f, 47.5f};
                // The shadow preference picks the hemi icon set, the resolution preference the x
                // or l variant. The same four-way choice is repeated in the unrotated branch.
                if (shadow)
                {
                    if (highRes)
                    {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), hemiIconsExtra[phaseIndex]);
                    }
                    else
                    {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), hemiIconsLow[phaseIndex]);
                    }
                }
                else
                {
                    if (highRes)
                    {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), phaseIconsExtra[phaseIndex]);
                    }
                    else
                    {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), phaseIconsLow[phaseIndex]);
                    }
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(mooninclination);
                int mww = moonBitmap.getWidth();
                // The icons are treated as square, so the width serves as the height too.
                int mHeight = moonBitmap.getWidth();
                // This scales the 292 px offsets to the actual icon width. For example, a 584 px
                // icon gives cropScale = 2, so a 25° tilt crops 47.5 × 2 = 95 px.
                float cropScale = (float) mww / 292.0f;
                int mref = Math.abs(mooninclination);
                // cropOffsets has 26 entries, so the index is clamped to 25; any larger tilt reuses the
                // last offset.
                if (mref > 25) mref = 25;
                int diff = (int) (cropOffsets[mref] * cropScale);
                // For hemisphere 2 the crop comes from the tilt's distance from 180, e.g. an angle
                // of 168 gives mref 12, so 26.5 × cropScale.
                if (general == 1 && hemisphere == 2)
                {
                    mref = Math.abs(mooninclination - 180);
                    if (mref > 25) mref = 25;
                    diff = (int) (cropOffsets[mref] * cropScale);
                }
                // A fixed turn of 180 or 90 degrees keeps a square bitmap the same size, so no
                // crop is needed.
                if (general == 2 && hemisphere == 2)
                {
                    diff = 0;
                }
                if (general == 1 && hemisphere == 3)
                {
                    mref = Math.abs(mooninclination - 90);
                    if (mref > 25) mref = 25;
                    diff = (int) (cropOffsets[mref] * cropScale);
                }
                if (general == 2 && hemisphere == 3)
                {
                    diff = 0;
                }
                // The first call rotates and enlarges the bounds. The second cuts an
                // mww-by-mHeight window starting diff pixels in on both axes, which centers it.
                moonBitmap = Bitmap.createBitmap(moonBitmap, 0, 0, mww, mHeight, matrix, true);
                moonBitmap = Bitmap.createBitmap(moonBitmap, diff, diff, mww, mHeight, null, true);
            }
            else
            {
                if (shadow)
                {
                    if (highRes)
                    {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), hemiIconsExtra[phaseIndex]);
                    }
                    else
                    {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), hemiIconsLow[phaseIndex]);
                    }
                }
                else
                {
                    if (highRes)
                    {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), phaseIconsExtra[phaseIndex]);
                    }
                    else
                    {
                        moonBitmap = BitmapFactory.decodeResource(context.getResources(), phaseIconsLow[phaseIndex]);
                    }
                }
            }
            // A tint or glow is applied only when "color_change" or "purchase_color" is set.
            if (lgColor || purColor)
            {
                // && binds tighter than ||, so glow alone is enough. Without glow, the color must
                // differ from all three listed values.
                if ((filterColor != 0xff000000) && (filterColor != 0xff818181) && (filterColor != 0xff808080) || glow)
                {
                    // Mode 0 tints with SCREEN; every other stored mode uses OVERLAY.
                    int mode = pref2.getInt("filtermode_apply", 0);
                    int alpha = pref2.getInt("filteralpha_apply", 255);
                    // This builds the tint from the stored alpha byte and the RGB of filterColor.
                    // For example, alpha 128 and 0xff3366cc give "80" + "3366cc" = 0x803366cc.
                    // Long.parseLong is used because values of 0x80000000 and above overflow
                    // Integer.parseInt; the int cast keeps the bit pattern.
                    String alphaHex = Integer.toHexString(alpha);
                    String rgbHex = Integer.toHexString(filterColor);
                    // Drops the first two hex digits, which for an opaque color such as 0xff3366cc
                    // are its alpha byte, leaving "3366cc".
                    rgbHex = rgbHex.substring(2);
                    alphaHex = alphaHex + rgbHex;
                    int tintColor = (int) Long.parseLong(alphaHex, 16);
                    Paint haloPaint = new Paint();
                    Paint tintPaint = new Paint();
                    int mw = moonBitmap.getWidth();
                    int mh = moonBitmap.getWidth();
                    Bitmap mBitmap2;
                    // If moonBitmap is set, it is copied at the same size. Otherwise the icon is
                    // decoded again with the same shadow and resolution rules.
                    if (moonBitmap != null)
                    {
                        mBitmap2 = Bitmap.createScaledBitmap(moonBitmap, mw, mh, true);
                    }
                    else
                    {
                        if (shadow)
                        {
                            Bitmap mBitmap1;
                            if (highRes)
                            {
                                mBitmap1 = BitmapFactory.decodeResource(context.getResources(), hemiIconsExtra[phaseIndex]);
                            }
                            else
                            {
                                mBitmap1 = BitmapFactory.decodeResource(context.getResources(), hemiIconsLow[phaseIndex]);
                            }
                            mBitmap2 = Bitmap.createScaledBitmap(mBitmap1, mw, mh, true);
                        }
                        else
                        {
                            Bitmap mBitmap1;
                            if (highRes)
                            {
                                mBitmap1 = BitmapFactory.decodeResource(context.getResources(), phaseIconsExtra[phaseIndex]);
                            }
                            else
                            {
                                mBitmap1 = BitmapFactory.decodeResource(context.getResources(), phaseIconsLow[phaseIndex]);
                            }
                            mBitmap2 = Bitmap.createScaledBitmap(mBitmap1, mw, mh, true);
                        }
                    }
                    final float scale = context.getResources().getDisplayMetrics().density;
                    int[] offsetXY = new int[2];
                    int maskSize;
                    // The blur radius is 26 dp for high-resolution icons and 14 dp otherwise,
                    // scaled by density, so the halo keeps a similar look on any screen.
                    if (highRes)
                    {
                        maskSize = 26;
                    }
                    else
                    {
                        maskSize = 14;
                    }
                    haloPaint.setColor(Color.WHITE);
                    haloPaint.setMaskFilter(new BlurMaskFilter(maskSize * scale, BlurMaskFilter.Blur.NORMAL));
                    Bitmap src3;
                    if (glow)
                    {
                        // extractAlpha with a blurring paint returns a blurred alpha mask larger
                        // than the source. It writes into offsetXY the position to draw that mask
                        // at, usually negative so the halo stays centered.
                        Bitmap extractBitmap = mBitmap2.extractAlpha(haloPaint, offsetXY);
                        src3 = extractBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        if (!src3.isPremultiplied()) src3.setPremultiplied(true);
                    }
                    else
                    {
                        src3 = mBitmap2.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    final Bitmap src1 = mBitmap2.copy(Bitmap.Config.ARGB_8888, true);
                    // result starts as a copy of the moon, then gets the halo and the tinted moon
                    // drawn over it in that order.
                    final Bitmap result = Bitmap.createScaledBitmap(src1, mw, mh, true);
                    final Canvas c2 = new Canvas(result);
                    // SRC_IN limits the tinted moon to pixels that already have alpha in result,
                    // so the tint never spills past the existing shape.
                    tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    switch (mode)
                    {
                    case 0:
                        tintPaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SCREEN));
                        break;
                    default:
                        tintPaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.OVERLAY));
                        break;
                    }
                    tintPaint.setAlpha(alpha);
                    // haloPaint is white with a blur, so this draws a soft white glow, or a
                    // blurred copy of the moon when glow is off, before the tinted layer goes on
                    // top.
                    c2.drawBitmap(src3, offsetXY[0], offsetXY[1], haloPaint);
                    c2.drawBitmap(mBitmap2, 0, 0, tintPaint);
                    // Only the composed bitmap is sent; the untinted moonBitmap is used only on
                    // the two fallback paths below.
                    views1.setImageViewBitmap(R.id.moonimg, result);
                }
                else
                {
                    views1.setImageViewBitmap(R.id.moonimg, moonBitmap);
                }
            }
            else
            {
                views1.setImageViewBitmap(R.id.moonimg, moonBitmap);
            }
            Intent launchIntent = new Intent(context, MainActivity.class);
            // The widget id is the request code, so each instance gets its own PendingIntent. All
            // of them open MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_IMMUTABLE);
            views1.setOnClickPendingIntent(R.id.baselayout, pendingIntent);
            manager.updateAppWidget(id, views1);
        }
    }

    /**
     * Indexed by phaseIndex, so each of the four arrays needs the same 36 entries, 0–35, in the
     * same phase order.
     */
    public final int[] phaseIconsLow =
            new int[]{R.drawable.p0l, R.drawable.p1l, R.drawable.p2l, R.drawable.p3l, R.drawable.p4l, R.drawable.p5l, R.drawable.p6l, R.drawable.p7l, R.drawable.p8l, R.drawable.p9l,
                    R.drawable.p10l, R.drawable.p11l, R.drawable.p12l, R.drawable.p13l, R.drawable.p14l, R.drawable.p15l, R.drawable.p16l, R.drawable.p17l, R.drawable.p18l, R.drawable.p19l,
                    R.drawable.p20l, R.drawable.p21l, R.drawable.p22l, R.drawable.p23l, R.drawable.p24l, R.drawable.p25l, R.drawable.p26l, R.drawable.p27l, R.drawable.p28l, R.drawable.p29l,
                    R.drawable.p30l, R.drawable.p31l, R.drawable.p32l, R.drawable.p33l, R.drawable.p34l, R.drawable.p35l};

    public final int[] hemiIconsLow =
            new int[]{R.drawable.h0l, R.drawable.h1l, R.drawable.h2l, R.drawable.h3l, R.drawable.h4l, R.drawable.h5l, R.drawable.h6l, R.drawable.h7l, R.drawable.h8l, R.drawable.h9l,
                    R.drawable.h10l, R.drawable.h11l, R.drawable.h12l, R.drawable.h13l, R.drawable.h14l, R.drawable.h15l, R.drawable.h16l, R.drawable.h17l, R.drawable.h18l, R.drawable.h19l,
                    R.drawable.h20l, R.drawable.h21l, R.drawable.h22l, R.drawable.h23l, R.drawable.h24l, R.drawable.h25l, R.drawable.h26l, R.drawable.h27l, R.drawable.h28l, R.drawable.h29l,
                    R.drawable.h30l, R.drawable.h31l, R.drawable.h32l, R.drawable.h33l, R.drawable.h34l, R.drawable.h35l};

    public final int[] phaseIconsExtra =
            new int[]{R.drawable.p0x, R.drawable.p1x, R.drawable.p2x, R.drawable.p3x, R.drawable.p4x, R.drawable.p5x, R.drawable.p6x, R.drawable.p7x, R.drawable.p8x, R.drawable.p9x,
                    R.drawable.p10x, R.drawable.p11x, R.drawable.p12x, R.drawable.p13x, R.drawable.p14x, R.drawable.p15x, R.drawable.p16x, R.drawable.p17x, R.drawable.p18x, R.drawable.p19x,
                    R.drawable.p20x, R.drawable.p21x, R.drawable.p22x, R.drawable.p23x, R.drawable.p24x, R.drawable.p25x, R.drawable.p26x, R.drawable.p27x, R.drawable.p28x, R.drawable.p29x,
                    R.drawable.p30x, R.drawable.p31x, R.drawable.p32x, R.drawable.p33x, R.drawable.p34x, R.drawable.p35x};

    public final int[] hemiIconsExtra =
            new int[]{R.drawable.h0x, R.drawable.h1x, R.drawable.h2x, R.drawable.h3x, R.drawable.h4x, R.drawable.h5x, R.drawable.h6x, R.drawable.h7x, R.drawable.h8x, R.drawable.h9x,
                    R.drawable.h10x, R.drawable.h11x, R.drawable.h12x, R.drawable.h13x, R.drawable.h14x, R.drawable.h15x, R.drawable.h16x, R.drawable.h17x, R.drawable.h18x, R.drawable.h19x,
                    R.drawable.h20x, R.drawable.h21x, R.drawable.h22x, R.drawable.h23x, R.drawable.h24x, R.drawable.h25x, R.drawable.h26x, R.drawable.h27x, R.drawable.h28x, R.drawable.h29x,
                    R.drawable.h30x, R.drawable.h31x, R.drawable.h32x, R.drawable.h33x, R.drawable.h34x, R.drawable.h35x};

    /**
     * Shared by every pass of the loop in updateWidgets, so each instance must load its own bitmap
     * before reading it.
     */
    public Bitmap moonBitmap;
    public int hemisphere;

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        super.onReceive(context, intent);
        if (intent.getAction() != null && intent.getAction().equals("ActionReceiverRefresh"))
        {
            updateWidgets(context);
        }
        if (intent.getAction() != null && intent.getAction().equals("ActionReceiverRefresh_trialend"))
        {
            updateWidgets(context);
        }
    }

    @Override
    public final void onUpdate(final Context context, final AppWidgetManager manager, final int[] ids)
    {
        super.onUpdate(context, manager, ids);
        try
        {
            updateWidgets(context);
        }
        catch (Exception ignored)
        {

        }
    }

    @Override
    public final void onEnabled(final Context context)
    {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEdit = defaultSharedPreferences.edit();
        prefEdit.putBoolean("widget_installed_type1", true);
        prefEdit.apply();
    }

    @Override
    public final void onDisabled(final Context context)
    {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEdit = defaultSharedPreferences.edit();
        prefEdit.putBoolean("widget_installed_type1", false);
        if (!defaultSharedPreferences.getBoolean("widget_installed_type2", false))
        {
            //ウィジットがもうないときはアップデートチェックのNotificationもオフ
            prefEdit.putBoolean("prefkey_updateassist", false);
            WorkManager workManager = WorkManager.getInstance(context);
            workManager.cancelAllWorkByTag("notification_widgetworker");
        }
        // Both preference changes are applied together here, after any work cancellation.
        prefEdit.apply();
    }
}
