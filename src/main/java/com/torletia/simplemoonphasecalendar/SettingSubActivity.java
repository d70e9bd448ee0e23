/*
 * Hosts one of four preference sub-screens, chosen by the "setting" intent extra, and supplies the
 * dialogs those screens open. onCreate picks the fragment, passes the extra to it as the
 * preference root key and sets the toolbar title. Each fragment then loads its XML, binds
 * summaries through the shared static summaryListener, and wires click and change listeners that
 * live in separate classes. Two stores are used side by side: the private "pref" file for purchase
 * flags, coordinates, display items and notification choices, and the default shared preferences
 * that the bound summaries read. The calendar, general and widget fragments send a refresh
 * broadcast to both widget classes when paused, and the calendar and general fragments set
 * MainActivity.needsRefresh on any stored change while resumed.
 */
package com.torletia.simplemoonphasecalendar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.work.WorkManager;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import unnamed.SettingsObserver;
import unnamed.PreferenceClickListener;
import unnamed.MultiChoiceSaver;
import unnamed.NotifyClickListener;
import unnamed.WidgetClickListener;
import unnamed.DialogClickListener;
import unnamed.NotificationScheduler;
import unnamed.DialogCancelListener;
import unnamed.UpdateAssistChangeListener;
import unnamed.DialogClickListener2;
import unnamed.StringUtils;
import unnamed.Logger2;
import unnamed.AppClickListener;
import unnamed.HttpDispatcher;

public class SettingSubActivity extends AppCompatActivity {

    /**
     * One static instance is attached to every preference bound through
     * bindPreferenceSummaryToValue, in every fragment here, so any state it keeps is shared by all
     * of them.
     */
    public static final Logger2 summaryListener = new Logger2((byte) 0);

    // Attaches the summary listener and shows the currently stored value
    public static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryListener);
        // The listener is called once by hand with the stored value, so the summary is filled in
        // before any change happens. The value is read as a String from the default store, with ""
        // when the key is absent; getString throws ClassCastException if the key holds a
        // non-String value.
        summaryListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * Does nothing until setSupportActionBar has run, because getSupportActionBar returns null
     * before then; onCreate calls this only after installing the toolbar. Elevation 0 removes the
     * bar's shadow.
     */
    public final void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    /**
     * Reformats a stored decimal string in the default locale with at most six fraction digits.
     * For example, "35.6812345678" becomes "35.681235" in an English locale because the seventh
     * digit rounds up, and "1234.5" becomes "1,234.5" with grouping. An empty string returns ""
     * without parsing; other non-numeric text makes Double.parseDouble throw
     * NumberFormatException.
     */
    public static String formatNumber(String value) {
        if (!value.isEmpty()) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(6);
            return numberFormat.format(Double.parseDouble(value));
        } else {
            return "";
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsetting);

        Toolbar toolbar = findViewById(R.id.toolbar_setting);
        // The toolbar must be installed before any getSupportActionBar call, including the calls
        // inside setActionBarTitle, or those calls get null.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        LinearLayout layout = findViewById(R.id.layout_subsetting);
        // Window insets for the layout are handled by an HttpDispatcher built around this
        // activity.
        ViewCompat.setOnApplyWindowInsetsListener(layout, new HttpDispatcher(this, (byte) 23));

        Intent intent = getIntent();
        // The extra picks the sub-screen and is also handed to the fragment as its preference root
        // key.
        String setting = intent.getStringExtra("setting");

        // On recreation the fragment manager restores the existing fragment with its arguments, so
        // a fragment is added only on first creation; replacing it again would throw away the
        // restored one.
        if (savedInstanceState == null) {
            // A missing extra throws NullPointerException here rather than leaving an empty
            // screen.
            Objects.requireNonNull(setting);
            switch (setting) {
                case "setting_calendar" -> {
                    setActionBarTitle(getString(R.string.pref_header_calendar));
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, prepareFragmentWithArguments(new CalendarSettingsFragment(), setting))
                            .commit();

                }
                case "setting_widget" -> {
                    setActionBarTitle(getString(R.string.pref_header_widget));
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, prepareFragmentWithArguments(new WidgetSettingsFragment(), setting))
                            .commit();

                }
                case "setting_apps" -> {
                    setActionBarTitle(getString(R.string.pref_header_apps));
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, prepareFragmentWithArguments(new AppsSettingsFragment(), setting))
                            .commit();

                }
                case "setting_general" -> {
                    setActionBarTitle(getString(R.string.pref_header_general));
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, prepareFragmentWithArguments(new GeneralSettingsFragment(), setting))
                            .commit();
                }
                // An unknown value leaves the fragment container empty and the title unset.
                default -> {
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow only finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * PreferenceFragmentCompat reads ARG_PREFERENCE_ROOT and passes it as rootKey to
     * onCreatePreferences. A value of "setting_calendar" therefore makes the fragment show only
     * the PreferenceScreen with that key inside its XML, and setPreferencesFromResource throws
     * IllegalArgumentException if no such screen exists.
     */
    private static Bundle createArguments(String setting) {
        Bundle arguments = new Bundle();
        arguments.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, setting);
        return arguments;
    }

    /**
     * Used only on fresh instances, because setArguments throws once a fragment has been added and
     * its state saved.
     */
    private PreferenceFragmentCompat prepareFragmentWithArguments(PreferenceFragmentCompat fragment, String setting) {
        Bundle arguments = createArguments(setting);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Calendar sub-screen. It picks one of four XML layouts from purchase flags, binds summaries
     * and wires click entries. While resumed, it keeps the prefecture and age-time summaries
     * current.
     */
    public static class CalendarSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Both fields are set in onCreatePreferences and later read by onPause, so onPause relies
         * on that method having run.
         */
        public FragmentActivity activity;
        public SharedPreferences prefs;

        @Override
        public final void onCreatePreferences(@Nullable Bundle savedInstanceState, String rootKey) {
            requireActivity().addMenuProvider(new SettingSubSecondMenuProvider(this));

            activity = requireActivity();
            // The private "pref" file holds purchase flags and coordinates, apart from the default
            // store that the bound summaries read.
            prefs = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
            PreferenceManager.getDefaultSharedPreferences(activity);
            prefs.edit();

            // SettingsViewModelの生成とObserverの設定
            SettingsViewModel settingsViewModel = new ViewModelProvider(requireActivity()).get(SettingsViewModel.class);
            // The ViewModel is scoped to the activity, so every caller using that activity reaches
            // the same instance. The observer is removed automatically when this fragment's
            // lifecycle is destroyed.
            settingsViewModel.liveData.observe(this, new SettingsObserver(this));

            boolean adfree = prefs.getBoolean("purchase_color", false);
            boolean needPurchaseAurora = prefs.getBoolean("purchase_background", false);
            boolean gotAuroraBg = prefs.getBoolean("gotAuroraBg", false);
            boolean gotEarthBg = prefs.getBoolean("gotEarthBg", false);

            // How the layout is chosen: purchase_color true gives the full layout. Otherwise,
            // gotAuroraBg with either gotEarthBg or purchase_background also gives full. With
            // neither gotAuroraBg nor purchase_background, gotEarthBg picks the bg layout and its
            // absence the plain one. The remaining cases fall to bg_au, for example gotAuroraBg
            // true with gotEarthBg and purchase_background false. All flags default to false, so a
            // fresh install gets pref_calendar.
            if(adfree){
                setPreferencesFromResource(R.xml.pref_calendar_bg_full, rootKey);
            } else if (gotAuroraBg && (gotEarthBg || needPurchaseAurora)) {
                setPreferencesFromResource(R.xml.pref_calendar_bg_full, rootKey);
            } else if(!gotAuroraBg && !needPurchaseAurora) {
                if(gotEarthBg) {
                    setPreferencesFromResource(R.xml.pref_calendar_bg, rootKey);
                } else {
                    setPreferencesFromResource(R.xml.pref_calendar, rootKey);
                }
            }
            else {
                setPreferencesFromResource(R.xml.pref_calendar_bg_au, rootKey);
            }

            // Each key below must exist under the root in whichever of the four XML files was
            // loaded; a missing key makes requireNonNull throw.
            Preference ageIllumPref = findPreference("prefkey_ageillum");
            bindPreferenceSummaryToValue(Objects.requireNonNull(ageIllumPref));

            Preference ageTimePref = findPreference("prefkey_agetime");
            bindPreferenceSummaryToValue(Objects.requireNonNull(ageTimePref));

            Preference startDayPref = findPreference("prefkey_startdayofweek");
            bindPreferenceSummaryToValue(Objects.requireNonNull(startDayPref));

            Preference dayofwPref = findPreference("prefkey_restday");
            bindPreferenceSummaryToValue(Objects.requireNonNull(dayofwPref));

            Preference backimgPref = findPreference("prefkey_backimg");
            bindPreferenceSummaryToValue(Objects.requireNonNull(backimgPref));

            Preference colorPref = findPreference("prefkey_datecell");
            bindPreferenceSummaryToValue(Objects.requireNonNull(colorPref));

            Preference shareLoc = findPreference("prefkey_shareloc");
            bindPreferenceSummaryToValue(Objects.requireNonNull(shareLoc));

            Preference sizePref = findPreference("prefkey_fontsize");
            bindPreferenceSummaryToValue(Objects.requireNonNull(sizePref));

            Preference notefontPref = findPreference("prefkey_fontsize_note");
            bindPreferenceSummaryToValue(Objects.requireNonNull(notefontPref));

            Preference first_screenPref = findPreference("prefkey_firstscreen");
            bindPreferenceSummaryToValue(Objects.requireNonNull(first_screenPref));

            Preference moonTimeTypePref = findPreference("prefkey_moontimetype");
            bindPreferenceSummaryToValue(Objects.requireNonNull(moonTimeTypePref));


            // Runs after the bindings above, so its longer summary (the entry plus an explanation)
            // replaces any summary the listener gave this key.
            changeSummary("prefkey_agetime");

            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            // The prefecture list is bound and refreshed only under a Japanese default locale;
            // elsewhere its summary stays as the XML defines it.
            if(language.equals(Locale.JAPANESE.getLanguage())) {
                Preference prefecture = findPreference("prefkey_prefecture");
                bindPreferenceSummaryToValue(Objects.requireNonNull(prefecture));
                refreshPrefecture();
            }


            // The remaining entries are click targets handled by PreferenceClickListener, each
            // built with this fragment and its own byte argument.
            PreferenceScreen dispitemPref = findPreference("prefkey_dispitem");
            Objects.requireNonNull(dispitemPref).setOnPreferenceClickListener(new PreferenceClickListener(this, (byte) 0));

            PreferenceScreen latPrefPref = findPreference("prefkey_lat");
            // Latitude is stored as an unsigned value plus a lat_North flag that defaults to true.
            // For example, "35.68" with lat_North false shows "-35.68", and with the flag absent
            // shows "35.68".
            String signPrefix = "-";
            boolean isNorth = prefs.getBoolean("lat_North", true);
            if(isNorth) {signPrefix = "";}

            String str_lat = prefs.getString("lat_value", "");
            // With no stored value the XML summary stays, but the click listener below is still
            // set.
            if(!str_lat.isEmpty()) {
                Objects.requireNonNull(latPrefPref).setSummary(signPrefix + formatNumber(str_lat));

            }
            Objects.requireNonNull(latPrefPref).setOnPreferenceClickListener(new PreferenceClickListener(this, (byte) 1));

            PreferenceScreen longPrefPref = findPreference("prefkey_long");
            // Longitude uses the opposite default: long_West defaults to true and adds the minus
            // sign, so "139.7" shows "-139.7" unless long_West is stored as false.
            signPrefix = "";
            boolean isWest = prefs.getBoolean("long_West", true);
            if(isWest) {signPrefix = "-";}
            String str_long = prefs.getString("long_value", "");
            if(!str_long.isEmpty()) {
                Objects.requireNonNull(longPrefPref).setSummary(signPrefix + formatNumber(str_long));
            }

            Objects.requireNonNull(longPrefPref).setOnPreferenceClickListener(new PreferenceClickListener(this, (byte) 2));

            PreferenceScreen memoPrefPref = findPreference("prefkey_memopref");
            Objects.requireNonNull(memoPrefPref).setOnPreferenceClickListener(new PreferenceClickListener(this, (byte) 3));

            PreferenceScreen markColorEditPref = findPreference("prefkey_markcoloredit");
            Objects.requireNonNull(markColorEditPref).setOnPreferenceClickListener(new PreferenceClickListener(this, (byte) 4));

        }

        /**
         * The prefecture list is enabled only while the prefkey_dispmoonriseset switch is
         * unchecked; a checked switch disables it. Its summary is the selected entry, a newline
         * and the explanatory string, or empty when the stored value matches no entry. Both keys
         * must be present, or requireNonNull throws.
         */
        public final void refreshPrefecture() {
            SwitchPreference moonRiseSetSwitch = findPreference("prefkey_dispmoonriseset");
            ListPreference prefecture = getPreferenceScreen().findPreference("prefkey_prefecture");

            Objects.requireNonNull(prefecture).setEnabled(!Objects.requireNonNull(moonRiseSetSwitch).isChecked()); //moonriseset off→prefecture on
            prefecture = getPreferenceScreen().findPreference("prefkey_prefecture");
            String summary = "";
            if (Objects.requireNonNull(prefecture).getEntry() != null) {
                summary = prefecture.getEntry() + "\n" + getString(R.string.setting2_prefecture_summary);
            }
            prefecture.setSummary(summary);
        }


        @Override
        public final void onPause() {
            super.onPause();

            // Pairs with the registration in onResume, so summaries and the refresh flag react
            // only to changes made while this screen is in the foreground.
            Objects.requireNonNull(getPreferenceScreen().getSharedPreferences())
                    .unregisterOnSharedPreferenceChangeListener(this);
            // Explicit broadcasts with action "ActionReceiverRefresh" go to both widget classes on
            // every pause, whether or not anything changed.
            Intent intent = new Intent(activity, MoonWidget.class);
            intent.setAction("ActionReceiverRefresh");
            activity.sendBroadcast(intent);
            intent = new Intent(activity, MoonWidget_type2.class);
            intent.setAction("ActionReceiverRefresh");
            activity.sendBroadcast(intent);
        }


        @Override
        public final void onResume() {
            super.onResume();
            // The listener is registered on the screen's SharedPreferences rather than on the
            // "pref" file held in prefs.
            Objects.requireNonNull(getPreferenceScreen().getSharedPreferences())
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            if(language.equals(Locale.JAPANESE.getLanguage())) {
                refreshPrefecture();
            }

            MainActivity.needsRefresh = true;
            changeSummary(key);

        }


        /**
         * Only prefkey_agetime is handled; other keys are just logged. The preference is cast to
         * ListPreference, and requireNonNull throws if no entry matches the stored value. The
         * summary is the entry text passed through StringUtils.concat with a newline, followed by
         * the pref_agetime_summary string. A key that is absent from the current screen gives a
         * null preference and is skipped.
         */
        public final void changeSummary(String key) {

            Log.v("test1_", "changeSummary: " + key);
            Preference preference = findPreference(key);

            if (key.equals("prefkey_agetime")) {
                Log.v("test1_", "preference: " + preference);
                if (preference != null) {
                    String summary = Objects.requireNonNull(((ListPreference) preference).getEntry()).toString();
                    summary = StringUtils.concat(summary, "\n");
                    summary += getString(R.string.pref_agetime_summary);
                    preference.setSummary(summary);
                    Log.v("test1_", "setSummary ok:" + summary);
                }
            }
        }


        /**
         * Multi-choice dialog for five display items, stored as disp_item0 to disp_item4 in the
         * "pref" file. Label i and flag i must stay at the same index.
         */
        public static class DisplayItemsDialogFragment extends DialogFragment {
            public static final int DEFAULT_SELECTION = 0;
            public FragmentActivity activity;
            public SharedPreferences prefs;

            @Override
            public final Dialog onCreateDialog(Bundle savedInstanceState) {
                activity = requireActivity();
                prefs = requireActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                CharSequence[] disp_item = {
                        getString(R.string.dispitem_0),
                        getString(R.string.dispitem_1),
                        getString(R.string.dispitem_2),
                        getString(R.string.dispitem_3),
                        getString(R.string.dispitem_4)
                };

                // Defaults when a key is absent: items 0, 1 and 3 are on, items 2 and 4 are off.
                boolean[] bools = {
                        prefs.getBoolean("disp_item0", true),
                        prefs.getBoolean("disp_item1", true),
                        prefs.getBoolean("disp_item2", false),
                        prefs.getBoolean("disp_item3", true),
                        prefs.getBoolean("disp_item4", false)
                };

                // The same bools array goes to the dialog, which writes each toggle into it, and
                // to MultiChoiceSaver along with the editor. Whether and when the editor is
                // applied is left to MultiChoiceSaver and DialogCancelListener.
                return new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.pref_dispitem_title))
                        .setMultiChoiceItems(disp_item, bools, new MultiChoiceSaver(bools, editor, (byte) 0))
                        .setPositiveButton("OK", new DialogCancelListener((byte) 4))
                        .create();
            }
        }



    }

    /**
     * General sub-screen. It has two bound summaries, three click entries handled by
     * NotifyClickListener, two switches synced from stored values, and a time zone summary rebuilt
     * on every resume.
     */
    public static class GeneralSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

        public FragmentActivity activity;
        public SharedPreferences prefs;
        public SharedPreferences defaultPrefs;

        @Override
        public final void onCreatePreferences(@Nullable Bundle savedInstanceState, String rootKey) {
            // Load the preferences from an XML resource
            setPreferencesFromResource(R.xml.pref_general, rootKey);

            requireActivity().addMenuProvider(new SettingSubThirdMenuProvider(this));

            activity = requireActivity();
            prefs = requireActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);

            Preference generalPref = findPreference("pref_general");
            bindPreferenceSummaryToValue(Objects.requireNonNull(generalPref));

            Preference hemispherePref = findPreference("hemisphere");
            bindPreferenceSummaryToValue(Objects.requireNonNull(hemispherePref));

            PreferenceScreen notifyPref = findPreference("prefkey_notify");
            Objects.requireNonNull(notifyPref).setOnPreferenceClickListener(new NotifyClickListener(this, (byte) 0));

            SwitchPreference disp24hPref = findPreference("prefkey_disp24h");
            // Both switches take their state from the default store with true when absent, so a
            // fresh install shows both on.
            boolean is24hDispPref = defaultPrefs.getBoolean("prefkey_disp24h", true);
            Objects.requireNonNull(disp24hPref).setChecked(is24hDispPref);

            SwitchPreference deviceTimezonePref = findPreference("prefkey_usedevicetimezone");
            boolean isDeviceTimezoneSelected = defaultPrefs.getBoolean("prefkey_usedevicetimezone", true);
            Objects.requireNonNull(deviceTimezonePref).setChecked(isDeviceTimezoneSelected);

            PreferenceScreen setTimezonePref = findPreference("prefkey_settimezone");
            Objects.requireNonNull(setTimezonePref).setOnPreferenceClickListener(new NotifyClickListener(this, (byte) 1));

            PreferenceScreen aboutPref = findPreference("prefkey_about");
            Objects.requireNonNull(aboutPref).setOnPreferenceClickListener(new NotifyClickListener(this, (byte) 2));
        }


        @Override
        public final void onPause() {
            super.onPause();

            // Sends the same widget refresh broadcasts as the calendar screen, on every pause.
            Intent intent = new Intent(activity, MoonWidget.class);
            intent.setAction("ActionReceiverRefresh");
            activity.sendBroadcast(intent);
            intent = new Intent(activity, MoonWidget_type2.class);
            intent.setAction("ActionReceiverRefresh");
            activity.sendBroadcast(intent);

            Objects.requireNonNull(getPreferenceScreen().getSharedPreferences())
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onResume() {
            super.onResume();

            // Builds the summary for the time zone entry. The stored timezone_id, or the device
            // zone when none is stored, is turned into its offset text (pattern "ZZZZ") plus its
            // long display name at the current instant. Because this runs on every resume, a zone
            // stored while the fragment was paused appears when it returns.
            TimeZone currentTimeZone = TimeZone.getDefault();
            String currentZoneId = currentTimeZone.getID();
            String retrievedZoneId = prefs.getString("timezone_id", currentZoneId);

            String timezoneSummary = "";
            // An unrecognised ID makes TimeZone.getTimeZone return GMT, so the summary shows GMT
            // instead of failing.
            TimeZone chosenTimeZone = TimeZone.getTimeZone(retrievedZoneId);
            Calendar calendar = Calendar.getInstance();
            Locale locale = Locale.getDefault();
            Date date = calendar.getTime();
            SimpleDateFormat offsetFormat = new SimpleDateFormat("ZZZZ", locale);
            offsetFormat.setTimeZone(chosenTimeZone);

            String timeZoneOffset = offsetFormat.format(date);

            // Whether daylight time applies right now selects the name; for example,
            // "America/New_York" in July gives "Eastern Daylight Time" in English rather than the
            // standard-time name.
            boolean inDaylightTime = chosenTimeZone.inDaylightTime(calendar.getTime());

            String timeZoneDstInfo = chosenTimeZone.getDisplayName(inDaylightTime, TimeZone.LONG, locale);

            // Falls back to the offset text alone when there is no display name.
            if (timeZoneDstInfo != null) {
                timezoneSummary = timeZoneOffset + " " + timeZoneDstInfo;
            } else {
                timezoneSummary = timeZoneOffset;
            }

            PreferenceScreen setTimezonePref = findPreference("prefkey_settimezone");
            Objects.requireNonNull(setTimezonePref).setSummary(timezoneSummary);


            Objects.requireNonNull(getPreferenceScreen().getSharedPreferences())
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // Any change in the screen's store marks MainActivity for refresh; no summaries are
            // rebuilt here.
            MainActivity.needsRefresh = true;

        }

        /**
         * Notification dialog with five choices stored as notify_on0 to notify_on4, all off by
         * default. WorkManager scheduling is adjusted when the dialog is dismissed.
         */
        public static class NotifyDaysDialogFragment extends DialogFragment {
            public FragmentActivity activity;
            public SharedPreferences prefs;
            public SharedPreferences defaultPrefs;
            /**
             * Kept as a field rather than a local, so rescheduleNotifications reads the array
             * after the dialog has written the user's toggles into it.
             */
            public boolean[] notifyFlags;
            /**
             * Registered in a field initializer so registration happens at construction, before
             * the fragment is created, as registerForActivityResult requires. The result goes to
             * an HttpDispatcher built with this fragment.
             */
            public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    new HttpDispatcher(this, (byte) 24));

            @Override
            public final Dialog onCreateDialog(Bundle savedInstanceState) {
                activity = requireActivity();
                prefs = requireActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
                defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = prefs.edit();

                CharSequence[] notifyItemLabels = {
                        getString(R.string.newmoon2),
                        getString(R.string.firstquarter2),
                        getString(R.string.fullmoon2),
                        getString(R.string.lastquarter2),
                        getString(R.string.mercury_rx)
                };

                notifyFlags = new boolean[]{
                        prefs.getBoolean("notify_on0", false),
                        prefs.getBoolean("notify_on1", false),
                        prefs.getBoolean("notify_on2", false),
                        prefs.getBoolean("notify_on3", false),
                        prefs.getBoolean("notify_on4", false)
                };

                return new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.pref_notify_title))
                        .setMultiChoiceItems(notifyItemLabels, notifyFlags, new MultiChoiceSaver(this, editor, (byte) 2))
                        .setPositiveButton("OK", new DialogClickListener(this, (byte) 6))
                        .create();
            }

            /**
             * Rescheduling runs however the dialog closes, using the notifyFlags filled in
             * onCreateDialog.
             */
            @Override
            public final void onDismiss(@NonNull DialogInterface dialog) {
                super.onDismiss(dialog);
                rescheduleNotifications();
            }

            /**
             * The outcome depends on Schedul_flag and on whether any of the five flags is checked.
             * With the flag true and none checked, it cancels both work tags, clears the flag,
             * resets onceaday_date to 0, and then calls reschedule and cancelSchedule only when
             * prefkey_updateassist is off. With the flag false and at least one checked, it clears
             * the tags, schedules, sets the flag and reschedules. The other two combinations
             * change nothing; for example, flag false with only notify_on2 checked takes the
             * scheduling path.
             */
            public final void rescheduleNotifications() {
                boolean isAnyNotifyChecked = false;
                for (boolean checked : notifyFlags) {
                    if (checked) {
                        isAnyNotifyChecked = true;
                        break;
                    }
                }
                // Schedul_flag lives in the "pref" file, while prefkey_updateassist lives in the
                // default store.
                boolean isNotificationsScheduled = prefs.getBoolean("Schedul_flag", false);
                boolean isUpdateAssistCheck = defaultPrefs.getBoolean("prefkey_updateassist", false);

                SharedPreferences.Editor editor = prefs.edit();

                NotificationScheduler scheduler = new NotificationScheduler(activity);
                if (isNotificationsScheduled) {
                    if (!isAnyNotifyChecked) {
                        WorkManager.getInstance(activity).cancelAllWorkByTag("notification_repeatworker");
                        WorkManager.getInstance(activity).cancelAllWorkByTag("notification_worker");
                        editor.putBoolean("Schedul_flag", false);
                        editor.putInt("onceaday_date", 0);
                        editor.apply();
                        // With prefkey_updateassist on, this path skips both scheduler calls after
                        // the work has been cancelled.
                        if (!isUpdateAssistCheck) {
                            scheduler.reschedule();
                            scheduler.cancelSchedule();
                        }
                    }
                } else if (isAnyNotifyChecked) {
                    // Tagged work is cleared before scheduleNotification runs, and the flag is
                    // written only after it returns.
                    WorkManager.getInstance(activity).cancelAllWorkByTag("notification_repeatworker");
                    WorkManager.getInstance(activity).cancelAllWorkByTag("notification_worker");
                    scheduler.scheduleNotification();
                    editor.putBoolean("Schedul_flag", true).apply();
                    scheduler.reschedule();
                }
            }


        }

        /**
         * Dialog showing the pref_notify_permission_message2 text. The positive button hands the
         * package name to DialogClickListener2; the negative button has no listener, so it only
         * dismisses.
         */
        public static class NotifyPermissionDialogFragment extends DialogFragment {

            @Override
            public final Dialog onCreateDialog(Bundle savedInstanceState) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                String packageName = requireActivity().getPackageName();
                builder.setTitle(getString(R.string.pref_notify_notice))
                        .setMessage(getString(R.string.pref_notify_permission_message2))
                        .setPositiveButton(getString(R.string.pref_notify_tosetting),
                                new DialogClickListener2(this, packageName, (byte) 3))
                        .setNegativeButton(getString(R.string.cancel), null);
                return builder.create();
            }
        }
    }

    /**
     * Widget sub-screen with no SharedPreferences listener. It syncs switches from the default
     * store, passes clicks to WidgetClickListener and the update-assist switch to
     * UpdateAssistChangeListener, and refreshes both widgets on pause.
     */
    public static class WidgetSettingsFragment extends PreferenceFragmentCompat {

        public FragmentActivity activity;
        public SharedPreferences prefs;
        public SharedPreferences defaultPrefs;

        @Override
        public final void onCreatePreferences(@Nullable Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_widget, rootKey);


            requireActivity().addMenuProvider(new SettingSubFourthMenuProvider(this));

            activity = requireActivity();
            prefs = requireActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            prefs.edit();

            PreferenceScreen colorpickerPref = findPreference("prefkey_colorpicker");
            Objects.requireNonNull(colorpickerPref).setOnPreferenceClickListener(new WidgetClickListener(this, (byte) 0));

            Preference agePreferencePref = findPreference("ageshow");
            bindPreferenceSummaryToValue(Objects.requireNonNull(agePreferencePref));

            Preference sizePref = findPreference("prefkey_widgetfontsize");
            bindPreferenceSummaryToValue(Objects.requireNonNull(sizePref));

            Preference blackTextPref = findPreference("prefkey_blacktext_widget");
            bindPreferenceSummaryToValue(Objects.requireNonNull(blackTextPref));

            PreferenceScreen dispitemPref = findPreference("prefkey_widgettype2");
            Objects.requireNonNull(dispitemPref).setOnPreferenceClickListener(new WidgetClickListener(this, (byte) 1));

            SwitchPreference phasePref = findPreference("prefkey_phasename");
            // The checked state comes from the default store, true when absent.
            boolean isPhaseDispPref = defaultPrefs.getBoolean("prefkey_phasename", true);
            Objects.requireNonNull(phasePref).setChecked(isPhaseDispPref);

            SwitchPreference upAssistPref = findPreference("prefkey_updateassist");


            // The scheduler is built once here and handed to the change listener together with the
            // switch itself.
            NotificationScheduler scheduler = new NotificationScheduler(getContext());
            Objects.requireNonNull(upAssistPref).setOnPreferenceChangeListener(new UpdateAssistChangeListener(this, upAssistPref, scheduler, (byte) 12));

        }


        @Override
        public final void onPause() {
            super.onPause();

            Intent intent = new Intent(activity, MoonWidget.class);
            intent.setAction("ActionReceiverRefresh");
            activity.sendBroadcast(intent);
            intent = new Intent(activity, MoonWidget_type2.class);
            intent.setAction("ActionReceiverRefresh");
            activity.sendBroadcast(intent);
        }

        @Override
        public final void onResume() {
            super.onResume();

            // Re-read on every resume, false when absent, so the switch matches the stored value
            // even if it changed while this screen was paused. The inner lookup uses the value
            // just read as its default, which gives the same result.
            SwitchPreference shadowPref = findPreference("prefkey_widgetshadow");
            boolean isShadowCheck = defaultPrefs.getBoolean("prefkey_widgetshadow", false);
            Objects.requireNonNull(shadowPref).setChecked(defaultPrefs.getBoolean("prefkey_widgetshadow", isShadowCheck));
        }

        /**
         * Four widget items stored as widget2disp_item0 to widget2disp_item3, defaulting to on,
         * on, on, off. Labels and flags share indices, as in the calendar display-items dialog.
         */
        public static class WidgetItemsDialogFragment extends DialogFragment {
            public static final int DEFAULT_SELECTION = 0;
            public FragmentActivity activity;
            public SharedPreferences prefs;

            @NonNull
            @Override
            public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
                activity = requireActivity();
                prefs = requireActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                CharSequence[] disp_item = {
                        getString(R.string.widget2item1),
                        getString(R.string.widget2item2),
                        getString(R.string.widget2item3),
                        getString(R.string.widget2item4)
                };

                boolean[] bools = {
                        prefs.getBoolean("widget2disp_item0", true),
                        prefs.getBoolean("widget2disp_item1", true),
                        prefs.getBoolean("widget2disp_item2", true),
                        prefs.getBoolean("widget2disp_item3", false)
                };

                return new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.pref_dispitem_title))
                        .setMultiChoiceItems(disp_item, bools, new MultiChoiceSaver(bools, editor, (byte) 1))
                        .setPositiveButton("OK", new DialogCancelListener((byte) 5))
                        .create();
            }
        }
    }

    /**
     * Apps sub-screen: three entries handled by AppClickListener, plus one further entry kept only
     * when gdpr_eu_location is true.
     */
    public static class AppsSettingsFragment extends PreferenceFragmentCompat {

        @Override
        public final void onCreatePreferences(@Nullable Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_apps, rootKey);


            requireActivity().addMenuProvider(new SettingSubFirstMenuProvider(this));

            PreferenceScreen relationAppPref = findPreference("prefkey_relationapp");
            Objects.requireNonNull(relationAppPref).setOnPreferenceClickListener(new AppClickListener(this, (byte) 0));
            PreferenceScreen relationAppPref2 = findPreference("prefkey_relationapp2");
            Objects.requireNonNull(relationAppPref2).setOnPreferenceClickListener(new AppClickListener(this, (byte) 1));
            PreferenceScreen relationAppPref3 = findPreference("prefkey_relationapp3");
            Objects.requireNonNull(relationAppPref3).setOnPreferenceClickListener(new AppClickListener(this, (byte) 2));

            // The flag is read from "pref" with false as the default, so the entry is removed
            // unless true was stored. removePreference removes only direct children, so the entry
            // must sit directly inside category_apps; both lookups throw through requireNonNull if
            // a key is missing.
            if(!requireContext().getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("gdpr_eu_location", false)) {

                Preference relationAppPref_eea = findPreference("prefkey_relationapp_eea");
                PreferenceGroup categoryApps = findPreference("category_apps");
                Objects.requireNonNull(categoryApps).removePreference(Objects.requireNonNull(relationAppPref_eea));
            }
        }

    }

    /**
     * Activity-scoped holder observed by the calendar fragment. The LiveData is untyped, so its
     * observer receives whatever object is posted.
     */
    public static class SettingsViewModel extends ViewModel {
        public final MutableLiveData liveData = new MutableLiveData<>();
    }


}
