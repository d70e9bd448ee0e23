/*
 * Lets the user pick a tint colour and a drawing mode for the moon pictures, and shows a live
 * preview. The working colour lives in the static hsvValues and filterAlpha. Each change goes
 * through applyFilter, which writes the pending keys "filtercolor", "filteralpha" and "filtermode"
 * to the "pref" store, redraws both preview images and moves the sliders to match. onCreate loads
 * the committed "_apply" keys and copies the committed mode into the pending one. The back button
 * restores the committed values. The OK button can show an interstitial ad first, then
 * applyAndSave commits the pending values, derives calendar background colours, asks the widget to
 * refresh and closes the screen.
 */
package com.torletia.simplemoonphasecalendar;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

public class ColorPicker extends AppCompatActivity {
    /**
     * Action string set on the intent that applyAndSave broadcasts to MoonWidget.
     */
    public static String refreshAction = "ActionReceiverRefresh";

    SeekBar hueSeekBar, saturationSeekBar, brightnessSeekBar, transparencySeekBar;
    TextView hueLabel, saturationLabel, brightnessLabel, transparencyLabel;
    /**
     * Working colour in HSV order: [0] hue in degrees, [1] saturation 0-1, [2] value 0-1. Sliders,
     * step buttons, presets and the colour-code dialog all write here before calling applyFilter.
     * It is static, so it keeps its contents between activity instances until onCreate overwrites
     * it.
     */
    static float[]	hsvValues = new float[3];
    /**
     * Working alpha, 0 to 255, passed as the second argument to every applyFilter call and
     * committed as "filteralpha_apply".
     */
    static int filterAlpha;
    /**
     * Available system memory in whole megabytes, measured once in onCreate; the glow checkbox
     * only takes effect above 40.
     */
    static int memoryMb;
    TextView applyButton;

    InterstitialAd interstitialAd;
    /**
     * Loaded from "color_change" and set true by applyAndSave when a timed trial starts; while it
     * is true the OK button skips the ad.
     */
    private boolean colorChanged;
    private boolean colorPurchased;
    private boolean adsRemoved;
    /**
     * Becomes true only in the ad listener's onAdLoaded, and only if the network is up and no
     * trial has started at that moment.
     */
    private boolean adLoaded;
    private FirebaseAnalytics analytics;

    /**
     * The six preview bitmaps are fields rather than locals so that applyAndSave can recycle them
     * before the activity finishes.
     */
    private Bitmap imageBitmap1;
    private Bitmap glowBitmap1;
    private Bitmap glowMask1;
    private Bitmap imageBitmap2;
    private Bitmap glowBitmap2;
    private Bitmap glowMask2;

    /**
     * Filled by the preset dialog as a pair; applyPresetForMode picks one of the two by drawing
     * mode.
     */
    static int presetColorLight, presetColorDark;

    private Handler handler = new Handler();

    /**
     * True only when an active network exists and reports itself connected. getActiveNetworkInfo
     * is queried twice, once for the null check and once for the state.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Starts an asynchronous load. Completion is reported to the listener that onCreate attaches
     * right after this call, which then sets adLoaded and the button text.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public void updateDrawingModeText(){
        // Same fallback as elsewhere: with no stored mode, API levels above 10 default to 1
        // (overlay) and older ones to 0 (screen). Any value other than 0 shows the overlay label.
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        int filterMode = pref.getInt("filtermode", (Build.VERSION.SDK_INT>10? 1 : 0) );

        TextView textView_drawingmode =findViewById(R.id.button_drawingmode);
        if(filterMode == 0 ){
            textView_drawingmode.setText(this.getString(R.string.screen));

        } else {
            textView_drawingmode.setText(this.getString(R.string.overlay));

        }
    }

    // for Preset button---------------------------//
    public void applyPresetForMode(int mode) {
        // Screen mode (0) uses the dark colour of the pair and every other mode uses the light
        // one. The colour is copied into hsvValues first because applyFilter ends by moving the
        // sliders to hsvValues.
        if (mode == 0) {
            Color.colorToHSV(presetColorDark, hsvValues);
            applyFilter(presetColorDark, filterAlpha);
        } else {
            Color.colorToHSV(presetColorLight, hsvValues);
            applyFilter(presetColorLight, filterAlpha);
        }
    }
    //---------------------------------------------//

    public void button_click_back(View view) {
        // Throws away the pending edits by re-reading the committed "_apply" values, with the same
        // defaults onCreate uses. The committed mode is written back into "filtermode" before
        // applyFilter, because applyFilter reads the drawing mode from that key.
        SharedPreferences pref1 = getSharedPreferences("pref", MODE_PRIVATE);
        int filterColor=pref1.getInt("filtercolor_apply", 0xFF818181);
        int alpha = pref1.getInt("filteralpha_apply", 0xFF);
        int mode = pref1.getInt("filtermode_apply", (Build.VERSION.SDK_INT>10? 1 : 0) );

        SharedPreferences.Editor editor = pref1.edit();
        editor.putInt("filtermode", mode);
        editor.apply();
        applyFilter(filterColor, alpha);

        // Converts the committed colour to slider units. For example, 0xFF406080 gives HSV (210,
        // 0.5, 0.502), so the sliders get 210, 50 and 50 after the int truncation.
        Color.colorToHSV(filterColor, hsvValues);
        int hue = (int) hsvValues[0];
        int saturation = (int) (hsvValues[1] * 100);
        int brightness =(int) (hsvValues[2] * 100);

        SeekBar s1=findViewById(R.id.SeekBar1);
        SeekBar s2=findViewById(R.id.SeekBar2);
        SeekBar s3=findViewById(R.id.SeekBar3);
        SeekBar s4=findViewById(R.id.SeekBar4);

        // setProgress calls the slider listeners attached in onCreate whenever the value changes,
        // and each of them runs applyFilter again with the colour rebuilt from hsvValues.
        s1.setProgress(hue);
        s2.setProgress(saturation);
        s3.setProgress(brightness);
        s4.setProgress(alpha);
    }

    public void button_click_mode(View view) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // On API levels above 10, toggles the pending mode between 0 and 1, shows the label of the
        // new mode and redraws with the pending colour. Older levels only get a dialog that pins
        // the mode to 0 on OK, with no redraw.
        if(Build.VERSION.SDK_INT>10) {
            int mode = pref.getInt("filtermode", 1);
            TextView textView_drawingmode = findViewById(R.id.button_drawingmode);

            if(mode == 0) {
                textView_drawingmode.setText(this.getString(R.string.overlay));
                mode = 1;
            } else {
                textView_drawingmode.setText(this.getString(R.string.screen));
                mode = 0;
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("filtermode", mode);
            editor.apply();
            // The colour comes from the stored pending value, but the alpha comes from the static
            // filterAlpha, not from "filteralpha".
            applyFilter(pref.getInt("filtercolor", 0xFF818181), filterAlpha);

        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.PreSetDialog);
            dialog.setMessage(this.getString(R.string.message_to23));
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("filtermode", 0);
                    editor.apply();
                    dialog.dismiss();
                }

            });
            dialog.show();
        }
    }

    /**
     * Logs a select-content event each time before deciding how to apply. Buyers of the colour
     * feature or of ad removal apply at once. Others see the ad only when it has loaded, the
     * network is up and no trial has started; in every other case they apply directly.
     */
    public void button_click_ok(View view){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ColorApply");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ColorApply");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        if(colorPurchased || adsRemoved){
            applyAndSave();
        } else {
            if (adLoaded && isNetworkAvailable(getBaseContext()) && !colorChanged){
                // Two runnables are posted with the same one-second delay on the main thread: one
                // shows the ad if it is still loaded, the other closes the progress dialog and
                // calls applyAndSave.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(this.getString(R.string.dialog_processing));
                progressDialog.show();
                Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        public void run() { //広告
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }}
                    }, 1000);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                        public void run() { //Dialog終了
                            progressDialog.dismiss();
                            applyAndSave();}
                    }, 1000);
            } else {
                applyAndSave();
            }
        }
    }

    /**
     * Commits the pending colour and closes the screen. When the colour feature is not bought and
     * either the network is up or ads are removed, it also starts a trial: it stores the current
     * time as "color_time", sets an alarm for 30 minutes later that broadcasts to
     * WidgetTrialReceiver, and stores "color_change" as true.
     */
    public void applyAndSave() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if(!colorPurchased && (isNetworkAvailable(getBaseContext()) || adsRemoved) ) {
            Intent intent2 = new Intent(this, WidgetTrialReceiver.class);
            // Request code 0 with the same explicit intent yields a matching PendingIntent on
            // every call, so AlarmManager.set replaces any earlier pending trial alarm instead of
            // adding a second one.
            PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(System.currentTimeMillis());
            editor.putLong("color_time", calendar1.getTimeInMillis());
            editor.apply();
            calendar1.add(Calendar.MINUTE, 30);
            AlarmManager alarmManager1 = (AlarmManager)getSystemService(ALARM_SERVICE);
            alarmManager1.set(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), sender);
            colorChanged = true;
            editor.putBoolean("color_change", colorChanged);
            editor.apply();
        }

        // filterColor here holds the pending filter colour, not the drawing mode.
        int filterColor=pref.getInt("filtercolor",0xFF818181);
        // The pending mode and colour are copied into the "_apply" keys, but the alpha is taken
        // from the static filterAlpha.
        int filtermode = pref.getInt("filtermode", (Build.VERSION.SDK_INT>10? 1 : 0) );
        editor.putInt("filtercolor_apply", filterColor);
        editor.putInt("filteralpha_apply", filterAlpha);
        editor.putInt("filtermode_apply", filtermode);
        editor.apply();


        // 背景色変更
        float[]	hsvbgday =new float[3];
        // Derives the calendar background shades from the hue of the pending colour. A grey input
        // (saturation exactly 0) keeps saturation 0, so every shade stays grey; any other input
        // uses fixed saturations. Brightness steps are 0.11, 0.14, 0.18 and 0.21. For 0xFF406080
        // (hue 210), bgday becomes HSV (210, 0.35, 0.11).
        Color.colorToHSV(filterColor, hsvbgday);
        int bgday,bgday1,bgday2,bgday3,bgweek,bgtoday,bgtap,bgsunday,bgdialog;
        if(hsvbgday[1] == 0 ){
            // カラー時[1]=0.35f;
            bgday = Color.HSVToColor(new float[]{hsvbgday[0],0f,0.11f});
            bgday1 = Color.HSVToColor(new float[]{hsvbgday[0],0f,0.14f});
            bgday2 = Color.HSVToColor(new float[]{hsvbgday[0],0f,0.18f});
            bgday3 = Color.HSVToColor(new float[]{hsvbgday[0],0f,0.21f});
        } else {
            // Overwriting the saturation with 0.35 keeps it non-zero, so the later hsvbgday[1] ==
            // 0 tests still tell grey input apart from coloured input.
            hsvbgday[1] = 0.35f;
            bgday = Color.HSVToColor(new float[]{hsvbgday[0],hsvbgday[1],0.11f});
            bgday1 = Color.HSVToColor(new float[]{hsvbgday[0],0.25f,0.14f});
            bgday2 = Color.HSVToColor(new float[]{hsvbgday[0],0.18f,0.18f});
            bgday3 = Color.HSVToColor(new float[]{hsvbgday[0],0.15f,0.21f});
        }
        editor.putInt("calendarbg_day", bgday);
        editor.putInt("calendarbg_day_plus1",bgday1);
        editor.putInt("calendarbg_day_plus2",bgday2);
        editor.putInt("calendarbg_day_plus3",bgday3);
        editor.apply();

        float[]	hsvbgweek =new float[3];
        Color.colorToHSV(filterColor, hsvbgweek);
        // Week header shade: same hue, saturation 0 or 0.35 by the grey test, value fixed at 0.31.
        if(hsvbgday[1] == 0 ){
            hsvbgweek[1]=0f; } else {
            hsvbgweek[1] =0.35f; }
        hsvbgweek[2] =0.31f;
        bgweek =Color.HSVToColor(new float[]{hsvbgweek[0],hsvbgweek[1],hsvbgweek[2]});
        editor.putInt("calendarbg_week",bgweek);
        editor.apply();

        float[]	hsvbgtoday =new float[3];
        Color.colorToHSV(filterColor, hsvbgtoday);
        // Today's cell uses value 0.41 and the tapped cell uses 0.34, both with the same hue and
        // saturation choice.
        if(hsvbgday[1] == 0 ){ // 1で判断
            hsvbgtoday[1]=0f; } else {
            hsvbgtoday[1] =0.35f; }
        hsvbgtoday[2] =0.41f;
        bgtoday =Color.HSVToColor(new float[]{hsvbgtoday[0],hsvbgtoday[1],hsvbgtoday[2]});
        bgtap =Color.HSVToColor(new float[]{hsvbgtoday[0],hsvbgtoday[1],0.34f});
        editor.putInt("calendarbg_today",bgtoday);
        editor.putInt("calendarbg_tap",bgtap);
        editor.apply();

        Color.colorToHSV(filterColor, hsvbgtoday);
        // hsvbgday[0] still holds the original hue, since only index 1 was overwritten. Hues above
        // 285 or below 18 get a value-0.4 or value-0.43 shade at hue 38. Hues from 18 up to 35 get
        // HSV (35, 0.54, 0.45). Every other hue, such as 210, gets HSV (0, 0.29, 0.4).
        if(hsvbgday[0] > 285 ) {
            bgsunday = Color.HSVToColor(new float[]{38f,0.39f,0.4f});
        } else if (hsvbgday[0] < 18 ){
            bgsunday = Color.HSVToColor(new float[]{38f,0.39f,0.43f});
        } else if (hsvbgday[0] >= 18 && hsvbgday[0] < 35 ){
            bgsunday = Color.HSVToColor(new float[]{35f,0.54f,0.45f});
        } else {
            bgsunday = Color.HSVToColor(new float[]{0f,0.29f,0.4f}); }
        // Grey input always takes the last shade, whatever band its hue fell into above.
        if(hsvbgday[1] == 0) {
            bgsunday = Color.HSVToColor(new float[]{0f,0.29f,0.4f}); } // 1で判断
        editor.putInt("calendarbg_sunday",bgsunday);
        editor.apply();

        float[]	hsvbgdialog =new float[3];
        // For both grey and coloured input this gives the same HSV triple as bgday, stored under
        // its own key.
        Color.colorToHSV(filterColor, hsvbgdialog);
        if(hsvbgday[1] == 0 ){
            // カラー時[1]=0.35f;
            hsvbgdialog[1]=0f; } else {
                hsvbgdialog[1] =0.35f; }
        hsvbgdialog[2] =0.11f;
        bgdialog =Color.HSVToColor(new float[]{hsvbgdialog[0],hsvbgdialog[1],hsvbgdialog[2]});
        editor.putInt("calendarbg_dialog",bgdialog);
        editor.apply();

        // Guarded on glowMask1 alone. The code expects the other five bitmaps to be non-null
        // whenever glowMask1 is; a single applyFilter run with glow on sets all six. Recycling
        // happens just before finish(); the two images the views still show are only let go, as
        // the closing screen may draw them again.
        if(glowMask1 !=null){
            glowMask1.recycle();
            glowMask1 =null;
            glowBitmap1.recycle();
            glowBitmap1 = null;
            imageBitmap1 =null;
            glowMask2.recycle();
            glowMask2=null;
            glowBitmap2.recycle();
            glowBitmap2=null;
            imageBitmap2=null;
        }

        // The refresh broadcast goes out before finish, after all background keys have been
        // applied.
        Intent refreshIntent = new Intent(this, MoonWidget.class);
        refreshIntent.setAction(refreshAction);
        this.sendBroadcast(refreshIntent);

        finish();
    }
    //---------------------------------------------//

    public void button_click_preset(View view) {
        // The mode is read once, when the dialog opens, with a default of 0, and the item
        // callbacks capture that value.
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        final int mode = pref.getInt("filtermode", 0);

        // The item order must match the switch indexes: 0 to 3 are colour pairs and 4 opens the
        // colour-code entry.
        final CharSequence[] items = { this.getString(R.string.default_color), this.getString(R.string.preset1), this.getString(R.string.preset2), this.getString(R.string.preset3), this.getString(R.string.input_colorcode) };
        new AlertDialog.Builder(this, R.style.PreSetDialog)
            .setTitle(this.getString(R.string.preset))
            .setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Every choice resets the transparency to fully opaque, including the
                    // colour-code entry. That entry then sets its own alpha.
                    filterAlpha = 0xFF;
                    switch (which) {
                        case 0:
                            presetColorLight = 0xFF818181;
                            presetColorDark = 0xFF000000;
                            applyPresetForMode(mode);
                            break;
                        case 1:
                            presetColorLight = 0xFF406080;
                            presetColorDark = 0xFF001A33;
                            applyPresetForMode(mode);
                            break;
                        case 2:
                            presetColorLight = 0xFF807540;
                            presetColorDark = 0xFF332B00;
                            applyPresetForMode(mode);
                            break;
                        case 3:
                            presetColorLight = 0xFF804540;
                            presetColorDark = 0xFF330400;
                            applyPresetForMode(mode);
                            break;
                        case 4:
                            showColorCodeDialog();
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            })
            .setPositiveButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                // Closes the list without changing the colour or the alpha.
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
            .show();
        }

    // Seekbar +-3 buttons -------------------------//
    public void button_click_sb1_minus(View view) {
        // Each step button reads the slider, moves one HSV component or the alpha by 3 and
        // redraws. The slider itself moves when applyFilter ends with updateSeekBarsAndLabels. Hue
        // is floored at 0: progress 10 gives 7, and progress 2 gives 0.
        SeekBar seekBar = findViewById(R.id.SeekBar1);
        int progress = seekBar.getProgress();

        if (progress > 3) {
            hsvValues[0] =  progress -3;
        } else { hsvValues[0] = 0; }
        int rgb = Color.HSVToColor(new float[]{ hsvValues[0],hsvValues[1],hsvValues[2]});
        applyFilter(rgb, filterAlpha);
    }

    public void button_click_sb1_plus(View view) {
        SeekBar seekBar = findViewById(R.id.SeekBar1);
        int progress = seekBar.getProgress();

        // Progress 357 or more ends at 360. For example, 357 + 3 = 360, and 358 is set to 360
        // directly.
        if (progress < 358) {
            hsvValues[0] = progress + 3;
        } else { hsvValues[0] = 360; }
        int rgb = Color.HSVToColor(new float[]{ hsvValues[0],hsvValues[1],hsvValues[2]});
        applyFilter(rgb, filterAlpha);
    }

    public void button_click_sb2_minus(View view) {
        SeekBar seekBar = findViewById(R.id.SeekBar2);
        int progress = seekBar.getProgress();
        // Saturation is kept as a fraction: progress 50 becomes (50 - 3) / 100 = 0.47, and
        // progress 2 or less gives 0.
        if (progress > 2) {
            hsvValues[1] = (progress - 3.0f) / 100;
        } else { hsvValues[1] = 0; }

        int rgb = Color.HSVToColor(new float[]{ hsvValues[0],hsvValues[1],hsvValues[2]});
        applyFilter(rgb, filterAlpha);
    }

    public void button_click_sb2_plus(View view) {
        SeekBar seekBar = findViewById(R.id.SeekBar2);
        int progress = seekBar.getProgress();
        // Progress 98 or more is pinned to 1.0, and 97 reaches 1.0 through the sum.
        if (progress < 98) {
            hsvValues[1] = (progress + 3.0f) / 100; }
        else { hsvValues[1] = 1; }

        int rgb = Color.HSVToColor(new float[]{ hsvValues[0],hsvValues[1],hsvValues[2]});
        applyFilter(rgb, filterAlpha);
    }

    public void button_click_sb3_minus(View view) {
        SeekBar seekBar = findViewById(R.id.SeekBar3);
        int progress = seekBar.getProgress();
        // Same stepping as saturation, applied to the brightness component.
        if (progress > 2) {
            hsvValues[2] = (progress - 3.0f) / 100; }
        else { hsvValues[2] = 0; }

        int rgb = Color.HSVToColor(new float[]{ hsvValues[0],hsvValues[1],hsvValues[2]});
        applyFilter(rgb, filterAlpha);
    }

    public void button_click_sb3_plus(View view) {
        SeekBar seekBar = findViewById(R.id.SeekBar3);
        int progress = seekBar.getProgress();
        if (progress < 98) {
            hsvValues[2] = (progress + 3.0f) / 100; }
        else {hsvValues[2] = 1; }

        int rgb = Color.HSVToColor(new float[]{ hsvValues[0],hsvValues[1],hsvValues[2]});
        applyFilter(rgb, filterAlpha);
    }

    public void button_click_sb4_minus(View view) {
        SeekBar seekBar = findViewById(R.id.SeekBar4);
        int progress = seekBar.getProgress();
        // Alpha is stepped in slider units, 0 to 255, with no /100 scaling: progress 100 becomes
        // 97. The colour is rebuilt from hsvValues unchanged.
        if (progress > 2) {
            filterAlpha = progress -3; }
        else { filterAlpha = 0; }
        int rgb = Color.HSVToColor(new float[]{ hsvValues[0],hsvValues[1],hsvValues[2]});
        applyFilter(rgb, filterAlpha);
    }

    public void button_click_sb4_plus(View view) {
        SeekBar seekBar = findViewById(R.id.SeekBar4);
        int progress = seekBar.getProgress();
        // Progress 100 becomes 103; only progress 255 or more takes the else branch and sets 0xFF.
        if (progress < 255) {
            filterAlpha = progress + 3; }
        else { filterAlpha = 0xFF; }

        int rgb = Color.HSVToColor(new float[]{ hsvValues[0],hsvValues[1],hsvValues[2]});
        applyFilter(rgb, filterAlpha);
    }
    //---------------------------------------------//

    public void applyFilter(int rgb, int alpha) {
       // Stores the pending colour and alpha, then renders two previews. The first is the top or
       // bottom picture (chosen by the shadow setting) with an optional blurred halo. The second
       // is selectedPicture1. Each is scaled to 294 by 294 and turned 180 degrees when hemisphere
       // is "2", and both are tinted with argb. The method ends by syncing the sliders. An
       // OutOfMemoryError anywhere in the body is caught and shown as a dialog.
       try {
           SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
           final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
           int filterMode = prefs.getInt("filtermode", (Build.VERSION.SDK_INT > 10 ? 1 : 0)); //int filtermode -> 0 or 1

           SharedPreferences.Editor editor = prefs.edit();
           editor.putInt("filtercolor", rgb);
           editor.putInt("filteralpha", alpha);
           editor.apply();

           // show the preset codes for these values
           TextView colorTextView = findViewById(R.id.TextView_color);
           // toHexString of an opaque colour gives eight digits, so substring(2) drops the "ff"
           // alpha byte. Every caller here passes alpha 0xFF: HSVToColor output, the presets, or
           // the "ff"-prefixed code. Only the label text is remapped below; rgb and the stored
           // colour stay as given.
           String code = Integer.toHexString(rgb).substring(2);
           // Sliders hold whole numbers, so a preset that goes through hsvValues and back can come
           // out one step off in one channel. These three checks show the light preset codes in
           // place of 3f6080, 80743f and 80443f.
           if (code.equals("3f6080")) {
               code = "406080";
           }
           if (code.equals("80743f")) {
               code = "807540";
           }
           if (code.equals("80443f")) {
               code = "804540";
           }
           colorTextView.setText(this.getString(R.string.colorcode) + ": #" + code);
           boolean glowFlag = prefs.getBoolean("glow_flag", false);
           boolean shadowFlag = defaultPrefs.getBoolean("prefkey_widgetshadow", false);
           boolean highQualityFlag = defaultPrefs.getBoolean("prefkey_highimage", false);
           String originalRGB = Integer.toHexString(rgb).substring(2);

           // Builds the tint colour from the alpha's hex digits plus the six colour digits. For
           // example, alpha 228 ("e4") with "406080" gives 0xE4406080. Alpha 5 gives "5406080",
           // which still parses to 0x05406080. Long.parseLong is needed because values from
           // 0x80000000 up overflow Integer.parseInt; the int cast keeps the bit pattern.
           int argb = (int) Long.parseLong(Integer.toHexString(alpha) + originalRGB, 16);

           int selectedPicture1;
           int topPicture;
           int bottomPicture;
           // The high-quality setting swaps all three source pictures as a set.
           if (!highQualityFlag) {
               selectedPicture1 = R.drawable.p18l;
               topPicture = R.drawable.h9l;
               bottomPicture = R.drawable.p9l;
           } else {
               selectedPicture1 = R.drawable.p18x;
               topPicture = R.drawable.h9x;
               bottomPicture = R.drawable.p9x;
           }

           //apply system settings
           int hemisphere1 = Integer.parseInt(defaultPrefs.getString("hemisphere", "1"));
           Bitmap hemisphereBitmap1;
           if (hemisphere1 == 2) {
               Matrix matrix = new Matrix();
               matrix.postRotate(180);
               Bitmap bmp1;
               if (shadowFlag == true) { //shadowflag=trueの場合は影のマスクを用いる
                   bmp1 = BitmapFactory.decodeResource(getResources(), topPicture);
               } else {
                   bmp1 = BitmapFactory.decodeResource(getResources(), bottomPicture);
               }
               // A width-by-width square is cut from the top-left corner and rotated 180 degrees
               // about it, which flips the picture both ways. The source must be at least as tall
               // as it is wide.
               int width=bmp1.getWidth();
               Bitmap bmp2 =Bitmap.createBitmap(bmp1,0,0,width,width,matrix,true);
               hemisphereBitmap1 =Bitmap.createScaledBitmap(bmp2,294,294,true);
            } else {
               if (shadowFlag == true) {
                    hemisphereBitmap1 = BitmapFactory.decodeResource(getResources(), topPicture);
               } else {
                   hemisphereBitmap1 = BitmapFactory.decodeResource(getResources(), bottomPicture);
               }
               hemisphereBitmap1 =Bitmap.createScaledBitmap(hemisphereBitmap1,294,294,true);
            }

            ImageView imgView1 = findViewById(R.id.imageView);
            Paint blurPaint1 = new Paint();
            Paint tintPaint1 =new Paint();

            // The blur radius, in pixels, sets how far the glow halo spreads beyond the picture's
            // opaque pixels.
            final int radius = 18;

            blurPaint1.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            int[] offset = new int[2];

            // overlay with a neutral gray: the image is shown unfiltered
            if ((argb != 0xFF818181 && argb != 0xFF808080) || filterMode != 1) {
                if (glowFlag) {
                    // extractAlpha with a blur paint returns a blurred alpha-only mask that is
                    // larger than the source, and writes the negative position where it must be
                    // drawn into offset. The mask is copied to ARGB_8888 so it can be drawn like
                    // an ordinary image.
                    glowMask1 = hemisphereBitmap1.extractAlpha(blurPaint1, offset);
                    glowBitmap1 = glowMask1.copy(Bitmap.Config.ARGB_8888, true);
                    // isPremultiplied and setPremultiplied only exist from API 19, hence the
                    // version check.
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!glowBitmap1.isPremultiplied()) {
                            glowBitmap1.setPremultiplied(true);
                        }
                    }
                } else {
                    // Without glow, a plain copy of the picture is drawn in the halo's place, so
                    // the draw sequence below stays the same.
                    glowBitmap1 = hemisphereBitmap1.copy(Bitmap.Config.ARGB_8888, true);
                }
                imageBitmap1 = hemisphereBitmap1.copy(Bitmap.Config.ARGB_8888, true);
                imageBitmap1 = Bitmap.createScaledBitmap(imageBitmap1, 294, 294, true);
                Canvas canvas = new Canvas(imageBitmap1);
                // SRC_IN keeps the tinted picture only where pixels already exist on the canvas.
                // The colour filter blends argb with screen in mode 0 and overlay in any other
                // mode.
                tintPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                if (filterMode == 0) {
                    tintPaint1.setColorFilter(new PorterDuffColorFilter(argb, PorterDuff.Mode.SCREEN));
                } else {
                    tintPaint1.setColorFilter(new PorterDuffColorFilter(argb, PorterDuff.Mode.OVERLAY));
                }
                // The alpha is applied twice: once in argb's colour and once on the paint itself.
                tintPaint1.setAlpha(alpha);
                // The halo is drawn first, at the offset from extractAlpha, and the tinted picture
                // second, so the picture sits on top of its glow.
                canvas.drawBitmap(glowBitmap1, offset[0], offset[1], blurPaint1);
                canvas.drawBitmap(hemisphereBitmap1, 0, 0, tintPaint1);
                imgView1.setImageBitmap(imageBitmap1);
            } else {
                imgView1.setImageBitmap(hemisphereBitmap1);
            }
            // glow-mask ->終了
            int hemisphere2= Integer.parseInt(defaultPrefs.getString("hemisphere", "1"));
            Bitmap hemisphereBitmap2;
            if (hemisphere2==2) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), selectedPicture1);
                int width=bitmap1.getWidth();
                Bitmap bmp12 =Bitmap.createBitmap(bitmap1,0,0,width,width,matrix,true);
                hemisphereBitmap2 = Bitmap.createScaledBitmap(bmp12, 294, 294, true);
            } else {
                hemisphereBitmap2 = BitmapFactory.decodeResource(getResources(), selectedPicture1);
                hemisphereBitmap2 = Bitmap.createScaledBitmap(hemisphereBitmap2, 294, 294, true);
            }

            Paint blurPaint2 = new Paint();
            Paint tintPaint2 =new Paint();
            ImageView img2 = findViewById(R.id.imageView2);
            blurPaint2.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

            if (glowFlag) {
                // offset is shared with the first preview and is overwritten here before the
                // second halo is drawn.
                glowMask2 = hemisphereBitmap2.extractAlpha(blurPaint2, offset);
                glowBitmap2 = glowMask2.copy(Bitmap.Config.ARGB_8888, true);
                if (Build.VERSION.SDK_INT >= 19) {
                    if (!glowBitmap2.isPremultiplied()) {
                        glowBitmap2.setPremultiplied(true);
                    }
                }
            } else {
                glowBitmap2 = hemisphereBitmap2.copy(Bitmap.Config.ARGB_8888, true);
            }
            imageBitmap2 = hemisphereBitmap2.copy(Bitmap.Config.ARGB_8888, true);
            imageBitmap2 = Bitmap.createScaledBitmap(imageBitmap2, 294, 294, true);
            Canvas canvas = new Canvas(imageBitmap2);
            tintPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (filterMode == 0) {
                tintPaint2.setColorFilter(new PorterDuffColorFilter(argb, PorterDuff.Mode.SCREEN));
            } else {
                tintPaint2.setColorFilter(new PorterDuffColorFilter(argb, PorterDuff.Mode.OVERLAY));
            }
            tintPaint2.setAlpha(alpha);
            canvas.drawBitmap(glowBitmap2, offset[0], offset[1], blurPaint2);
            canvas.drawBitmap(hemisphereBitmap2, 0, 0, tintPaint2);
            img2.setImageBitmap(imageBitmap2);
            // Moves the sliders to hsvValues and filterAlpha. A listener fires again only for a
            // slider whose progress actually changes.
            updateSeekBarsAndLabels();
        } catch (OutOfMemoryError err) {
            // Catches only OutOfMemoryError. Any views updated before the failure keep their new
            // content.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.PreSetDialog);
            dialog.setMessage(this.getString(R.string.message_tolowmemory2));
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Reads a hex colour code. Codes of 1 to 5 digits are padded on the left with 'f' up to six,
     * so "abc" becomes "fffabc". Then "ff" is put in front for full opacity. Both the 6-digit path
     * and the padded path set the alpha to 228 and copy the colour into hsvValues before
     * applyFilter. An empty entry changes nothing.
     */
    public void showColorCodeDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.PreSetDialog);
        dialog.setTitle(this.getString(R.string.input_colorcode));
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.customdialog_colorcode, null);
        dialog.setView(dialogView);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EditText editLongText = dialogView.findViewById(R.id.editText_colorcode);
                String code = editLongText.getText().toString();
                if (!code.equals("")) {
                    int colorVal ;
                    if (code.length() < 6 && code.length()>0) { // short hex-code
                        int length=6 - code.length();
                        for(int i=0; i<length; i++){
                            code = "f" + code;
                        }
                        code = "ff" + code;
                        long codeVal = Long.parseLong(code, 16);
                        colorVal = (int) codeVal;
                        Color.colorToHSV(colorVal, hsvValues);
                        filterAlpha = 228;
                        applyFilter(colorVal, 228); //215:15%  191:25% 228:10% *255
                    } else if (code.length() == 6){ // normal
                        code = "ff" + code;
                        long codeVal = Long.parseLong(code, 16);
                        colorVal = (int) codeVal;
                        Color.colorToHSV(colorVal, hsvValues);
                        filterAlpha = 228;
                        applyFilter(colorVal, 228);
                    }
                    // Textview of colorcode
                    TextView colorTextView = findViewById(R.id.TextView_color);
                    // Afterwards the label shows the code as typed or padded, replacing the text
                    // applyFilter just set.
                    String substr = code.substring(2);
                    colorTextView.setText(getString(R.string.colorcode) + ": #" + substr);
                }
            }
        });
        dialog.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialog.show();
    }

    // label Text on Seekbar　-----　only see//
    public void updateSeekBarsAndLabels() {
        // Fractions are truncated to whole slider units, so saturation 0.476 shows as 47. The
        // labels read the progress back, so they show the value the slider actually holds.
        hueSeekBar.setProgress((int) hsvValues[0]);
        saturationSeekBar.setProgress((int) (hsvValues[1] * 100));
        brightnessSeekBar.setProgress((int) (hsvValues[2] * 100));
        transparencySeekBar.setProgress(filterAlpha);

        String hueText = this.getString(R.string.hue) + ": " + hueSeekBar.getProgress();
        String saturationText = this.getString(R.string.saturation) + ": " + saturationSeekBar.getProgress();
        String brightnessText = this.getString(R.string.brightness) + ": " + brightnessSeekBar.getProgress();
        String transparencyText = this.getString(R.string.transparency) + ": " + transparencySeekBar.getProgress();

        hueLabel.setText(hueText);
        saturationLabel.setText(saturationText);
        brightnessLabel.setText(brightnessText);
        transparencyLabel.setText(transparencyText);
    }

    /**
     * With more than 40 MB available, the checkbox state is stored as "glow_flag" and the preview
     * is redrawn with the pending colour (its default depends on the API level). Otherwise a
     * low-memory dialog is shown, the box is unchecked and "glow_flag" is left unchanged; the
     * dialog's OK also sets the pending mode to 0.
     */
    public void onClickCheckBox_glow(View v) {
        boolean flag = ((CheckBox)v).isChecked();
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);

        if(memoryMb > 40) { //glowOnOff memory-check
            int rgba=0;
            if(Build.VERSION.SDK_INT>10){
                rgba=prefs.getInt("filtercolor",0xFF818181);
            } else {
                rgba=prefs.getInt("filtercolor", 0xFF000000);
            }
            if (flag){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("glow_flag", true);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("glow_flag", false);
                editor.apply();
            }
            applyFilter(rgba, filterAlpha);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.PreSetDialog);
            dialog.setMessage(this.getString(R.string.message_tolowmemory));
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("filtermode", 0);
                    editor.apply();
                    dialog.dismiss();
                }
            });
            dialog.show();
            ((CheckBox)findViewById(R.id.checkbox_glow)).setChecked(false);
        }
    }

    /**
     * The shadow flag goes to the default preferences, where applyFilter reads it to pick the top
     * picture. Checking the box also forces the pending mode to 0 (screen), so the mode label is
     * refreshed before the redraw.
     */
    public void onClickCheckBox_shadow(View v) {
        boolean flag =((CheckBox)v).isChecked();
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        SharedPreferences.Editor editor2 = defaultPrefs.edit();

        if (flag){
            editor2.putBoolean("prefkey_widgetshadow", true);
            editor.putInt("filtermode", 0);
        } else {
            editor2.putBoolean("prefkey_widgetshadow", false);
        }
        editor.apply();
        editor2.apply();

        updateDrawingModeText();
        applyFilter((Build.VERSION.SDK_INT > 10 ? pref.getInt("filtercolor", 0xFF818181) : pref.getInt("filtercolor", 0xFF000000)) , filterAlpha);
    }

    /**
     * Sets up the screen in order: purchase flags and title, analytics event, OK-button state and
     * ad, memory check, view lookups, committed values, checkboxes, first render, then slider
     * listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorpicker);

        SharedPreferences pref3 = getSharedPreferences("pref", MODE_PRIVATE);
        colorPurchased = pref3.getBoolean("purchase_color", false);
        adsRemoved = pref3.getBoolean("purchase_noads", false);

        String titleString;
        if (colorPurchased) {
            titleString = getString(R.string.color_tirle);
        } else {
            titleString = getString(R.string.color_tirle_tr);
        }

        Toolbar toolbar = findViewById(R.id.toolbar_color);
        toolbar.setTitle(titleString);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        colorChanged = pref3.getBoolean("color_change", false);

        // Analytics
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.ITEM_ID, "ColorScreen");
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, "ColorScreen");
        b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);

        //広告
        applyButton = findViewById(R.id.button_ok);
        // Button priority: purchased first, then a trial already started, then network available
        // (waiting for the ad), and finally no network.
        if(colorPurchased){
            applyButton.setTextSize(14);
            applyButton.setBackgroundResource(R.drawable.button_ok_trialon);
        } else if (colorChanged){
            applyButton.setText(this.getString(R.string.apply_tron));
            applyButton.setBackgroundResource(R.drawable.button_ok_trialon);
        } else if (isNetworkAvailable(getBaseContext())){
            applyButton.setText(this.getString(R.string.apply_loading));
        } else {
            applyButton.setText(this.getString(R.string.apply_nonet)); }

       // The ad is created only when neither purchase flag is set. Users who removed ads but did
       // not buy the colour feature get the trial button at once, unless a trial has already
       // started.
       if(!colorPurchased){
            if(!adsRemoved) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                loadInterstitialAd();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The network and trial conditions are checked again when the load
                        // finishes, because either may have changed since the request began.
                        if (isNetworkAvailable(getBaseContext()) && !colorChanged) {
                            applyButton.setText(ColorPicker.this.getString(R.string.apply_tr));
                            applyButton.setBackgroundResource(R.drawable.button_ok_trial);
                            adLoaded =true;
                        }
                    }
                });
            } else {
                if (!colorChanged){
                    applyButton.setText(this.getString(R.string.apply_tr));
                    applyButton.setBackgroundResource(R.drawable.button_ok_trial); }}
       }

        //glow-filterOff if less than 40MB
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes; two integer divisions truncate to whole megabytes, so 45,000,000
        // bytes gives 42.
        memoryMb = (int) (mi.availMem / 1024 / 1024);

        hueSeekBar = findViewById(R.id.SeekBar1);
        saturationSeekBar = findViewById(R.id.SeekBar2);
        brightnessSeekBar = findViewById(R.id.SeekBar3);
        transparencySeekBar = findViewById(R.id.SeekBar4);
        hueLabel = findViewById(R.id.TextView1);
        saturationLabel = findViewById(R.id.TextView2);
        brightnessLabel = findViewById(R.id.TextView3);
        transparencyLabel = findViewById(R.id.TextView4);

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

        // The screen always opens on the committed values; pending values left by an earlier visit
        // are ignored.
        int rgba = pref.getInt("filtercolor_apply", 0xFF818181);
        filterAlpha = pref.getInt("filteralpha_apply", 0xFF);
        int filtermode = pref.getInt("filtermode_apply", (Build.VERSION.SDK_INT > 10 ? 1 : 0));

        SharedPreferences.Editor editor = pref.edit();
        // Copies the committed mode into "filtermode", because updateDrawingModeText and
        // applyFilter both read the drawing mode from that key.
        editor.putInt("filtermode", filtermode);
        editor.apply();

        // glow
        boolean glow = pref.getBoolean("glow_flag", false);
        CheckBox widgetGlow_c=findViewById(R.id.checkbox_glow);
        if (glow){
            widgetGlow_c.setChecked(true);
        }else {
            widgetGlow_c.setChecked(false);
        }
        // The shared layout names no handler for the boxes (ColorPickerActivity has none of these).
        widgetGlow_c.setOnClickListener(this::onClickCheckBox_glow);

        // The shadow box is only set up above API 10.
        if(Build.VERSION.SDK_INT>10) {
            // shadow
            boolean shadow = defaultPrefs.getBoolean("prefkey_widgetshadow", false);
            CheckBox widgetShadow_c=findViewById(R.id.checkbox_shadow);
            if (shadow) {
                widgetShadow_c.setChecked(true);
            } else {
                widgetShadow_c.setChecked(false);
            }
            widgetShadow_c.setOnClickListener(this::onClickCheckBox_shadow);
        }

        updateDrawingModeText();
        // This first render runs before hsvValues is set from rgba, so its slider sync uses
        // whatever the static array held. The sync at 873 corrects this. No listeners are attached
        // yet, so neither sync triggers a redraw.
        applyFilter(rgba, filterAlpha);

        Color.colorToHSV(rgba, hsvValues);

        updateSeekBarsAndLabels();
        // Each listener stores its slider's value in one HSV component or in filterAlpha, updates
        // its label and redraws. They run on user drags and also on programmatic setProgress calls
        // that change the value.
        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progressValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = seekBar.getProgress(); //0-360
                String hueString = getString(R.string.hue) + ": " + String.valueOf(progressValue);
                hueLabel.setText(hueString);

                hsvValues[0] = progressValue;
                int rgb = Color.HSVToColor(new float[]{hsvValues[0], hsvValues[1], hsvValues[2]});
                applyFilter(rgb, filterAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private float fractionValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int progressValue = seekBar.getProgress();
                // Saturation progress 0 to 100 maps to 0.0 to 1.0, so 35 becomes 0.35.
                fractionValue = progressValue / 100.0f; // 0-1

                String saturationString = getString(R.string.saturation) + ": " + saturationSeekBar.getProgress();
                saturationLabel.setText(saturationString);

                hsvValues[1] = fractionValue;
                int rgb = Color.HSVToColor(new float[]{hsvValues[0], hsvValues[1], hsvValues[2]});
                applyFilter(rgb, filterAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private float fractionValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fractionValue = seekBar.getProgress() / 100.0f; //0-1

                String brightnessString = getString(R.string.brightness) + ": " + brightnessSeekBar.getProgress();
                brightnessLabel.setText(brightnessString);

                hsvValues[2] = fractionValue;
                int rgb = Color.HSVToColor(new float[]{hsvValues[0], hsvValues[1], hsvValues[2]});
                applyFilter(rgb, filterAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Transparency progress is used directly as the 0 to 255 alpha, with no scaling.
                filterAlpha = seekBar.getProgress();

                String transparencyString = getString(R.string.transparency) + ": " + transparencySeekBar.getProgress();
                transparencyLabel.setText(transparencyString);

                int rgb = Color.HSVToColor(new float[]{hsvValues[0], hsvValues[1], hsvValues[2]});
                applyFilter(rgb, filterAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void button_click_option(View view) {
        // Opens the options screen; this activity stays underneath.
        Intent option = new Intent(this, ColorPickerOptionActivity.class);
        startActivity(option);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        // The toolbar's up arrow finishes without committing anything. Pending keys stay in the
        // store, but the next onCreate starts again from the committed values.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                retVal =true;
                break;
            default:
                retVal=super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }
}
