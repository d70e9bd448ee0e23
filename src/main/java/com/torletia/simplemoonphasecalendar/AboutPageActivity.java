/*
 * Shows an about screen: a toolbar with up navigation above a preference fragment limited to the
 * "aboutpage" subtree of its XML. The fragment fills in the installed version name and attaches
 * click listeners to the licence and policy entries. It keeps the GDPR-change entry only when the
 * "gdpr_eu_location" flag in the private "pref" store is true. A static helper turns a message
 * index into a long toast.
 */
package com.torletia.simplemoonphasecalendar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import java.util.Objects;

import unnamed.AboutPreferenceClickListener;
import unnamed.AsyncActionDispatcher;
import unnamed.HttpDispatcher;

public class AboutPageActivity extends AppCompatActivity {
    public static final int defaultIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        LinearLayout layout;
        ActionBar appBar;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutpage);

        // Preference fragment rooted at "aboutpage"
        Fragment fragment = new AboutPageFragment();
        Bundle arguments = new Bundle();
        // This key is the one PreferenceFragmentCompat reads for its root, so onCreatePreferences
        // receives "aboutpage" as rootKey and inflates only that screen from the XML.
        arguments.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", "aboutpage");
        fragment.setArguments(arguments);
        // replace swaps out whatever fragment already sits in the container, so the activity shows
        // one about fragment at a time.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();

        // Toolbar processing
        Toolbar toolbar = findViewById(R.id.toolbar_setting);
        toolbar.setTitle(getString(R.string.pref_about_title));
        // The title is set on the toolbar before it becomes the support action bar;
        // getSupportActionBar below returns this toolbar only after this call.
        setSupportActionBar(toolbar);

        // ActionBar integration
        appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setHomeButtonEnabled(true);
        }

        // Safe area setting
        layout = findViewById(R.id.layout_about);
        ViewCompat.setOnApplyWindowInsetsListener(layout, new HttpDispatcher(this, (byte) 0));
    }

    public static class AboutPageFragment extends PreferenceFragmentCompat {
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            FragmentActivity activityCore;
            PackageManager packMan;
            String versionName = "";
            PreferenceScreen versionPref, licencePref, policyPref, gdprChangePref;
            PreferenceGroup preferenceScreen;

            // Preferences must be inflated first; every findPreference call below returns null
            // before this.
            setPreferencesFromResource(R.xml.pref_aboutpage, rootKey);
            activityCore = getActivity();
            requireActivity()
                    .addMenuProvider(new AboutPageMenuProvider(this));

            Objects.requireNonNull(activityCore);
            packMan = activityCore.getPackageManager();
            // A failed package lookup is swallowed and leaves versionName as "", so the version
            // entry shows an empty summary instead of crashing.
            try {
                versionName = packMan
                        .getPackageInfo(activityCore.getPackageName(), 0)
                        .versionName;
            }  catch (Exception ignored) {
            }
            // Each requireNonNull turns a key missing from the XML into an immediate
            // NullPointerException rather than a later failure.
            versionPref = findPreference("prefkey_version");
            Objects.requireNonNull(versionPref);
            versionPref.setSummary(versionName);

            licencePref = findPreference("prefkey_licence");
            Objects.requireNonNull(licencePref);
            // Licence and policy share one listener class and differ only in the trailing byte: 0
            // for licence and 1 for policy.
            licencePref.setOnPreferenceClickListener(new AboutPreferenceClickListener(this, activityCore, (byte) 0));
            policyPref = findPreference("prefkey_policy");
            Objects.requireNonNull(policyPref);
            policyPref.setOnPreferenceClickListener(new AboutPreferenceClickListener(this, activityCore, (byte) 1));

            gdprChangePref = findPreference("prefkey_gdpr_change");
            // The flag defaults to false, so when it has never been stored the GDPR entry is
            // removed from the screen rather than given a listener.
            if (activityCore.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("gdpr_eu_location", false)) {
                Objects.requireNonNull(gdprChangePref);
                gdprChangePref.setOnPreferenceClickListener(new AsyncActionDispatcher(activityCore, gdprChangePref, (byte) 0));
            } else {
                preferenceScreen = getPreferenceScreen();
                Objects.requireNonNull(gdprChangePref);
                preferenceScreen.removePreference(gdprChangePref);
            }
        }

        /**
         * Index 0 picks the restart text, 1 the later text and 2 the error text. Any other index
         * still shows a toast, with empty text; for example, showGdprToast(activity, 5).
         */
        public static void showGdprToast(@NonNull FragmentActivity activityCore, int messageIndex) {
            String messageStr;
            Toast toastLaunch;

            messageStr = switch (messageIndex) {
                case 0 -> activityCore.getString(R.string.pref_gdpr_toast_restart);
                case 1 -> activityCore.getString(R.string.pref_gdpr_toast_later);
                case 2 -> activityCore.getString(R.string.error_message);
                default -> "";
            };

            toastLaunch = Toast.makeText(activityCore, messageStr, Toast.LENGTH_LONG);
            toastLaunch.show();
        }
    }
}
