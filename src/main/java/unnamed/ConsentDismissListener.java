/*
 * Handles dismissal of the consent form. When ad requests are allowed, it stores a consent outcome
 * code in SharedPreferences and loads the banner if none exists. It then records in the shared
 * AtomicBoolean whether privacy options are required and stores that flag under gdpr_eu_location.
 * Each write uses apply, so preferences are saved asynchronously.
 */
package unnamed;

import android.content.SharedPreferences;

import com.torletia.simplemoonphasecalendar.MainActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final MainActivity activity;
    public final AtomicBoolean hasPrivacyOptions;

    public ConsentDismissListener(MainActivity activity, AtomicBoolean hasPrivacyOptions) {
        this.activity = activity;
        this.hasPrivacyOptions = hasPrivacyOptions;
    }

    @Override // com.google.android.ump.ConsentForm.OnConsentFormDismissedListener
    public final void onConsentFormDismissed(FormError formError) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.consentInfo.canRequestAds()) {
            int consentStatus = mainActivity.consentInfo.getConsentStatus();
            // Maps consent status 1 to 0, status 3 to 1 and any other status to 2; for example,
            // status 2 stores 2.
            int doneType = consentStatus == 1 ? 0 : consentStatus == 3 ? 1 : 2;
            SharedPreferences.Editor editor = mainActivity.prefs.edit();
            editor.putInt("gdpr_firstaccess_donetype", doneType);
            editor.apply();
            // Loads only when no banner exists yet, so repeated dismissals do not create a second
            // banner.
            if (mainActivity.bannerView == null) {
                mainActivity.loadBanner();
            }
        }
        if (mainActivity.consentInfo.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            this.hasPrivacyOptions.set(true);
            SharedPreferences.Editor editor2 = mainActivity.prefs.edit();
            // Overwrites the stored code with 1 whenever options are required, even if 0 or 2 was
            // just written or ads cannot be requested.
            editor2.putInt("gdpr_firstaccess_donetype", 1);
            editor2.apply();
        } else {
            this.hasPrivacyOptions.set(false);
        }
        SharedPreferences.Editor editor3 = mainActivity.prefs.edit();
        // Stores the flag value that was set just above.
        editor3.putBoolean("gdpr_eu_location", this.hasPrivacyOptions.get());
        editor3.apply();
    }
}
