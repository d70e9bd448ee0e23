/*
 * Handles a dialog button click in one of four ways, chosen by the type byte given at
 * construction. The target and argument are cast to the types each branch needs, so the byte and
 * the objects must match. Type 0 resets campaign preferences and restarts the campaign screen.
 * Types 1 and 2 read a hex color code typed into a dialog view, turn it into an opaque ARGB value
 * and apply it to a color picker. Type 3 opens the notification settings for a package. The which
 * argument is ignored, and other type values do nothing.
 */
package unnamed;


import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torletia.simplemoonphasecalendar.BgCampaignActivity;
import com.torletia.simplemoonphasecalendar.ColorPickerActivity;
import com.torletia.simplemoonphasecalendar.ColorPickerMarkActivity;
import com.torletia.simplemoonphasecalendar.R;
import com.torletia.simplemoonphasecalendar.SettingSubActivity;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick, and values outside 0 to 3 make the click a no-op.
     */
    public final byte type;
    public final Object target;
    public final Object argument;

    public DialogClickListener2(Object target, Object argument, byte type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                BgCampaignActivity.RenewalCancelDialog renewalCancelDialog = (BgCampaignActivity.RenewalCancelDialog) this.target;
                // In this branch the argument must be a SharedPreferences.Editor, and apply writes
                // the two values asynchronously before the screen is restarted.
                SharedPreferences.Editor editor = (SharedPreferences.Editor) this.argument;
                editor.putInt("campaign_status", 2);
                editor.putInt("stmp_num", 0);
                editor.apply();
                Intent intent = new Intent(renewalCancelDialog.activity, (Class<?>) BgCampaignActivity.class);
                // The current activity is finished and a new BgCampaignActivity is started, so the
                // screen reloads with the reset status.
                renewalCancelDialog.activity.finish();
                renewalCancelDialog.startActivity(intent);
                return;
            case 1:
                ColorPickerActivity colorPickerActivity = (ColorPickerActivity) this.target;
                View view = (View) this.argument;
                // This shared static HSV array is overwritten in place by Color.colorToHSV.
                float[] hsv = ColorPickerActivity.hsvValues;
                EditText editText = view.findViewById(R.id.editText_colorcode);
                StringBuilder sb = new StringBuilder(editText.getText().toString());
                if (!sb.toString().isEmpty()) {
                    // Short codes are left-padded with "f", then given an opaque alpha.
                    if (sb.length() < 6 && sb.length() > 0) {
                        // For example, "a1" needs four pads and becomes "ffffa1", then "ffffffa1"
                        // once the alpha prefix is added.
                        int length = 6 - sb.length();
                        for (int i2 = 0; i2 < length; i2++) {
                            sb.insert(0, "f");
                        }
                        sb.insert(0, "ff");
                        // The code is parsed as a long because eight hex digits can exceed
                        // Integer.MAX_VALUE, and the int cast keeps the 32-bit ARGB pattern, so
                        // "ff0000ff" becomes opaque blue.
                        int color = (int) Long.parseLong(sb.toString(), 16);
                        Color.colorToHSV(color, hsv);
                        ColorPickerActivity.filterAlpha = 228;
                        colorPickerActivity.updatePreview(color, 228);
                    } else if (sb.length() == 6) {
                        sb.insert(0, "ff");
                        int color2 = (int) Long.parseLong(sb.toString(), 16);
                        Color.colorToHSV(color2, hsv);
                        ColorPickerActivity.filterAlpha = 228;
                        colorPickerActivity.updatePreview(color2, 228);
                    }
                    ((TextView) colorPickerActivity.findViewById(R.id.TextView_color)).setText(colorPickerActivity.getString(R.string.colorcode) + ": #" + new StringBuilder(sb.substring(2)));
                    return;
                }
                return;
            case 2:
                ColorPickerMarkActivity colorPickerMarkActivity = (ColorPickerMarkActivity) this.target;
                View view2 = (View) this.argument;
                int i3 = ColorPickerMarkActivity.DEFAULT_INDEX;
                // This branch follows case 1, but it writes the mark picker's own hsv array and
                // applies the color through applyColor.
                float[] hsv2 = colorPickerMarkActivity.hsv;
                EditText editText2 = view2.findViewById(R.id.editText_colorcode);
                StringBuilder sb2 = new StringBuilder(editText2.getText().toString());
                if (!sb2.toString().isEmpty()) {
                    if (sb2.length() < 6 && sb2.length() > 0) {
                        int length2 = 6 - sb2.length();
                        for (int i4 = 0; i4 < length2; i4++) {
                            sb2.insert(0, "f");
                        }
                        sb2.insert(0, "ff");
                        int color3 = (int) Long.parseLong(sb2.toString(), 16);
                        Color.colorToHSV(color3, hsv2);
                        colorPickerMarkActivity.applyColor(color3);
                    } else if (sb2.length() == 6) {
                        sb2.insert(0, "ff");
                        int color4 = (int) Long.parseLong(sb2.toString(), 16);
                        Color.colorToHSV(color4, hsv2);
                        colorPickerMarkActivity.applyColor(color4);
                    }
                    colorPickerMarkActivity.colorCodeText.setText(colorPickerMarkActivity.getString(R.string.colorcode) + ": #" + new StringBuilder(sb2.substring(2)));
                    return;
                }
                return;
            case 3:
                SettingSubActivity.GeneralSettingsFragment.NotifyPermissionDialogFragment notifyPermissionDialogFragment = (SettingSubActivity.GeneralSettingsFragment.NotifyPermissionDialogFragment) this.target;
                String packageName = (String) this.argument;
                Intent intent2 = new Intent();
                // Opens the platform's app notification settings screen, and the package name
                // taken from the argument picks which app's page is shown.
                intent2.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent2.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notifyPermissionDialogFragment.startActivity(intent2);
                return;
        }
    }
}
