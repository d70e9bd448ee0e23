/*
 * Lets the user pick a tint colour, alpha and blend mode for moon images, previews them on two
 * moon bitmaps, then stores them as the applied colour along with calendar background colours
 * derived from its hue. onCreate copies the last applied values into the working keys of the
 * "pref" store, wires buttons, checkboxes and seek bars to listener objects, and draws the first
 * preview. updatePreview writes the working colour and redraws both previews and the slider
 * labels. applyFilter copies the working values to the *_apply keys, sends a refresh action to
 * both widget classes and may start a 30-minute trial. The static hsvValues and filterAlpha hold
 * the slider state between calls, and onResume sets applyAllowed and the apply button's look,
 * which applyFilter later reads.
 */
package com.torletia.simplemoonphasecalendar;

import ads_mobile_sdk.by2;

import android.app.ActivityManager;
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
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import unnamed.AdLoadCallback;
import unnamed.CheckedChangeHandler;
import unnamed.ColorPickerActionListener;
import unnamed.ColorPickerRunnable;
import unnamed.DialogCancelListener;
import unnamed.RewardEarnedListener;
import unnamed.RewardedAdLauncher;
import unnamed.SeekChangeListener;

public class ColorPickerActivity extends AppCompatActivity {
    /**
     * Hue (0 to 360), saturation and brightness (0 to 1) of the colour being edited; it is static,
     * so it outlives this instance, and updateSliderLabels turns it into seek bar positions.
     */
    public static final float[] hsvValues = new float[3];
    /**
     * Alpha from 0 to 255 used for the previews and stored on apply; onCreate restores it from
     * filteralpha_apply, with 255 as the default.
     */
    public static int filterAlpha;
    /**
     * Two stored colour slots read by selectColorSlot; both start at 0, which is fully transparent
     * black.
     */
    public static int savedColorA = 0;
    public static int savedColorB = 0;
    /**
     * Free system memory in megabytes, filled in by onCreate.
     */
    public static int availableMemoryMb = 0;
    /**
     * For users without the colour purchase, onResume resets this to true and clears it only when
     * the button offers the video trial; applyFilter starts a trial when it is false and the
     * network is up.
     */
    public boolean applyAllowed = true;
    public Button modeButton;
    public SharedPreferences prefs;
    public CheckBox glowCheckBox;
    public CheckBox shadowCheckBox;
    public TextView applyButton;
    /**
     * True once a colour trial is running; onCreate loads it from color_change and applyFilter
     * sets it, and onResume uses it to pick the apply button's look.
     */
    public boolean colorChangePending;
    public FirebaseAnalytics analytics;
    public boolean analyticsOptOut;
    public RewardedAdLauncher adRequester;
    public AlertDialog progressDialog;
    public boolean purchasedColor = false;
    public boolean purchasedNoAds = false;
    /**
     * Working bitmaps of the two previews. glowSourceBitmap and glowMaskBitmap hold extracted
     * alpha masks, and only when glow is on. glowBitmap and glowMaskCopy are the layers drawn
     * under the tint, and shadowBitmap and shadowPreviewBitmap are the finished images set into
     * the two image views.
     */
    public Bitmap glowSourceBitmap;
    public Bitmap glowBitmap;
    public Bitmap shadowBitmap;
    public Bitmap glowMaskBitmap;
    public Bitmap glowMaskCopy;
    public Bitmap shadowPreviewBitmap;
    public boolean adLoadCancelled = false;
    public SeekBar hueSeekBar;
    public SeekBar saturationSeekBar;
    public SeekBar brightnessSeekBar;
    public SeekBar transparencySeekBar;
    public TextView hueLabel;
    public TextView saturationLabel;
    public TextView brightnessLabel;
    public TextView transparencyLabel;
    public SharedPreferences defaultPrefs;

    /**
     * Returns true only if a connectivity service exists and the active network is usable. From
     * Android Q on, a cellular, Wi-Fi or Ethernet transport counts and any other transport on its
     * own returns false; before Q, the older NetworkInfo connected state decides.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network net = cm.getActiveNetwork();
                NetworkCapabilities caps = cm.getNetworkCapabilities(net);
                // A missing capability set for the active network counts as offline.
                if (caps == null) return false;
                return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            } else {
                // Any exception from the older API is reported as offline instead of reaching the
                // caller.
                try {
                    @SuppressWarnings("deprecation")
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork == null) return false;
                    return activeNetwork.isConnected();
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Takes the colour, alpha and mode picked on this screen and makes them the applied ones,
     * derives the calendar background colours, refreshes both widgets, and frees the bitmaps the
     * previews were drawn from. With trialMode 1 the screen closes afterwards; any other value
     * keeps it open and shows the trial-on button.
     */
    public final void applyFilter(int trialMode) {
        // One editor is reused for every write below; each apply() commits the puts made since the
        // previous one.
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Avvia la prova colore di 30 minuti per chi non ha acquistato il colore.
        if (!purchasedColor && (isNetworkAvailable(this) && !applyAllowed || purchasedNoAds)) {
            // && binds tighter than ||, so this runs when the colour is not purchased and either
            // the network is up with applyAllowed false, or the no-ads purchase is held; a
            // purchased colour never starts the trial.
            colorChangePending = true;
            // The worker is queued to run once, 30 minutes from now.
            OneTimeWorkRequest workRequest =
                    new OneTimeWorkRequest.Builder(WidgetColorTrialWorker.class)
                            .setInitialDelay(30, TimeUnit.MINUTES)
                            .build();
            WorkManager.getInstance(this).enqueue(workRequest);
            boolean colorChange = true;
            // The end stamp is the start plus 30 minutes, both in epoch milliseconds: a start at
            // 10:00 stores an end at 10:30.
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            prefsEditor.putBoolean("color_change", colorChange);
            prefsEditor.putLong("color_time", now.getTimeInMillis());
            prefsEditor.putLong("trial_colorchange_str", now.getTimeInMillis());
            now.add(Calendar.MINUTE, 30);
            prefsEditor.putLong("trial_colorchange_end", now.getTimeInMillis());
            prefsEditor.apply();
        }

        // Reads the working colour and mode that updatePreview and setScreenMode write, not the
        // applied ones; the defaults are 0xFF818181 and mode 1.
        int filterColor = prefs.getInt("filtercolor", 0xFF818181);
        int filterMode = prefs.getInt("filtermode", 1);

        // These *_apply keys are what onCreate restores the next time the screen opens.
        prefsEditor.putInt("filtercolor_apply", filterColor);
        prefsEditor.putInt("filteralpha_apply", filterAlpha);
        prefsEditor.putInt("filtermode_apply", filterMode);
        prefsEditor.apply();

        // Sfondi del calendario derivati dalla tinta del filtro (grigi se senza saturazione).
        float[] colorHSV = new float[3];
        // Only the hue of the filter colour is kept, while saturation and brightness are fixed per
        // background. For example, a hue of 210 gives the day background HSV(210, 0.35, 0.11) and
        // the plus1 to plus3 shades HSV(210, 0.25, 0.14), (210, 0.18, 0.18) and (210, 0.15, 0.21).
        Color.colorToHSV(filterColor, colorHSV);
        float saturationPlus1;
        float saturationPlus2;
        float saturationPlus3;
        // After this block colorHSV[1] is exactly 0 or 0.35, so the later zero checks on it still
        // tell whether the original colour had no saturation.
        if (colorHSV[1] == 0.0F) {
            colorHSV[1] = 0.0F;
            saturationPlus1 = 0.0F;
            saturationPlus2 = 0.0F;
            saturationPlus3 = 0.0F;
        } else {
            colorHSV[1] = 0.35F;
            saturationPlus1 = 0.25F;
            saturationPlus2 = 0.18F;
            saturationPlus3 = 0.15F;
        }
        colorHSV[2] = 0.11F;

        int calendarbg_day = Color.HSVToColor(new float[]{colorHSV[0], colorHSV[1], 0.11F});
        int calendarbg_day_plus1 = Color.HSVToColor(new float[]{colorHSV[0], saturationPlus1, 0.14F});
        int calendarbg_day_plus2 = Color.HSVToColor(new float[]{colorHSV[0], saturationPlus2, 0.18F});
        int calendarbg_day_plus3 = Color.HSVToColor(new float[]{colorHSV[0], saturationPlus3, 0.21F});

        prefsEditor.putInt("calendarbg_day", calendarbg_day);
        prefsEditor.putInt("calendarbg_day_plus1", calendarbg_day_plus1);
        prefsEditor.putInt("calendarbg_day_plus2", calendarbg_day_plus2);
        prefsEditor.putInt("calendarbg_day_plus3", calendarbg_day_plus3);
        prefsEditor.apply();

        // Week background: same hue and saturation rule, at brightness 0.31.
        float[] CalendarBg_colorHSV = new float[3];
        Color.colorToHSV(filterColor, CalendarBg_colorHSV);
        if (colorHSV[1] == 0.0F) {
            CalendarBg_colorHSV[1] = 0.0F;
        } else {
            CalendarBg_colorHSV[1] = 0.35F;
        }
        CalendarBg_colorHSV[2] = 0.31F;
        prefsEditor.putInt("calendarbg_week", Color.HSVToColor(CalendarBg_colorHSV));
        prefsEditor.apply();

        // Today's background at brightness 0.41 and the tap background at 0.34, both from the same
        // hue and saturation.
        Color.colorToHSV(filterColor, CalendarBg_colorHSV);
        if (colorHSV[1] == 0.0F) {
            CalendarBg_colorHSV[1] = 0.0F;
        } else {
            CalendarBg_colorHSV[1] = 0.35F;
        }
        CalendarBg_colorHSV[2] = 0.41F;
        int calendarbg_today = Color.HSVToColor(CalendarBg_colorHSV);
        int calendarbg_tap = Color.HSVToColor(new float[]{CalendarBg_colorHSV[0], CalendarBg_colorHSV[1], 0.34F});
        prefsEditor.putInt("calendarbg_today", calendarbg_today);
        prefsEditor.putInt("calendarbg_tap", calendarbg_tap);
        prefsEditor.apply();

        Color.colorToHSV(filterColor, CalendarBg_colorHSV);

        // La domenica usa una tinta diversa secondo la tinta del filtro.
        float hue = colorHSV[0];
        int bg_color_sunday;
        // Hues above 285 or below 18 give hue 38 at brightness 0.4 or 0.43, and 18 up to 35 gives
        // hue 35. Anything else gives hue 0. For example, a hue of 300 yields HSV(38, 0.39, 0.4)
        // and a hue of 120 yields HSV(0, 0.29, 0.4).
        if (hue > 285.0F) {
            bg_color_sunday = Color.HSVToColor(new float[]{38.0F, 0.39F, 0.4F});
        } else if (hue < 18.0F) {
            bg_color_sunday = Color.HSVToColor(new float[]{38.0F, 0.39F, 0.43F});
        } else if (hue >= 18.0F && hue < 35.0F) {
            bg_color_sunday = Color.HSVToColor(new float[]{35.0F, 0.54F, 0.45F});
        } else {
            bg_color_sunday = Color.HSVToColor(new float[]{0.0F, 0.29F, 0.4F});
        }
        // A colourless filter always ends with HSV(0, 0.29, 0.4), whatever its hue reads.
        if (colorHSV[1] == 0.0F) {
            bg_color_sunday = Color.HSVToColor(new float[]{0.0F, 0.29F, 0.4F});
        }

        prefsEditor.putInt("calendarbg_sunday", bg_color_sunday);
        prefsEditor.apply();

        // Dialog background: same hue and saturation rule at brightness 0.11, which gives the same
        // colour as calendarbg_day.
        float[] CalendarBg_colorHSV2 = new float[3];
        Color.colorToHSV(filterColor, CalendarBg_colorHSV2);
        if (colorHSV[1] == 0.0F) {
            CalendarBg_colorHSV2[1] = 0.0F;
        } else {
            CalendarBg_colorHSV2[1] = 0.35F;
        }
        CalendarBg_colorHSV2[2] = 0.11F;
        int dialogBgColor = Color.HSVToColor(CalendarBg_colorHSV2);

        prefsEditor.putInt("calendarbg_dialog", dialogBgColor);
        prefsEditor.apply();
        // Only a preview drawn with glow on assigns glowSourceBitmap, and that same path fills
        // glowBitmap, glowMaskBitmap and glowMaskCopy, so they are recycled together here.
        if (glowSourceBitmap != null) {
            glowSourceBitmap.recycle();
            glowSourceBitmap = null;
            glowBitmap.recycle();
            glowBitmap = null;
            // The two previews the image views still show are only let go, not recycled: the
            // screen may stay open and draw them again.
            shadowBitmap = null;
            glowMaskBitmap.recycle();
            glowMaskBitmap = null;
            glowMaskCopy.recycle();
            glowMaskCopy = null;
            shadowPreviewBitmap = null;
        }

        // Explicit broadcasts with the ActionReceiverRefresh action, one addressed to each widget
        // class.
        Intent widgetIntent = new Intent(this, MoonWidget.class);
        widgetIntent.setAction("ActionReceiverRefresh");
        sendBroadcast(widgetIntent);
        Intent widgetIntent2 = new Intent(this, MoonWidget_type2.class);
        widgetIntent2.setAction("ActionReceiverRefresh");
        sendBroadcast(widgetIntent2);

        if (trialMode == 1) {
            finish();
        } else {
            // When the screen stays open, the button takes the trial-on text and background, the
            // same look onResume gives it while a trial is pending.
            applyButton.setText(getString(R.string.apply_tron));
            applyButton.setBackgroundResource(R.drawable.button_ok_trialon);
        }
    }

    /**
     * Salva il colore del filtro e aggiorna l'anteprima.
     */
    public final void updatePreview(int filterColor, int alpha) {
        // The colour and alpha are saved before any bitmap work, so they persist even if drawing
        // runs out of memory and the catch below only shows a dialog.
        try {
            int mode = prefs.getInt("filtermode", 1);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt("filtercolor", filterColor);
            prefsEditor.putInt("filteralpha", alpha);
            prefsEditor.apply();
            // toHexString drops leading zeros, so cutting two characters removes the alpha byte
            // only when that byte is 0x10 or more; for 0xFF406080 the string "ff406080" becomes
            // "406080".
            String hex = Integer.toHexString(filterColor);
            String displayedColorCode = hex.substring(2);

            // Three codes are swapped for fixed display strings; only the label text changes, not
            // the saved colour.
            if (displayedColorCode.equals("3f6080")) {
                displayedColorCode = "406080";
            }
            if (displayedColorCode.equals("80743f")) {
                displayedColorCode = "807540";
            }
            if (displayedColorCode.equals("80443f")) {
                displayedColorCode = "804540";
            }
            TextView colorViewHex = findViewById(R.id.TextView_color);
            colorViewHex.setText(getString(R.string.colorcode) + ": #" + displayedColorCode);

            // Stato preferenze usato per costruire l'anteprima.
            boolean prefGlow = prefs.getBoolean("glow_flag", false);
            // Shadow and image quality come from the default preference store, while glow comes
            // from the "pref" store.
            boolean prefWidgetShadow = defaultPrefs.getBoolean("prefkey_widgetshadow", false);
            boolean highQuality = defaultPrefs.getBoolean("prefkey_highimage", false);

            // Calcola il colore effettivo con l'alfa corrente per l'anteprima.
            String colorHexCode = Integer.toHexString(filterColor).substring(2); // rimuove alfa
            // Rebuilds the colour with the given alpha in front: alpha 200 and colour 0xFF406080
            // give "c8" plus "406080", which parses to 0xC8406080.
            String alphaHex = Integer.toHexString(alpha);
            // Rimuove l'alfa ARGB, aggiunge l'alfa passato dall'utente
            String alphaColorHex = alphaHex + colorHexCode;
            // The string is parsed as a long because values with an alpha of 0x80 or more exceed
            // int's positive range; the cast keeps the 32-bit pattern.
            int colorInt = (int) Long.parseLong(alphaColorHex, 16);

            int firstQuarterIcon;
            int firstQuarterHemiIcon;
            int fullMoonIcon;
            int lastQuarterIcon;
            int lastQuarterHemiIcon;
            // prefkey_highimage only chooses between the two icon sets; the previews are scaled to
            // 294 by 294 either way.
            if (!highQuality) {
                firstQuarterIcon = R.drawable.p9l;
                firstQuarterHemiIcon = R.drawable.h9l;
                fullMoonIcon = R.drawable.p18l;
                lastQuarterIcon = R.drawable.p27l;
                lastQuarterHemiIcon = R.drawable.h27l;
            } else {
                firstQuarterIcon = R.drawable.p9x;
                firstQuarterHemiIcon = R.drawable.h9x;
                fullMoonIcon = R.drawable.p18x;
                lastQuarterIcon = R.drawable.p27x;
                lastQuarterHemiIcon = R.drawable.h27x;
            }

            // Hemisphere "2" rotates the first-quarter image 180 degrees, "3" rotates the
            // last-quarter image 90 degrees, and any other number shows the first-quarter image
            // unrotated; the shadow setting swaps in the Hemi variant of each icon.
            String hemisphereName = defaultPrefs.getString("hemisphere", "1");
            int hemisphere = Integer.parseInt(hemisphereName);
            Bitmap rotated;

            // Ruota l'immagine secondo l'impostazione emisfero.
            if (hemisphere == 2) {
                Matrix setm = new Matrix();
                setm.postRotate(180);
                Bitmap preset = null;
                if (prefWidgetShadow) {
                    preset = BitmapFactory.decodeResource(getResources(),
                            firstQuarterHemiIcon);
                } else {
                    preset = BitmapFactory.decodeResource(getResources(),
                            firstQuarterIcon);
                }
                // The rotation is applied while copying from the decoded image, then the result is
                // scaled to the preview size.
                rotated = Bitmap.createBitmap(preset, 0, 0,
                        preset.getWidth(), preset.getWidth(),
                        setm, true);
                rotated = Bitmap.createScaledBitmap(rotated, 294, 294, true);
            } else if (hemisphere == 3) {
                Matrix setm = new Matrix();
                setm.postRotate(90);
                Bitmap preset = null;
                if (prefWidgetShadow) {
                    preset = BitmapFactory.decodeResource(getResources(),
                            lastQuarterHemiIcon);
                } else {
                    preset = BitmapFactory.decodeResource(getResources(),
                            lastQuarterIcon);
                }
                rotated = Bitmap.createBitmap(preset, 0, 0,
                        preset.getWidth(), preset.getWidth(),
                        setm, true);
                rotated = Bitmap.createScaledBitmap(rotated, 294, 294, true);
            } else {
                Bitmap preset = null;
                if (prefWidgetShadow) {
                    preset = BitmapFactory.decodeResource(getResources(),
                            firstQuarterHemiIcon);
                } else {
                    preset = BitmapFactory.decodeResource(getResources(),
                            firstQuarterIcon);
                }
                rotated = Bitmap.createScaledBitmap(preset, 294, 294, true);
            }

            ImageView img;
            img = findViewById(R.id.imageView);

            // Compone l'anteprima con il colore del filtro; il colore predefinito in overlay resta senza tinta.
            int[] glowOffset = new int[2];
            // colorInt includes alpha, so this matches only at alpha 255. With overlay mode and
            // either neutral grey, the plain image is shown and no glow or copy bitmaps are made
            // for this preview.
            if ((colorInt == 0xFF818181 || colorInt == 0xFF808080) && mode == 1) {
                img.setImageBitmap(rotated);
            } else {
                Paint blurPaint = new Paint();
                Paint coloredpaint = new Paint();
                BlurMaskFilter bMF = new BlurMaskFilter(18, BlurMaskFilter.Blur.NORMAL);
                blurPaint.setMaskFilter(bMF);

                if (prefGlow) {
                    // extractAlpha with the 18 px blur returns a larger bitmap. glowOffset receives the
                    // offset needed to draw it centred over the original. When glow is off, glowOffset
                    // stays 0,0 and the copy is drawn unshifted.
                    glowSourceBitmap = rotated.extractAlpha(blurPaint, glowOffset);
                    glowBitmap = glowSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    if (!glowBitmap.isPremultiplied()) glowBitmap.setPremultiplied(true);
                } else {
                    glowBitmap = rotated.copy(Bitmap.Config.ARGB_8888, true);
                }
                // The copy of the rotated image becomes the canvas target, so the moon's own
                // pixels are the destination that the tint is clipped to.
                shadowBitmap = rotated.copy(Bitmap.Config.ARGB_8888, true);
                shadowBitmap = Bitmap.createScaledBitmap(shadowBitmap, 294, 294, true);
                Canvas tempCanvas = new Canvas(shadowBitmap);
                // SRC_IN keeps the tinted source only where the destination already has coverage,
                // which keeps the tint inside the moon shape. Mode 0 screens the colour, any other
                // mode overlays it, and alpha sets its strength.
                coloredpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                if (mode == 0) {
                    coloredpaint.setColorFilter(new PorterDuffColorFilter(colorInt, PorterDuff.Mode.SCREEN));
                } else {
                    coloredpaint.setColorFilter(new PorterDuffColorFilter(colorInt, PorterDuff.Mode.OVERLAY));
                }
                coloredpaint.setAlpha(alpha);
                // The blurred glow layer is drawn first, so the tinted image lands on top of it.
                tempCanvas.drawBitmap(glowBitmap, glowOffset[0], glowOffset[1], blurPaint);
                tempCanvas.drawBitmap(rotated, 0, 0, coloredpaint);
                img.setImageBitmap(shadowBitmap);
            }

            // Seconda anteprima, ruotata secondo l'impostazione emisfero.
            if (hemisphere == 2) {
                Matrix setm = new Matrix();
                setm.postRotate(180);
                Bitmap preset = BitmapFactory.decodeResource(getResources(),
                        fullMoonIcon);
                rotated = Bitmap.createBitmap(preset, 0, 0,
                        preset.getWidth(), preset.getWidth(),
                        setm, true);
                rotated = Bitmap.createScaledBitmap(rotated, 294, 294, true);
            } else if (hemisphere == 3) {
                Matrix setm = new Matrix();
                setm.postRotate(90);
                Bitmap preset = BitmapFactory.decodeResource(getResources(),
                        fullMoonIcon);
                rotated = Bitmap.createBitmap(preset, 0, 0,
                        preset.getWidth(), preset.getWidth(),
                        setm, true);
                rotated = Bitmap.createScaledBitmap(rotated, 294, 294, true);
            } else {
                Bitmap preset = BitmapFactory.decodeResource(getResources(),
                        fullMoonIcon);
                rotated = Bitmap.createScaledBitmap(preset, 294, 294, true);
            }

            Paint blurPaint2 = new Paint();

            Paint coloredpaint2 = new Paint();
            ImageView img2;
            img2 = findViewById(R.id.imageView2);
            BlurMaskFilter bMF = new BlurMaskFilter(18, BlurMaskFilter.Blur.NORMAL);
            blurPaint2.setMaskFilter(bMF);

            if (prefGlow) {
                // This overwrites glowOffset from the first preview, so the blurred mask is offset by
                // its own extraction.
                glowMaskBitmap = rotated.extractAlpha(blurPaint2, glowOffset);
                glowMaskCopy = glowMaskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (!glowMaskCopy.isPremultiplied()) glowMaskCopy.setPremultiplied(true);
            } else {
                glowMaskCopy = rotated.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Same composition as the first preview, but with no untinted shortcut: neutral grey
            // is still drawn through the colour filter here.
            shadowPreviewBitmap = rotated.copy(Bitmap.Config.ARGB_8888, true);
            shadowPreviewBitmap = Bitmap.createScaledBitmap(shadowPreviewBitmap, 294, 294, true);
            Canvas tempCanvas2 = new Canvas(shadowPreviewBitmap);
            coloredpaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (mode == 0) {
                coloredpaint2.setColorFilter(new PorterDuffColorFilter(colorInt, PorterDuff.Mode.SCREEN));
            } else {
                coloredpaint2.setColorFilter(new PorterDuffColorFilter(colorInt, PorterDuff.Mode.OVERLAY));
            }

            coloredpaint2.setAlpha(alpha);
            tempCanvas2.drawBitmap(glowMaskCopy, glowOffset[0], glowOffset[1], blurPaint2);
            tempCanvas2.drawBitmap(rotated, 0, 0, coloredpaint2);
            img2.setImageBitmap(shadowPreviewBitmap);

            // Aggiorna le etichette degli slider con i valori correnti
            updateSliderLabels();
        } catch (OutOfMemoryError e) {
            // Running out of memory while decoding or copying leaves the previews set so far in
            // place, and a dialog with an OK button reports it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PreSetDialog);
            builder.setMessage(getString(R.string.message_tolowmemory2))
                    .setPositiveButton("OK", new DialogCancelListener((byte) 1));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Aggiorna gli slider e le TextView con i valori correnti di hue, saturation,
     * brightness e transparency.
     */
    public final void updateSliderLabels() {
        // Casts truncate and never round: HSV (210.7, 0.456, 1.0) gives positions 210, 45 and 100.
        hueSeekBar.setProgress((int) hsvValues[0]);
        saturationSeekBar.setProgress((int) (hsvValues[1] * 100));
        brightnessSeekBar.setProgress((int) (hsvValues[2] * 100));
        transparencySeekBar.setProgress(filterAlpha);
        // The labels read each bar's progress back instead of the arrays, so they show the value
        // the bar kept after clamping to its range.
        String hueText = getString(R.string.hue) + ": " + hueSeekBar.getProgress();
        String saturationText = getString(R.string.saturation) + ": " + saturationSeekBar.getProgress();
        String brightnessText = getString(R.string.brightness) + ": " + brightnessSeekBar.getProgress();
        String transparencyText = getString(R.string.transparency) + ": " + transparencySeekBar.getProgress();

        hueLabel.setText(hueText);
        saturationLabel.setText(saturationText);
        brightnessLabel.setText(brightnessText);
        transparencyLabel.setText(transparencyText);
    }

    /**
     * Seleziona il colore salvato (0 = savedColorB, altrimenti savedColorA).
     */
    public final void selectColorSlot(int slot) {
        // hsvValues is set before updatePreview because that method ends by pushing hsvValues into
        // the seek bars.
        if (slot == 0) {
            Color.colorToHSV(savedColorB, hsvValues);
            updatePreview(savedColorB, filterAlpha);
        } else {
            Color.colorToHSV(savedColorA, hsvValues);
            updatePreview(savedColorA, filterAlpha);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorpicker);

        // Flag globali usati in tutta l'activity.
        prefs = getSharedPreferences("pref", 0);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The purchase flags are read only here; onResume and applyFilter use these cached values.
        purchasedColor = prefs.getBoolean("purchase_color", false);
        purchasedNoAds = prefs.getBoolean("purchase_noads", false);
        String title;
        if (purchasedColor)
            title = getString(R.string.color_tirle);
        else
            title = getString(R.string.color_tirle_tr);
        Toolbar toolbar = findViewById(R.id.toolbar_color);

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        colorChangePending = prefs.getBoolean("color_change", false);

        analytics = FirebaseAnalytics.getInstance(this);
        // When prefkey_analytics is true, collection is switched off; otherwise it is switched on
        // and one SELECT_CONTENT event naming ColorScreen is logged.
        analyticsOptOut = defaultPrefs.getBoolean("prefkey_analytics", false);
        // Controllo setting utente analytics
        if (analyticsOptOut) {
            analytics.setAnalyticsCollectionEnabled(false);
        } else {
            analytics.setAnalyticsCollectionEnabled(true);
            Bundle paramScreen = new Bundle();
            paramScreen.putString(FirebaseAnalytics.Param.ITEM_ID, "ColorScreen");
            paramScreen.putString(FirebaseAnalytics.Param.ITEM_NAME, "ColorScreen");
            paramScreen.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, paramScreen);
        }

        applyButton = findViewById(R.id.button_ok);
        // Each control gets a listener built with this activity and its own byte code; the codes
        // do not follow layout order, for example the sb3 plus button uses 1.
        applyButton.setOnClickListener(new ColorPickerActionListener(this, (byte) 0));

        Button sb1_m = findViewById(R.id.button_sb1_minus);
        sb1_m.setOnClickListener(new ColorPickerActionListener(this, (byte) 7));
        Button sb1_p = findViewById(R.id.button_sb1_plus);
        sb1_p.setOnClickListener(new ColorPickerActionListener(this, (byte) 8));
        Button sb2_m = findViewById(R.id.button_sb2_minus);
        sb2_m.setOnClickListener(new ColorPickerActionListener(this, (byte) 9));
        Button sb2_p = findViewById(R.id.button_sb2_plus);
        sb2_p.setOnClickListener(new ColorPickerActionListener(this, (byte) 10));
        Button sb3_m = findViewById(R.id.button_sb3_minus);
        sb3_m.setOnClickListener(new ColorPickerActionListener(this, (byte) 11));
        Button sb3_p = findViewById(R.id.button_sb3_plus);
        sb3_p.setOnClickListener(new ColorPickerActionListener(this, (byte) 1));
        Button sb4_m = findViewById(R.id.button_sb4_minus);
        sb4_m.setOnClickListener(new ColorPickerActionListener(this, (byte) 2));
        Button sb4_p = findViewById(R.id.button_sb4_plus);
        sb4_p.setOnClickListener(new ColorPickerActionListener(this, (byte) 3));
        Button presetBtn = findViewById(R.id.button_preset);
        presetBtn.setOnClickListener(new ColorPickerActionListener(this, (byte) 4));
        modeButton = findViewById(R.id.button_drawingmode);
        modeButton.setOnClickListener(new ColorPickerActionListener(this, (byte) 5));
        Button undoBtn = findViewById(R.id.button_undo);
        undoBtn.setOnClickListener(new ColorPickerActionListener(this, (byte) 6));

        // Memoria disponibile in MB.
        ActivityManager activityManager =
                (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // If no ActivityManager is returned, memoryInfo stays unfilled and availMem reads 0,
        // giving 0 MB; 3,221,225,472 bytes would give 3072.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        availableMemoryMb = (int) (memoryInfo.availMem / 1024 / 1024);
        hueSeekBar = findViewById(R.id.SeekBar1);
        saturationSeekBar = findViewById(R.id.SeekBar2);
        brightnessSeekBar = findViewById(R.id.SeekBar3);
        transparencySeekBar = findViewById(R.id.SeekBar4);
        hueLabel = findViewById(R.id.TextView1);
        saturationLabel = findViewById(R.id.TextView2);
        brightnessLabel = findViewById(R.id.TextView3);
        transparencyLabel = findViewById(R.id.TextView4);

        // Riprende il colore, l'alfa e la modalità applicati l'ultima volta.
        int initialColor = prefs.getInt("filtercolor_apply", 0xFF818181);
        // Copying the applied mode into the working filtermode key makes the mode button and the
        // preview start from it; updatePreview below rewrites the working colour key.
        filterAlpha = prefs.getInt("filteralpha_apply", 255);
        int filterMode = prefs.getInt("filtermode_apply", 1);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("filtermode", filterMode);
        prefsEditor.apply();

        // Inizializza le checkbox glow/shadow dalle shared preference.
        boolean glowFlag = prefs.getBoolean("glow_flag", false);
        // Glow state lives in the "pref" store and shadow in the default store, matching where
        // updatePreview reads each.
        glowCheckBox = findViewById(R.id.checkbox_glow);
        glowCheckBox.setChecked(glowFlag);
        glowCheckBox.setOnCheckedChangeListener(new CheckedChangeHandler(this, (byte) 0));

        boolean shadowFlag = defaultPrefs.getBoolean("prefkey_widgetshadow", false);
        shadowCheckBox = findViewById(R.id.checkbox_shadow);
        shadowCheckBox.setChecked(shadowFlag);
        shadowCheckBox.setOnCheckedChangeListener(new CheckedChangeHandler(this, (byte) 1));

        // This must run after modeButton is found and filtermode is written above.
        updateModeLabel();

        // updatePreview ends with updateSliderLabels while hsvValues still holds older static
        // values, so hsvValues is then set from the restored colour and the labels are refreshed
        // again.
        updatePreview(initialColor, filterAlpha);
        Color.colorToHSV(initialColor, hsvValues);
        updateSliderLabels();

        // The seek bar listeners are attached last, after the bars have been positioned.
        hueSeekBar.setOnSeekBarChangeListener(new SeekChangeListener(this, (byte) 0));
        saturationSeekBar.setOnSeekBarChangeListener(new SeekChangeListener(this, (byte) 1));
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekChangeListener(this, (byte) 2));
        transparencySeekBar.setOnSeekBarChangeListener(new SeekChangeListener(this, (byte) 3));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only Up/Home is handled here; it closes the screen, and other items go to the
        // superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // With the colour purchased, only the text size and background change; none of the trial
        // text is applied.
        if (purchasedColor) {
            // Colore acquistato: pulsante apply statico, nessuna gestione trial.
            applyButton.setTextSize(14.0f);
            applyButton.setBackgroundResource(R.drawable.button_ok_trialon);
        } else {
            // This is reset on every resume; only the video-trial branch below clears it again.
            applyAllowed = true;
            if (colorChangePending) {
                applyButton.setText(getString(R.string.apply_tron));
                applyButton.setBackgroundResource(R.drawable.button_ok_trialon);
                applyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                applyButton.setPadding(0, 0, 0, 0);
            } else {
                applyButton.setText(getString(R.string.apply_nonet));
                applyButton.setBackgroundResource(R.drawable.button_ok_trialon);
            }
            if (isNetworkAvailable(this) && !purchasedNoAds) {
                // A missing gdpr_firstaccess_donetype reads as 2, which does not offer the video
                // trial; only stored values below 2 do.
                if (prefs.getInt("gdpr_firstaccess_donetype", 2) < 2) {
                    if (!colorChangePending) {
                        // Prova colore non attiva: il pulsante offre la prova tramite video.
                        applyButton.setText(getString(R.string.apply_tr));
                        applyButton.setBackgroundResource(R.drawable.button_ok_trial);
                        // applyFilter treats false plus an available network as the condition for
                        // starting the 30-minute trial.
                        applyAllowed = false;

                        // Icona video affiancata al testo.
                        float bdensity = getResources().getDisplayMetrics().density;
                        applyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_movie_24, 0, 0, 0);
                        // Padding is converted from dp to pixels: at density 2.0 the left padding
                        // is 10 px and the right 58 px.
                        applyButton.setPadding((int) (5 * bdensity), 0, (int) (29 * bdensity), 0);
                    }
                }
            } else { // senza rete o con acquisto no-ads
                if (!colorChangePending) {
                    // Offline without the no-ads purchase and with no trial, the apply_nonet text
                    // set above stays.
                    if (purchasedNoAds) {
                        applyButton.setText(getString(R.string.apply_tr_noads));
                        applyButton.setBackgroundResource(R.drawable.button_ok_trialon);
                    }
                }
            }

        }
    }

    /**
     * Aggiorna l'etichetta del pulsante di modalità disegno in base alla modalità corrente.
     */
    public final void updateModeLabel() {
        // Mode 0 shows the screen label and any other value shows overlay, the same split
        // updatePreview uses to choose SCREEN or OVERLAY blending.
        int mode = prefs.getInt("filtermode", 1);
        if (mode == 0) {
            modeButton.setText(getString(R.string.screen));
        } else {
            modeButton.setText(getString(R.string.overlay));
        }
    }

    /**
     * Imposta la modalità screen nelle shared preference e aggiorna l'etichetta della modalità
     * disegno.
     */
    public final void setScreenMode() {
        // The previews are not redrawn here; they pick up mode 0 the next time updatePreview reads
        // filtermode, and applyFilter stores it as applied only on the next apply.
        modeButton.setText(getString(R.string.screen));
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("filtermode", 0);
        prefsEditor.apply();
    }

    /**
     * Mostra l'annuncio per la prova colore; senza annuncio chiude il dialogo di avanzamento.
     */
    public final void showTrialAd() {
        // runOnUiThread posts the runnable, or runs it at once on the UI thread. progressDialog
        // must already exist, because it is dismissed without a null check when there is no
        // requester.
        runOnUiThread(new ColorPickerRunnable(this, (byte) 2));
        if (adRequester == null) {
            progressDialog.dismiss();
            return;
        }
        // The requester is cast to by2, an AdLoadCallback with code 1 is passed in through its
        // field c, and show is then called with a RewardEarnedListener with code 6.
        by2 ad = (by2) adRequester;
        ad.c.setValue(ad, by2.e[0], new AdLoadCallback(this, (byte) 1));
        ((by2) adRequester).show(this, new RewardEarnedListener(this, (byte) 6));
    }
}
