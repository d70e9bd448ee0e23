/*
 * Provides window-inset handling for a group of screens and a permission-result callback for one
 * dialog, with the kind byte choosing which screen the Object target is cast to. For any kind,
 * onApplyWindowInsets takes the per-edge union of system bar and display cutout insets. It
 * stretches the status_background view to the top inset plus the theme's action bar height, pads
 * the root view by all four insets and consumes them. onActivityResult ignores kind and always
 * treats target as the notify-days dialog fragment, showing a red warning Snackbar only when the
 * result is false. The target must match the type its kind expects, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.torletia.simplemoonphasecalendar.AboutPageActivity;
import com.torletia.simplemoonphasecalendar.ColorPickerMarkActivity;
import com.torletia.simplemoonphasecalendar.DB.DbPrefActivity;
import com.torletia.simplemoonphasecalendar.HelpPageActivity;
import com.torletia.simplemoonphasecalendar.LicencePageActivity;
import com.torletia.simplemoonphasecalendar.PolicyPageActivity;
import com.torletia.simplemoonphasecalendar.R;
import com.torletia.simplemoonphasecalendar.SettingActivity;
import com.torletia.simplemoonphasecalendar.SettingSubActivity;
import com.google.android.material.snackbar.Snackbar;

public final class HttpDispatcher implements OnApplyWindowInsetsListener, ActivityResultCallback {
    // Selects which callback behaviour this instance provides.
    public final byte kind;
    /**
     * Cast in each callback: kinds 0, 7, 10, 12, 16, 20 and 22 expect the About, colour-picker, DB
     * preference, Help, Licence, Policy and Setting activities, and any other kind expects a
     * SettingSubActivity.
     */
    public final Object target;

    /**
     * Any byte is accepted here; a kind that does not match the target only shows up when a
     * callback casts target.
     */
    public HttpDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The result is cast to Boolean, so a null or non-Boolean result throws; the fragment cast
     * runs first, so a wrong target fails even for a true result, which returns at once with no
     * UI.
     */
    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object granted) {
        SettingSubActivity.GeneralSettingsFragment.NotifyDaysDialogFragment notifyDaysDialogFragment = (SettingSubActivity.GeneralSettingsFragment.NotifyDaysDialogFragment) this.target;
        if (((Boolean) granted).booleanValue()) {
            return;
        }
        // The Snackbar is anchored on the activity's fragment_container, which must be a
        // FrameLayout or the cast throws; duration 0 is Snackbar's long length, and both colours
        // are resolved against the fragment's theme. requireActivity and requireContext throw if
        // the result arrives after the fragment has been detached.
        Snackbar.make((FrameLayout) notifyDaysDialogFragment.requireActivity().findViewById(R.id.fragment_container), notifyDaysDialogFragment.getString(R.string.pref_notify_permission_message1), 0).setBackgroundTint(notifyDaysDialogFragment.getResources().getColor(android.R.color.holo_red_dark, notifyDaysDialogFragment.requireContext().getTheme())).setTextColor(notifyDaysDialogFragment.getResources().getColor(android.R.color.white, notifyDaysDialogFragment.requireContext().getTheme())).show();
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Each case repeats the same steps for a different activity; kinds not listed fall to the
        // default, which casts to SettingSubActivity.
        switch (this.kind) {
            case 0:
                AboutPageActivity aboutPageActivity = (AboutPageActivity) this.target;
                int aboutIndex = AboutPageActivity.defaultIndex;
                // Combining the two type masks yields the larger value on each edge, so a top
                // cutout taller than the status bar sets the top inset.
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                int top = insets.top;
                View statusBackground = aboutPageActivity.findViewById(R.id.status_background);
                ViewGroup.LayoutParams layoutParams = statusBackground.getLayoutParams();
                // Fallback height in raw pixels, not scaled by density, kept only when the theme
                // has no actionBarSize.
                int dimensionPixelSize = 56;
                TypedValue typedValue = new TypedValue();
                if (aboutPageActivity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                    // Converts the theme's dimension to pixels for this display; for example 56dp
                    // at a density of 2.625 gives 147 pixels, so with a 63-pixel top inset the
                    // background becomes 210 pixels tall.
                    dimensionPixelSize = TypedValue.complexToDimensionPixelSize(typedValue.data, aboutPageActivity.getResources().getDisplayMetrics());
                }
                // The height is replaced rather than added to, so repeated inset dispatches, such
                // as on rotation, keep it at top inset plus bar height instead of growing it.
                layoutParams.height = top + dimensionPixelSize;
                // Changing the height field alone does not relayout the view, so the same params
                // are passed back to setLayoutParams to request layout; the cast throws if the
                // params are not MarginLayoutParams.
                statusBackground.setLayoutParams((ViewGroup.MarginLayoutParams) statusBackground.getLayoutParams());
                // Because the insets are consumed next, child views receive none, so this padding
                // is the only thing keeping content clear of the bars and cutout.
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            // Same steps as kind 0, for the colour-picker screen.
            case 7:
                ColorPickerMarkActivity colorPickerMarkActivity = (ColorPickerMarkActivity) this.target;
                int colorPickerIndex = ColorPickerMarkActivity.DEFAULT_INDEX;
                Insets insets2 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                int top2 = insets2.top;
                View statusBackground2 = colorPickerMarkActivity.findViewById(R.id.status_background);
                ViewGroup.LayoutParams layoutParams2 = statusBackground2.getLayoutParams();
                TypedValue typedValue2 = new TypedValue();
                // The theme lookup and the 56-pixel fallback are folded into one conditional here,
                // with the same result as the other cases.
                layoutParams2.height = top2 + (colorPickerMarkActivity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue2, true) ? TypedValue.complexToDimensionPixelSize(typedValue2.data, colorPickerMarkActivity.getResources().getDisplayMetrics()) : 56);
                statusBackground2.setLayoutParams((ViewGroup.MarginLayoutParams) statusBackground2.getLayoutParams());
                view.setPadding(insets2.left, insets2.top, insets2.right, insets2.bottom);
                return WindowInsetsCompat.CONSUMED;
            // Same steps, for the DB preference screen.
            case 10:
                DbPrefActivity dbPrefActivity = (DbPrefActivity) this.target;
                int dbPrefIndex = DbPrefActivity.defaultIndex;
                Insets insets3 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                int top3 = insets3.top;
                View statusBackground3 = dbPrefActivity.findViewById(R.id.status_background);
                ViewGroup.LayoutParams layoutParams3 = statusBackground3.getLayoutParams();
                int dimensionPixelSize2 = 56;
                TypedValue typedValue3 = new TypedValue();
                if (dbPrefActivity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue3, true)) {
                    dimensionPixelSize2 = TypedValue.complexToDimensionPixelSize(typedValue3.data, dbPrefActivity.getResources().getDisplayMetrics());
                }
                layoutParams3.height = top3 + dimensionPixelSize2;
                statusBackground3.setLayoutParams((ViewGroup.MarginLayoutParams) statusBackground3.getLayoutParams());
                view.setPadding(insets3.left, insets3.top, insets3.right, insets3.bottom);
                return WindowInsetsCompat.CONSUMED;
            // Same steps, for the Help page.
            case 12:
                HelpPageActivity helpPageActivity = (HelpPageActivity) this.target;
                int helpFlag = HelpPageActivity.DEFAULT_FLAG;
                Insets insets4 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                int top4 = insets4.top;
                View statusBackground4 = helpPageActivity.findViewById(R.id.status_background);
                ViewGroup.LayoutParams layoutParams4 = statusBackground4.getLayoutParams();
                int dimensionPixelSize3 = 56;
                TypedValue typedValue4 = new TypedValue();
                if (helpPageActivity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue4, true)) {
                    dimensionPixelSize3 = TypedValue.complexToDimensionPixelSize(typedValue4.data, helpPageActivity.getResources().getDisplayMetrics());
                }
                layoutParams4.height = top4 + dimensionPixelSize3;
                statusBackground4.setLayoutParams((ViewGroup.MarginLayoutParams) statusBackground4.getLayoutParams());
                view.setPadding(insets4.left, insets4.top, insets4.right, insets4.bottom);
                return WindowInsetsCompat.CONSUMED;
            // Same steps, for the Licence page.
            case 16:
                LicencePageActivity licencePageActivity = (LicencePageActivity) this.target;
                int licenceIndex = LicencePageActivity.defaultIndex;
                Insets insets5 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                int top5 = insets5.top;
                View statusBackground5 = licencePageActivity.findViewById(R.id.status_background);
                ViewGroup.LayoutParams layoutParams5 = statusBackground5.getLayoutParams();
                int dimensionPixelSize4 = 56;
                TypedValue typedValue5 = new TypedValue();
                if (licencePageActivity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue5, true)) {
                    dimensionPixelSize4 = TypedValue.complexToDimensionPixelSize(typedValue5.data, licencePageActivity.getResources().getDisplayMetrics());
                }
                layoutParams5.height = top5 + dimensionPixelSize4;
                statusBackground5.setLayoutParams((ViewGroup.MarginLayoutParams) statusBackground5.getLayoutParams());
                view.setPadding(insets5.left, insets5.top, insets5.right, insets5.bottom);
                return WindowInsetsCompat.CONSUMED;
            // Same steps, for the Policy page.
            case 20:
                PolicyPageActivity policyPageActivity = (PolicyPageActivity) this.target;
                int policyValue = PolicyPageActivity.defaultValue;
                Insets insets6 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                int top6 = insets6.top;
                View statusBackground6 = policyPageActivity.findViewById(R.id.status_background);
                ViewGroup.LayoutParams layoutParams6 = statusBackground6.getLayoutParams();
                int dimensionPixelSize5 = 56;
                TypedValue typedValue6 = new TypedValue();
                if (policyPageActivity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue6, true)) {
                    dimensionPixelSize5 = TypedValue.complexToDimensionPixelSize(typedValue6.data, policyPageActivity.getResources().getDisplayMetrics());
                }
                layoutParams6.height = top6 + dimensionPixelSize5;
                statusBackground6.setLayoutParams((ViewGroup.MarginLayoutParams) statusBackground6.getLayoutParams());
                view.setPadding(insets6.left, insets6.top, insets6.right, insets6.bottom);
                return WindowInsetsCompat.CONSUMED;
            // Same steps, for the Setting screen.
            case 22:
                SettingActivity settingActivity = (SettingActivity) this.target;
                int settingCode = SettingActivity.NONE_CODE;
                Insets insets7 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                int top7 = insets7.top;
                View statusBackground7 = settingActivity.findViewById(R.id.status_background);
                ViewGroup.LayoutParams layoutParams7 = statusBackground7.getLayoutParams();
                int dimensionPixelSize6 = 56;
                TypedValue typedValue7 = new TypedValue();
                if (settingActivity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue7, true)) {
                    dimensionPixelSize6 = TypedValue.complexToDimensionPixelSize(typedValue7.data, settingActivity.getResources().getDisplayMetrics());
                }
                layoutParams7.height = top7 + dimensionPixelSize6;
                statusBackground7.setLayoutParams((ViewGroup.MarginLayoutParams) statusBackground7.getLayoutParams());
                view.setPadding(insets7.left, insets7.top, insets7.right, insets7.bottom);
                return WindowInsetsCompat.CONSUMED;
            // Catch-all for every other kind value; the target must be a SettingSubActivity.
            default:
                SettingSubActivity settingSubActivity = (SettingSubActivity) this.target;
                Logger2 logger2 = SettingSubActivity.summaryListener;
                Insets insets8 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                int top8 = insets8.top;
                View statusBackground8 = settingSubActivity.findViewById(R.id.status_background);
                ViewGroup.LayoutParams layoutParams8 = statusBackground8.getLayoutParams();
                int dimensionPixelSize7 = 56;
                TypedValue typedValue8 = new TypedValue();
                if (settingSubActivity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue8, true)) {
                    dimensionPixelSize7 = TypedValue.complexToDimensionPixelSize(typedValue8.data, settingSubActivity.getResources().getDisplayMetrics());
                }
                layoutParams8.height = top8 + dimensionPixelSize7;
                statusBackground8.setLayoutParams((ViewGroup.MarginLayoutParams) statusBackground8.getLayoutParams());
                view.setPadding(insets8.left, insets8.top, insets8.right, insets8.bottom);
                // Consuming here stops the insets at this view, as in every other case.
                return WindowInsetsCompat.CONSUMED;
        }
    }

}
