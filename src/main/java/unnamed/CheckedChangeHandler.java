/*
 * Reacts to a checkbox toggle in ColorPickerActivity, picked by selector: 0 for the glow option, 1
 * for the widget shadow option. Both cases read the activity's own checkbox field instead of the
 * isChecked argument, store the setting, and redraw the preview from the stored filtercolor and
 * the static filterAlpha.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.torletia.simplemoonphasecalendar.ColorPickerActivity;
import com.torletia.simplemoonphasecalendar.R;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final byte selector;
    public final KeyEvent.Callback target;

    public CheckedChangeHandler(KeyEvent.Callback target, byte selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (selector) {
            case 0:
                ColorPickerActivity picker = (ColorPickerActivity) target;
                boolean glowChecked = picker.glowCheckBox.isChecked();
                // Glow is stored and previewed only when availableMemoryMb is above 40. At 40 or
                // below, the low-memory dialog is shown, the glow box is unchecked and glow_flag
                // is left as it was.
                if (ColorPickerActivity.availableMemoryMb > 40) {
                    int headerColor = picker.prefs.getInt("filtercolor", -8289919);
                    SharedPreferences.Editor editor = picker.prefs.edit();
                    editor.putBoolean("glow_flag", glowChecked);
                    editor.apply();
                    picker.updatePreview(headerColor, ColorPickerActivity.filterAlpha);
                } else {
                    new AlertDialog
                            .Builder(picker, R.style.PreSetDialog)
                            .setMessage(picker.getString(R.string.message_tolowmemory))
                            .setPositiveButton(
                                    "OK", new DialogCancelListener2(picker, (byte) 0))
                            .show();
                    ((CheckBox) picker.findViewById(R.id.checkbox_glow)).setChecked(false);
                }
                break;
            case 1:
                ColorPickerActivity picker2 = (ColorPickerActivity) target;
                boolean shadowChecked = picker2.shadowCheckBox.isChecked();
                // Shadow is stored in defaultPrefs, not prefs, and the mode label is refreshed
                // before the preview is redrawn. Any selector other than 0 or 1 does nothing.
                SharedPreferences.Editor editor2 = picker2.defaultPrefs.edit();
                editor2.putBoolean("prefkey_widgetshadow", shadowChecked);
                editor2.apply();
                picker2.updateModeLabel();
                int color = picker2.prefs.getInt("filtercolor", -8289919);
                picker2.updatePreview(color, ColorPickerActivity.filterAlpha);
                break;
        }
    }
}
