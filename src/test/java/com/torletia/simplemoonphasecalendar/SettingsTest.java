/*
 * Robolectric tests that drive the settings screens through their real UI paths and check what
 * those screens leave behind: values in the private "pref" store and the default preference store,
 * started intents, enqueued WorkManager work, toasts, snackbars and dialog states. The helpers
 * open a settings page by its "setting" extra and fetch the preference fragment hosted in
 * R.id.fragment_container. They also drain the main looper so that posted work and dialog
 * transactions finish before anything is asserted. Several tests carry state from one step to the
 * next, such as a coordinate typed earlier or a zone picked in another activity, so the order of
 * steps inside a test matters.
 */
package com.torletia.simplemoonphasecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.location.LocationResult;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import unnamed.LocationCallbacks;
import unnamed.LocationUpdateCallback;
import unnamed.SolarTimeUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * The app's private "pref" store, separate from the default preference store; purchase flags,
     * coordinates and the picked zone id are read back from here.
     */
    private SharedPreferences pref;

    @Before
    public void setUp() {
        // Pins the default locale so that text asserted below, such as the "Monday" summary, does
        // not vary with the machine running the tests.
        Locale.setDefault(Locale.US);
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /**
     * Starts a settings sub-page the same way the hub does, with the "setting" extra naming the
     * page.
     */
    private SettingSubActivity open(String setting) {
        Intent intent = new Intent(app, SettingSubActivity.class).putExtra("setting", setting);
        // setup() runs the lifecycle through resume, so the preference fragment is attached before
        // any caller looks it up.
        return Robolectric.buildActivity(SettingSubActivity.class, intent).setup().get();
    }

    /**
     * The lookup is by container id, so it only finds the fragment once the activity is set up; a
     * page hosted elsewhere gives null.
     */
    private static PreferenceFragmentCompat page(SettingSubActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Runs every task queued on the paused main looper. Clicks that show dialogs or commit
     * fragments need this call before their results can be read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hubOpensCalendarPageWhoseChangeTheCalendarReads() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        hub.findViewById(R.id.button_calendar).performClick();
        // The hub's calendar button must start a sub-page with the "setting_calendar" extra; that
        // intent is then used to build the page itself.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals("setting_calendar", intent.getStringExtra("setting"));

        SettingSubActivity activity = Robolectric.buildActivity(SettingSubActivity.class, intent).setup().get();
        ListPreference start = page(activity).findPreference("prefkey_startdayofweek");
        // Reset first so the final assertion proves that this change raised the flag, and not an
        // earlier test.
        MainActivity.needsRefresh = false;
        // Mirrors what the preference framework does on a user pick: the value is stored only when
        // the change listener accepts it. The summary and the stored string checked below
        // therefore come through the listener's path.
        if (start.callChangeListener("1")) {
            start.setValue("1");
        }
        assertEquals("Monday", start.getSummary());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("prefkey_startdayofweek", ""));
        assertTrue(MainActivity.needsRefresh);
    }

    /**
     * Clears the private store, sets each named flag to true and opens a fresh calendar page, then
     * returns the background choices that page offers; clear() keeps flags from one call out of
     * the next.
     */
    private List<CharSequence> backgrounds(String... flags) {
        SharedPreferences.Editor editor = pref.edit().clear();
        for (String flag : flags) {
            editor.putBoolean(flag, true);
        }
        editor.commit();
        ListPreference backimg = page(open("setting_calendar")).findPreference("prefkey_backimg");
        return Arrays.asList(backimg.getEntryValues());
    }

    @Test
    public void purchaseStateChoosesTheCalendarXml() {
        // Traced: with no flags there are only the two base entries. "gotEarthBg" adds "2",
        // "gotAuroraBg" or "purchase_background" adds "3", and both backgrounds or
        // "purchase_color" give all four.
        assertEquals(Arrays.asList("0", "1"), backgrounds());
        assertEquals(Arrays.asList("0", "1", "2"), backgrounds("gotEarthBg"));
        assertEquals(Arrays.asList("0", "1", "3"), backgrounds("gotAuroraBg"));
        assertEquals(Arrays.asList("0", "1", "3"), backgrounds("purchase_background"));
        assertEquals(Arrays.asList("0", "1", "2", "3"), backgrounds("gotAuroraBg", "gotEarthBg"));
        assertEquals(Arrays.asList("0", "1", "2", "3"), backgrounds("purchase_color"));
    }

    /**
     * Sets "purchase_color", sets "purchase_noads" only when bothBought, seeds "view_count", opens
     * the hub and reads the counter back once the looper is drained.
     */
    private int visitsAfterOpening(int count, boolean bothBought) {
        pref.edit().putBoolean("purchase_color", true).putBoolean("purchase_noads", bothBought)
                .putInt("view_count", count).commit();
        Robolectric.buildActivity(SettingActivity.class).setup();
        idle();
        return pref.getInt("view_count", 0);
    }

    @Test
    public void reviewCounterCountsOnlyAfterBothPurchasesAndStopsAt61() {
        // Without "purchase_noads" the count stays where it was. With both purchases it rises by
        // one per opening, 9 to 10 and 60 to 61, but 61 stays 61.
        assertEquals(0, visitsAfterOpening(0, false));
        assertEquals(10, visitsAfterOpening(9, true));
        assertEquals(61, visitsAfterOpening(60, true));
        assertEquals(61, visitsAfterOpening(61, true));
    }

    /**
     * Clicks the latitude or longitude preference, which shows the dialog fragment tagged
     * "location", types the text into the matching field and presses that field's save button. It
     * returns the summary the page shows afterwards. Any key other than "prefkey_lat" selects the
     * longitude field, dialog and save button.
     */
    private String typeCoordinate(SettingSubActivity activity, String key, String text) {
        PreferenceFragmentCompat fragment = page(activity);
        fragment.findPreference(key).performClick();
        // Idling is needed for the dialog fragment to be committed and then found by its tag.
        idle();
        LocationDialogFragment dialog = (LocationDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("location");
        boolean latitude = key.equals("prefkey_lat");
        (latitude ? dialog.latEditText : dialog.longEditText).setText(text);
        (latitude ? dialog.latDialog : dialog.longDialog)
                .findViewById(latitude ? R.id.button_lat_save : R.id.button_long_save).performClick();
        idle();
        return fragment.findPreference(key).getSummary().toString();
    }

    @Test
    public void typedCoordinatesAreKeptUnsignedAndShownSigned() {
        SettingSubActivity activity = open("setting_calendar");
        // The sign is split off when a coordinate is saved: "lat_value" keeps the magnitude 35.5
        // and "lat_North" false records the south. The summary rebuilds -35.5 from the two.
        assertEquals("-35.5", typeCoordinate(activity, "prefkey_lat", "-35.5"));
        assertEquals("35.5", pref.getString("lat_value", ""));
        assertFalse(pref.getBoolean("lat_North", true));
        // Longitude follows the same rule through "long_West": 139.7654 east leaves the flag
        // false, then -74 sets it true.
        assertEquals("139.7654", typeCoordinate(activity, "prefkey_long", "139.7654"));
        assertFalse(pref.getBoolean("long_West", true));
        assertEquals("-74", typeCoordinate(activity, "prefkey_long", "-74"));
        assertTrue(pref.getBoolean("long_West", false));

        // formatCoordinate rounds to six decimals, so 12.3456789 becomes 12.345679.
        assertEquals("12.345679", LocationDialogFragment.formatCoordinate("12.3456789"));
        assertEquals("", LocationDialogFragment.formatCoordinate(""));
    }

    @Test
    public void timeZonesSortByOffsetOrNameAndAPickIsKept() {
        TimezoneListActivity activity = Robolectric.buildActivity(TimezoneListActivity.class).setup().get();
        TimezoneListFragment fragment = (TimezoneListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Both sort modes are checked against adjacent rows. By offset the "offset" integers never
        // decrease down the list; by name the "name" strings are in non-decreasing order. Either
        // way the list holds 49 zones.
        for (boolean byName : new boolean[]{false, true}) {
            fragment.setSortMode(byName);
            SimpleAdapter adapter = (SimpleAdapter) fragment.getListAdapter();
            assertEquals(49, adapter.getCount());
            for (int i = 1; i < adapter.getCount(); i++) {
                Map<?, ?> a = (Map<?, ?>) adapter.getItem(i - 1);
                Map<?, ?> b = (Map<?, ?>) adapter.getItem(i);
                assertTrue(byName ? ((String) a.get("name")).compareTo((String) b.get("name")) <= 0
                        : (Integer) a.get("offset") <= (Integer) b.get("offset"));
            }
        }
        // Picking a row saves its id in the private store and finishes the list activity.
        pickTokyo(fragment);
        assertEquals("Asia/Tokyo", pref.getString("timezone_id", ""));
        assertTrue(activity.isFinishing());
    }

    /**
     * Finds the row whose "id" is Asia/Tokyo and delivers a click for it straight to the fragment,
     * passing no view and using the position as the row id.
     */
    private static void pickTokyo(TimezoneListFragment fragment) {
        ListView list = fragment.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if ("Asia/Tokyo".equals(((Map<?, ?>) list.getItemAtPosition(i)).get("id"))) {
                fragment.onListItemClick(list, null, i, i);
            }
        }
    }

    @Test
    public void withTheDeviceZoneOffTheCalendarTurnsToThePickedZone() {
        // With the device zone at UTC, "prefkey_usedevicetimezone" off and no zone picked yet, the
        // action bar must read GMT+00:00.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefkey_usedevicetimezone", false).commit();
        ActivityController<MainActivity> calendar = Robolectric.buildActivity(MainActivity.class).setup();
        TextView gmt = calendar.get().findViewById(R.id.actionbar_gmt);
        assertTrue(gmt.getText().toString().endsWith("GMT+00:00"));
        // The calendar is stopped, not destroyed, so the same action-bar view can be read again
        // after the restart.
        calendar.pause().stop();

        TimezoneListActivity list = Robolectric.buildActivity(TimezoneListActivity.class).setup().get();
        pickTokyo((TimezoneListFragment) list.getSupportFragmentManager().findFragmentById(android.R.id.content));
        // The general page's zone summary ends with the Tokyo display name, which shows that the
        // pick from the list activity was stored.
        assertTrue(page(open("setting_general")).findPreference("prefkey_settimezone").getSummary().toString().endsWith("Japan Standard Time"));
        // Restarting and resuming lets the calendar read the zone choice again; the offset shown
        // becomes GMT+09:00 for Tokyo.
        calendar.restart().resume();
        idle();
        assertTrue(gmt.getText().toString().endsWith("GMT+09:00"));
    }

    @Test
    public void choosingAPhaseSchedulesTheNotificationWork() throws Exception {
        // Sets up a test WorkManager, so that work the settings enqueue can be inspected by tag.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // With the notification permission already granted, clicking the preference goes straight
        // to the day-choice dialog tagged "notify".
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingSubActivity activity = open("setting_general");
        page(activity).findPreference("prefkey_notify").performClick();
        idle();
        SettingSubActivity.GeneralSettingsFragment.NotifyDaysDialogFragment fragment =
                (SettingSubActivity.GeneralSettingsFragment.NotifyDaysDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("notify");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        // Item 2 checks the third phase, which is saved as "notify_on2". The positive button then
        // commits the choice and schedules the work.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(pref.getBoolean("notify_on2", false));
        assertTrue(pref.getBoolean("Schedul_flag", false));
        // The repeating work is expected to be ENQUEUED, found by its tag.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("notification_repeatworker").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    /**
     * Answers the activity's latest permission request with the same result for every permission
     * it asked for; -1 is Android's PERMISSION_DENIED. The request is returned so the caller can
     * inspect it.
     */
    private ShadowActivity.PermissionsRequest answer(SettingSubActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        return request;
    }

    @Test
    public void notificationPermissionDeniedIsToldAndTheExplainerOpensTheSystemSettings() {
        SettingSubActivity activity = open("setting_general");
        page(activity).findPreference("prefkey_notify").performClick();
        idle();
        // With no grant set up, the click asks for POST_NOTIFICATIONS, and a denial shows the
        // first permission message in a snackbar.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, answer(activity, -1).requestedPermissions[0]);
        assertEquals(app.getString(R.string.pref_notify_permission_message1),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // Once the system says a rationale should be shown, a fresh page shows the explainer
        // dialog tagged "notice" instead of asking directly.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        activity = open("setting_general");
        page(activity).findPreference("prefkey_notify").performClick();
        idle();
        SettingSubActivity.GeneralSettingsFragment.NotifyPermissionDialogFragment notice =
                (SettingSubActivity.GeneralSettingsFragment.NotifyPermissionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("notice");
        // Clears intents queued by the earlier page, so the next one read is the one started by
        // the explainer.
        shadowOf(activity).clearNextStartedActivities();
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        // The settings intent carries this app's package name, so the system page opens on this
        // app.
        assertEquals(app.getPackageName(), intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    // Robolectric has no Play services, so the device's answers are handed to the app's own listeners.
    @Test
    public void currentLocationAsksWaitsRetriesAndKeepsTheHemisphere() {
        SettingSubActivity activity = open("setting_calendar");
        page(activity).findPreference("prefkey_lat").performClick();
        idle();
        LocationDialogFragment dialog = (LocationDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("location");
        View current = dialog.latDialog.findViewById(R.id.button_getlat);
        // Without location permission the button asks for it, and a denial ends in the
        // pref_getloc_permission toast.
        current.performClick();
        answer(activity, -1);
        assertEquals(app.getString(R.string.pref_getloc_permission), ShadowToast.getTextOfLatestToast());

        // Once both location permissions are granted, the button shows the loading dialog, and
        // that dialog's negative button dismisses it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        current.performClick();
        idle();
        assertTrue(dialog.loadingDialog.isShowing());
        dialog.loadingDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.loadingDialog.isShowing());

        current.performClick();
        idle();
        // The app's success listener is given a null location. It toasts pref_getloc_false and
        // shows the status text, and after a second of looper time the loading dialog is gone.
        new LocationCallbacks(dialog, (byte) 1).onSuccess(null);
        assertEquals(app.getString(R.string.pref_getloc_false), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.locationStatusText.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.loadingDialog.isShowing());

        Location sydney = new Location("fused");
        sydney.setLatitude(-33.86789);
        sydney.setLongitude(151.20932);
        // A fix handed to the update callback fills the latitude field and the longitude summary.
        // The digits are cut to four decimals rather than rounded: -33.86789 shows as -33.8678 and
        // 151.20932 as 151.2093.
        new LocationUpdateCallback(dialog).onLocationResult(LocationResult.create(List.of(sydney)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("-33.8678", dialog.latEditText.getText().toString());
        assertEquals("151.2093", page(activity).findPreference("prefkey_long").getSummary());
        // Cancelled before any latitude was saved, the southern flag alone is kept: the dialog opens again.
        dialog.latDialog.findViewById(R.id.button_lat_cancel).performClick();
        idle();
        assertEquals("-33.8678", typeCoordinate(activity, "prefkey_lat", "-33.8678"));
    }

    /**
     * Opens the detail page for 2024, 1, 25 as if tapped from the calendar and returns its
     * moonrise text.
     */
    private String detailRise() {
        Intent intent = new Intent(app, DetailActivity.class).putExtra("tapYear", 2024).putExtra("tapMonth", 1).putExtra("tapDay", 25).putExtra("fromCal", true);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        return ((TextView) detail.findViewById(R.id.txtMoonRiseTime)).getText().toString();
    }

    @Test
    public void theTypedPlaceReachesTheDetailAndAClearedOneIsNotSet() {
        // Turned on so that the detail page shows a moonrise time at all.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefkey_dispmoonriseset", true).commit();
        SettingSubActivity activity = open("setting_calendar");
        typeCoordinate(activity, "prefkey_lat", "-35.5");
        typeCoordinate(activity, "prefkey_long", "-74");
        // The detail's rise time must equal SolarTimeUtils' result for -35.5 and -74 in the
        // default zone. This ties the place saved through the dialog to the place the detail uses.
        assertEquals(SolarTimeUtils.moonRiseSetTimes(app, false, 2024, 1, 25, -35.5, -74, TimeZone.getDefault())[0], detailRise());

        // Saving an empty latitude brings back the default summary, and with no place set the
        // detail shows "--:--".
        assertEquals(app.getString(R.string.pref_latlong_summary), typeCoordinate(activity, "prefkey_lat", ""));
        assertEquals("--:--", detailRise());
    }

    @Test
    public void helpAboutLicenceAndPolicyPagesOpen() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        hub.findViewById(R.id.button_help).performClick();
        HelpPageActivity help = Robolectric.buildActivity(HelpPageActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        idle();
        // The help page loads the help URL into its WebView, and its spinner is still visible
        // right after the load starts.
        assertEquals(app.getString(R.string.url_help), shadowOf(help.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, help.loadingSpinner.getVisibility());

        SettingSubActivity general = open("setting_general");
        page(general).findPreference("prefkey_about").performClick();
        AboutPageActivity about = Robolectric.buildActivity(AboutPageActivity.class, shadowOf(general).getNextStartedActivity()).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) about.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // In this fresh state the about page shows version "1.0" and has no prefkey_gdpr_change
        // entry.
        assertEquals("1.0", fragment.findPreference("prefkey_version").getSummary());
        assertEquals(null, fragment.findPreference("prefkey_gdpr_change"));
        fragment.findPreference("prefkey_licence").performClick();
        // The licence entry starts LicencePageActivity, and the policy entry leads to a page that
        // loads url_policy.
        assertEquals(LicencePageActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        fragment.findPreference("prefkey_policy").performClick();
        PolicyPageActivity policy = Robolectric.buildActivity(PolicyPageActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(app.getString(R.string.url_policy), shadowOf(policy.webView).getLastLoadedUrl());
    }

    @Test
    public void widgetPageRunsTheUpdateAssistAndItsLeaveRefreshesTheWidgets() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ActivityController<SettingSubActivity> controller = Robolectric.buildActivity(SettingSubActivity.class,
                new Intent(app, SettingSubActivity.class).putExtra("setting", "setting_widget")).setup();
        // Each click toggles the switch. Turning it on enqueues work tagged
        // "notification_widgetworker"; turning it off leaves none of that work ENQUEUED.
        SwitchPreference assist = page(controller.get()).findPreference("prefkey_updateassist");
        assist.performClick();
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("notification_widgetworker").get();
        assertTrue(work.stream().anyMatch(info -> info.getState() == WorkInfo.State.ENQUEUED));
        assist.performClick();
        work = WorkManager.getInstance(app).getWorkInfosByTag("notification_widgetworker").get();
        assertFalse(work.stream().anyMatch(info -> info.getState() == WorkInfo.State.ENQUEUED));

        // Broadcasts are cleared so that only those sent on leaving the page are counted. Pausing
        // sends one to MoonWidget and then one to MoonWidget_type2, the second with the
        // "ActionReceiverRefresh" action.
        shadowOf(app).clearBroadcastIntents();
        controller.pause();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Arrays.asList(MoonWidget.class.getName(), MoonWidget_type2.class.getName()),
                Arrays.asList(sent.get(0).getComponent().getClassName(), sent.get(1).getComponent().getClassName()));
        assertEquals("ActionReceiverRefresh", sent.get(1).getAction());
    }

    @Test
    public void appsPageOpensTheRelatedAppsAndShowsTheEeaOneOnlyInTheEea() {
        SettingSubActivity activity = open("setting_apps");
        // The second related-app entry opens, with ACTION_VIEW, the URL at index 1 of
        // relationapp_urls.
        page(activity).findPreference("prefkey_relationapp2").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app.getResources().getStringArray(R.array.relationapp_urls)[1], intent.getDataString());
        // The EEA entry is absent until "gdpr_eu_location" is set. A page opened after that shows
        // the entry, and it opens relationapp_eea_url.
        assertEquals(null, page(activity).findPreference("prefkey_relationapp_eea"));
        pref.edit().putBoolean("gdpr_eu_location", true).commit();
        activity = open("setting_apps");
        page(activity).findPreference("prefkey_relationapp_eea").performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app.getString(R.string.relationapp_eea_url), intent.getDataString());
    }
}
