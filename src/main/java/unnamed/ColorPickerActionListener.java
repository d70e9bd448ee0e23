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

/**
 * Click handler for the color picker screen. The mode chosen at construction fixes which button
 * this instance serves.
 */
public final class ColorPickerActionListener implements View.OnClickListener {
    public final byte mode;
    public final ColorPickerActivity activity;

    public ColorPickerActionListener(ColorPickerActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i;
        // Each mode handles one of the color picker's buttons; the step buttons nudge a value by 3.
        switch (this.mode) {
            case 0:
                // Apply. The button is disabled and dimmed to half alpha first so it cannot be
                // tapped again while the apply runs.
                float[] fArrD = ColorPickerActivity.hsvValues;
                this.activity.unusedFlag = false;
                this.activity.applyButton.setEnabled(false);
                this.activity.applyButton.setAlpha(0.5f);
                // When the user has opted out, no analytics event is logged at all.
                if (!this.activity.analyticsOptOut) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", "ColorApply");
                    bundle.putString("item_name", "ColorApply");
                    bundle.putString("content_type", "Action");
                    this.activity.analytics.logEvent("select_content", bundle);
                }
                // Either purchase applies the color at once, with no loading dialog.
                if (this.activity.purchasedColor || this.activity.purchasedNoAds) {
                    this.activity.applyFilter(1);
                    this.activity.applyButton.setEnabled(true);
                    this.activity.applyButton.setAlpha(1.0f);
                    return;
                }
                // Apply at once unless the loading dialog is due. Either pending flag also skips
                // the dialog.
                if (!ColorPickerActivity.isNetworkAvailable(this.activity) || this.activity.colorChangePending || this.activity.applyAllowed) {
                    this.activity.applyFilter(1);
                    this.activity.applyButton.setEnabled(true);
                    this.activity.applyButton.setAlpha(1.0f);
                    return;
                }
                // Otherwise a non-cancelable loading dialog appears, with only its cancel button
                // as a way out, and the runnable fires after one second. On this path the apply
                // button stays disabled.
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
                // Brightness up. Progress maps to value / 100, e.g. 50 becomes 0.53. From 98
                // upward, adding 3 would give 1.01, so the value is pinned at 1.0.
                float[] fArrD2 = ColorPickerActivity.hsvValues;
                int progress = this.activity.brightnessSeekBar.getProgress();
                if (progress < 98) {
                    fArrD2[2] = (progress + 3.0f) / 100.0f;
                } else {
                    fArrD2[2] = 1.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{fArrD2[0], fArrD2[1], fArrD2[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 2:
                float[] fArrD3 = ColorPickerActivity.hsvValues;
                // Alpha down on the 0..255 scale, e.g. 10 becomes 7. A progress of 2 or less goes
                // straight to 0, so the alpha never turns negative.
                int progress2 = this.activity.transparencySeekBar.getProgress();
                if (progress2 > 2) {
                    ColorPickerActivity.filterAlpha = progress2 - 3;
                } else {
                    ColorPickerActivity.filterAlpha = 0;
                }
                float[] fArrD4 = ColorPickerActivity.hsvValues;
                this.activity.updatePreview(Color.HSVToColor(new float[]{fArrD4[0], fArrD4[1], fArrD4[2]}), ColorPickerActivity.filterAlpha);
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
                float[] fArrD6 = ColorPickerActivity.hsvValues;
                this.activity.updatePreview(Color.HSVToColor(new float[]{fArrD6[0], fArrD6[1], fArrD6[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 4:
                float[] fArrD7 = ColorPickerActivity.hsvValues;
                // Presets list. The stored mode, 0 when unset, is passed to the item listener, and
                // the listener receives positions in the order of this array.
                int i2 = this.activity.prefs.getInt("filtermode", 0);
                new AlertDialog.Builder(this.activity, R.style.PreSetDialog).setTitle(this.activity.getString(R.string.preset)).setItems(new CharSequence[]{this.activity.getString(R.string.default_color), this.activity.getString(R.string.preset1), this.activity.getString(R.string.preset2), this.activity.getString(R.string.preset3), this.activity.getString(R.string.input_colorcode)}, new FilterModeItemListener(this.activity, i2)).setPositiveButton(this.activity.getString(R.string.cancel), new DialogCancelListener((byte) 0)).show();
                return;
            case 5:
                float[] fArrD8 = ColorPickerActivity.hsvValues;
                // Toggles between modes 0 and 1. An unset key counts as 1 here, so the first tap
                // stores 0. The label names the mode just stored: overlay for 1, screen for 0.
                int i3 = this.activity.prefs.getInt("filtermode", 1);
                if (i3 == 0) {
                    this.activity.modeButton.setText(this.activity.getString(R.string.overlay));
                    i = 1;
                } else {
                    this.activity.modeButton.setText(this.activity.getString(R.string.screen));
                    i = 0;
                }
                SharedPreferences.Editor editorEdit = this.activity.prefs.edit();
                editorEdit.putInt("filtermode", i);
                editorEdit.apply();
                // The preview uses the saved filter color, not the color held in currentHsv.
                this.activity.updatePreview(this.activity.prefs.getInt("filtercolor", -8289919), ColorPickerActivity.filterAlpha);
                return;
            case 6:
                float[] fArrD9 = ColorPickerActivity.hsvValues;
                // Reverts to the last applied settings. The applied mode is copied back to the
                // working key, while the color and alpha only reach the preview and the sliders.
                int i4 = this.activity.prefs.getInt("filtercolor_apply", -8289919);
                int i5 = this.activity.prefs.getInt("filteralpha_apply", 255);
                int i6 = this.activity.prefs.getInt("filtermode_apply", 1);
                SharedPreferences.Editor editorEdit2 = this.activity.prefs.edit();
                editorEdit2.putInt("filtermode", i6);
                editorEdit2.apply();
                this.activity.updatePreview(i4, i5);
                float[] fArrD10 = ColorPickerActivity.hsvValues;
                // This overwrites the shared currentHsv in place, so later step buttons start from
                // the restored color.
                Color.colorToHSV(i4, fArrD10);
                // Slider scales are hue in whole degrees, and saturation and value in hundredths,
                // truncated. For example, HSV (200.7, 0.456, 0.75) gives 200, 45 and 75.
                int i7 = (int) fArrD10[0];
                int i8 = (int) (fArrD10[1] * 100.0f);
                int i9 = (int) (fArrD10[2] * 100.0f);
                SeekBar seekBar = (SeekBar) this.activity.findViewById(R.id.SeekBar1);
                SeekBar seekBar2 = (SeekBar) this.activity.findViewById(R.id.SeekBar2);
                SeekBar seekBar3 = (SeekBar) this.activity.findViewById(R.id.SeekBar3);
                SeekBar seekBar4 = (SeekBar) this.activity.findViewById(R.id.SeekBar4);
                seekBar.setProgress(i7);
                seekBar2.setProgress(i8);
                seekBar3.setProgress(i9);
                seekBar4.setProgress(i5);
                return;
            case 7:
                float[] fArrD11 = ColorPickerActivity.hsvValues;
                // Hue down in degrees, e.g. 10 becomes 7. A progress of 3 or less goes to 0.
                int progress4 = this.activity.hueSeekBar.getProgress();
                if (progress4 > 3) {
                    fArrD11[0] = progress4 - 3;
                } else {
                    fArrD11[0] = 0.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{fArrD11[0], fArrD11[1], fArrD11[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 8:
                float[] fArrD12 = ColorPickerActivity.hsvValues;
                // Hue up, e.g. 100 becomes 103. From 358 upward it is pinned at 360 instead of
                // going past it.
                int progress5 = this.activity.hueSeekBar.getProgress();
                if (progress5 < 358) {
                    fArrD12[0] = progress5 + 3;
                } else {
                    fArrD12[0] = 360.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{fArrD12[0], fArrD12[1], fArrD12[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 9:
                float[] fArrD13 = ColorPickerActivity.hsvValues;
                // Saturation down in hundredths, e.g. 50 becomes 0.47. A progress of 2 or less
                // goes to 0.
                int progress6 = this.activity.saturationSeekBar.getProgress();
                if (progress6 > 2) {
                    fArrD13[1] = (progress6 - 3.0f) / 100.0f;
                } else {
                    fArrD13[1] = 0.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{fArrD13[0], fArrD13[1], fArrD13[2]}), ColorPickerActivity.filterAlpha);
                return;
            case 10:
                float[] fArrD14 = ColorPickerActivity.hsvValues;
                // Saturation up, e.g. 50 becomes 0.53. From 98 upward it is pinned at 1.0.
                int progress7 = this.activity.saturationSeekBar.getProgress();
                if (progress7 < 98) {
                    fArrD14[1] = (progress7 + 3.0f) / 100.0f;
                } else {
                    fArrD14[1] = 1.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{fArrD14[0], fArrD14[1], fArrD14[2]}), ColorPickerActivity.filterAlpha);
                return;
            // Brightness down, e.g. 50 becomes 0.47, and 2 or less goes to 0. Any mode outside
            // 0..10 also lands here.
            default:
                float[] fArrD15 = ColorPickerActivity.hsvValues;
                int progress8 = this.activity.brightnessSeekBar.getProgress();
                if (progress8 > 2) {
                    fArrD15[2] = (progress8 - 3.0f) / 100.0f;
                } else {
                    fArrD15[2] = 0.0f;
                }
                this.activity.updatePreview(Color.HSVToColor(new float[]{fArrD15[0], fArrD15[1], fArrD15[2]}), ColorPickerActivity.filterAlpha);
                return;
        }
    }
}
