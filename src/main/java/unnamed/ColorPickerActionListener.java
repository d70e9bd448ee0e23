/*
 * Handles the color picker screen's buttons with one listener class, where the mode picks the
 * button's action. Step buttons read a seek bar's progress and write the new hue, saturation or
 * brightness into the activity's shared static HSV array, or set the static alpha. They then
 * redraw the preview with Color.HSVToColor and that alpha. Other modes apply the filter, open the
 * preset chooser, toggle the stored filter mode, or restore the last applied values. Each branch
 * returns at once, so a click runs only one action.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.torletia.simplemoonphasecalendar.ColorPickerActivity;
import com.torletia.simplemoonphasecalendar.R;

public final class ColorPickerActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 10 are separate buttons, and any other value runs
     * brightness down.
     */
    public final byte mode;
    /**
     * Activity whose views, preferences and flags every branch reads or changes.
     */
    public final ColorPickerActivity activity;

    public ColorPickerActionListener(ColorPickerActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Step branches start from the seek bar's current progress, not from the shared array, so each
     * step begins from what the slider shows.
     */
    @Override
    public final void onClick(View v) {
        int newMode;
        // Each mode handles one of the color picker's buttons; the step buttons nudge a value by 3.
        switch (this.mode) {
            case 0:
                float[] fArrD = ColorPickerActivity.hsvValues;
                // The button is dimmed and disabled first, so repeated taps do nothing until it is
                // enabled again.
                this.activity.adLoadCancelled = false;
                this.activity.applyButton.setEnabled(false);
                this.activity.applyButton.setAlpha(0.5f);
                if (!this.activity.analyticsOptOut) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", "ColorApply");
                    bundle.putString("item_name", "ColorApply");
                    bundle.putString("content_type", "Action");
                    this.activity.analytics.logEvent("select_content", bundle);
                }
                // Either purchase skips the loading dialog: the filter is applied at once and the
                // button is restored.
                if (this.activity.purchasedColor || this.activity.purchasedNoAds) {
                    this.activity.applyFilter(1);
                    this.activity.applyButton.setEnabled(true);
                    this.activity.applyButton.setAlpha(1.0f);
                    return;
                }
                // Being offline, a pending color change or an already allowed apply also applies
                // directly; the loading path below runs only when all three are false.
                if (!ColorPickerActivity.isNetworkAvailable(this.activity) || this.activity.colorChangePending || this.activity.applyAllowed) {
                    this.activity.applyFilter(1);
                    this.activity.applyButton.setEnabled(true);
                    this.activity.applyButton.setAlpha(1.0f);
                    return;
                }
                // Loading path: the dialog cannot be dismissed with back and closes through its
                // cancel button, and a runnable is posted on the main thread one second later.
                // This branch leaves the apply button disabled.
                View viewInflate = this.activity.getLayoutInflater().inflate(R.layout.customdialog_loading, (ViewGroup) this.activity.findViewById(R.id.layout_root_loading));
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setView(viewInflate).setNegativeButton(this.activity.getString(R.string.cancel), new DialogCancelListener2(this.activity, (byte) 1));
                this.activity.progressDialog = builder.create();
                this.activity.progressDialog.setOwnerActivity(this.activity);
                this.activity.progressDialog.setCancelable(false);
                this.activity.progressDialog.show();
                new Handler(Looper.getMainLooper()).postDelayed(new ColorPickerRunnable(this.activity, (byte) 0), 1000L);
                return;
            case 1:
                float[] brightnessUpHsv = ColorPickerActivity.hsvValues;
                int progress = this.activity.brightnessSeekBar.getProgress();
                if (progress < 98) {
                    // E.g. progress 50 gives 0.53. From 98 upward the value is pinned at 1.0,
                    // because adding 3 would leave the 0..1 range.
                    brightnessUpHsv[2] = (progress + 3.0f) / 100.0f;
                } else {
                    brightnessUpHsv[2] = 1.0f;
                }
                // The shared array is updated in place, and a three-element copy of it is passed
                // for conversion.
                this.activity.updatePreview(Color.HSVToColor(new float[]{brightnessUpHsv[0], brightnessUpHsv[1], brightnessUpHsv[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 2:
                float[] fArrD3 = ColorPickerActivity.hsvValues;
                int progress2 = this.activity.transparencySeekBar.getProgress();
                // E.g. 100 becomes 97; progress 0 to 2 gives 0 instead of a negative alpha.
                if (progress2 > 2) {
                    ColorPickerActivity.filterAlpha = progress2 - 3;
                } else {
                    ColorPickerActivity.filterAlpha = 0;
                }
                float[] alphaDownHsv = ColorPickerActivity.hsvValues;
                this.activity.updatePreview(Color.HSVToColor(new float[]{alphaDownHsv[0], alphaDownHsv[1], alphaDownHsv[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 3:
                float[] fArrD5 = ColorPickerActivity.hsvValues;
                // Alpha up by 3, e.g. 100 becomes 103. From 253 upward it is pinned at 255.
                int progress3 = this.activity.transparencySeekBar.getProgress();
                if (progress3 < 253) {
                    ColorPickerActivity.filterAlpha = progress3 + 3;
                } else {
                    ColorPickerActivity.filterAlpha = 255;
                }
                float[] alphaUpHsv = ColorPickerActivity.hsvValues;
                this.activity.updatePreview(Color.HSVToColor(new float[]{alphaUpHsv[0], alphaUpHsv[1], alphaUpHsv[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 4:
                float[] fArrD7 = ColorPickerActivity.hsvValues;
                // The stored mode, read with default 0 here, goes to the item listener along with
                // five choices: default, three presets and color code entry.
                int filterMode = this.activity.prefs.getInt("filtermode", 0);
                new AlertDialog.Builder(this.activity, R.style.PreSetDialog).setTitle(this.activity.getString(R.string.preset)).setItems(new CharSequence[]{this.activity.getString(R.string.default_color), this.activity.getString(R.string.preset1), this.activity.getString(R.string.preset2), this.activity.getString(R.string.preset3), this.activity.getString(R.string.input_colorcode)}, new FilterModeItemListener(this.activity, filterMode)).setPositiveButton(this.activity.getString(R.string.cancel), new DialogCancelListener((byte) 0)).show();
                return;
            case 5:
                float[] fArrD8 = ColorPickerActivity.hsvValues;
                // Toggles the mode: 0 becomes 1 with the overlay label, and any other value
                // becomes 0 with the screen label. The read default here is 1, unlike the 0 used
                // by the preset branch.
                int storedMode = this.activity.prefs.getInt("filtermode", 1);
                if (storedMode == 0) {
                    this.activity.modeButton.setText(this.activity.getString(R.string.overlay));
                    newMode = 1;
                } else {
                    this.activity.modeButton.setText(this.activity.getString(R.string.screen));
                    newMode = 0;
                }
                SharedPreferences.Editor modeEditor = this.activity.prefs.edit();
                modeEditor.putInt("filtermode", newMode);
                modeEditor.apply();
                // apply() updates the in-memory preferences at once, so the preview re-reads the
                // stored color; when no color is saved, the default color is used.
                this.activity.updatePreview(this.activity.prefs.getInt("filtercolor", -8289919), ColorPickerActivity.filterAlpha);
                return;
            case 6:
                float[] fArrD9 = ColorPickerActivity.hsvValues;
                // Restores the values saved under the _apply keys. Only the mode is written back
                // to the editing key; color and alpha go to the preview and the seek bars.
                int appliedColor = this.activity.prefs.getInt("filtercolor_apply", -8289919);
                int appliedAlpha = this.activity.prefs.getInt("filteralpha_apply", 255);
                int appliedMode = this.activity.prefs.getInt("filtermode_apply", 1);
                SharedPreferences.Editor revertEditor = this.activity.prefs.edit();
                revertEditor.putInt("filtermode", appliedMode);
                revertEditor.apply();
                this.activity.updatePreview(appliedColor, appliedAlpha);
                float[] restoredHsv = ColorPickerActivity.hsvValues;
                // Writes the applied color's HSV into the shared array, so later step buttons
                // start from it.
                Color.colorToHSV(appliedColor, restoredHsv);
                // Hue stays in degrees, while saturation and brightness are scaled to 0..100 and
                // truncated, e.g. 0.456 becomes 45.
                int hue = (int) restoredHsv[0];
                int saturation = (int) (restoredHsv[1] * 100.0f);
                int brightness = (int) (restoredHsv[2] * 100.0f);
                SeekBar hueBar = this.activity.findViewById(R.id.SeekBar1);
                SeekBar saturationBar = this.activity.findViewById(R.id.SeekBar2);
                SeekBar brightnessBar = this.activity.findViewById(R.id.SeekBar3);
                SeekBar alphaBar = this.activity.findViewById(R.id.SeekBar4);
                hueBar.setProgress(hue);
                saturationBar.setProgress(saturation);
                brightnessBar.setProgress(brightness);
                alphaBar.setProgress(appliedAlpha);
                return;
            case 7:
                float[] hueDownHsv = ColorPickerActivity.hsvValues;
                int progress4 = this.activity.hueSeekBar.getProgress();
                // E.g. 10 becomes 7; progress of 3 or below gives 0.
                if (progress4 > 3) {
                    hueDownHsv[0] = progress4 - 3;
                } else {
                    hueDownHsv[0] = 0.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{hueDownHsv[0], hueDownHsv[1], hueDownHsv[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 8:
                float[] hueUpHsv = ColorPickerActivity.hsvValues;
                int progress5 = this.activity.hueSeekBar.getProgress();
                // E.g. 200 becomes 203; 358 and above give 360, the top of the hue range.
                if (progress5 < 358) {
                    hueUpHsv[0] = progress5 + 3;
                } else {
                    hueUpHsv[0] = 360.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{hueUpHsv[0], hueUpHsv[1], hueUpHsv[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 9:
                float[] saturationDownHsv = ColorPickerActivity.hsvValues;
                int progress6 = this.activity.saturationSeekBar.getProgress();
                // E.g. 40 becomes 0.37; progress 0 to 2 gives 0.
                if (progress6 > 2) {
                    saturationDownHsv[1] = (progress6 - 3.0f) / 100.0f;
                } else {
                    saturationDownHsv[1] = 0.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{saturationDownHsv[0], saturationDownHsv[1], saturationDownHsv[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 10:
                float[] saturationUpHsv = ColorPickerActivity.hsvValues;
                int progress7 = this.activity.saturationSeekBar.getProgress();
                // Pinned at 1.0 from 98 upward, e.g. 97 becomes 1.0.
                if (progress7 < 98) {
                    saturationUpHsv[1] = (progress7 + 3.0f) / 100.0f;
                } else {
                    saturationUpHsv[1] = 1.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{saturationUpHsv[0], saturationUpHsv[1], saturationUpHsv[2]}), ColorPickerActivity.filterAlpha);
                return;
            // Any mode above 10 lands here and lowers brightness by 3 points, e.g. 50 becomes
            // 0.47; progress 0 to 2 gives 0.
            default:
                float[] brightnessDownHsv = ColorPickerActivity.hsvValues;
                int progress8 = this.activity.brightnessSeekBar.getProgress();
                if (progress8 > 2) {
                    brightnessDownHsv[2] = (progress8 - 3.0f) / 100.0f;
                } else {
                    brightnessDownHsv[2] = 0.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{brightnessDownHsv[0], brightnessDownHsv[1], brightnessDownHsv[2]}), ColorPickerActivity.filterAlpha);
                return;
        }
    }
}
