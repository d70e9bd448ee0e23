/*
 * Robolectric tests for the home-screen widgets, for the phase and Mercury notifications, and for
 * the workers, receivers and older services that keep them current. A widget is placed by binding
 * an id in the shadow AppWidgetManager and sending its provider an update broadcast; the rendered
 * view is then read back. Workers run synchronously through TestListenableWorkerBuilder. The date
 * is controlled by DayZone, installed as the default zone, which moves only the present moment to
 * a chosen UT day, so the app's phase maths still works on real instants. Expected phase and
 * Mercury days come from the app's own CoroutineUtils and AdUtils, and tearDown restores the
 * device zone after each test.
 */
package com.torletia.simplemoonphasecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import unnamed.AdUtils;
import unnamed.CoroutineUtils;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Captured when the test instance is created, before any test swaps the default zone, so
     * tearDown can put it back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private Application app;
    private SharedPreferences pref;
    /**
     * The default preference store, where widget and notification display settings are kept, as
     * opposed to the private "pref" store.
     */
    private SharedPreferences defaults;

    /**
     * A UTC zone whose clock reads a chosen day: only "now" is shifted, so the phase dates stay
     * where the maths puts them.
     */
    static final class DayZone extends TimeZone {
        /**
         * Taken once at construction; only instants in the minute that follows it are treated as
         * "now".
         */
        private final long now = System.currentTimeMillis();
        /**
         * Milliseconds from the real now to the target noon. An int holds about 24.8 days of
         * milliseconds, which is why setToday accepts days within 24 of the real date.
         */
        private final int shift;

        DayZone(long dayNoonUtc) {
            // Example: built at 10:00 UT with a target noon two days ahead, shift is 50 hours, or
            // 180000000 ms.
            shift = (int) (dayNoonUtc - now);
            // The id stays "UTC", so code that reads the zone id sees plain UTC.
            setID("UTC");
        }

        /**
         * A clock reading taken within a minute of construction is moved by shift, so now plus the
         * offset lands on the chosen noon. Every other instant, such as a computed phase time,
         * gets offset 0 as in UTC. In the example above, a reading at 10:00:05 gives local noon
         * two days later.
         */
        @Override
        public int getOffset(long date) {
            return date >= now && date < now + 60000L ? shift : 0;
        }

        /**
         * The field-based form always answers 0; only the instant-based form above applies the
         * shift.
         */
        @Override
        public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
            return 0;
        }

        /**
         * Ignored, so the raw offset stays 0 whatever a caller sets.
         */
        @Override
        public void setRawOffset(int offsetMillis) {
        }

        @Override
        public int getRawOffset() {
            return 0;
        }

        @Override
        public boolean useDaylightTime() {
            return false;
        }

        @Override
        public boolean inDaylightTime(Date date) {
            return false;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        defaults = PreferenceManager.getDefaultSharedPreferences(app);
        // What the manifest's startup provider does on a device.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    /**
     * TimeZone.setDefault is process-wide, so without this restore the shifted day would carry
     * into later tests.
     */
    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    /**
     * Today becomes the UT day of the full moon nearest the real date, plus dayOffset days. The day is
     * found with the app's own maths, which AstroTest checks against the published phase tables.
     */
    private int[] setTodayNearFullMoon(int dayOffset) {
        // Converts now to a Julian Day: the Unix epoch is JD 2440587.5 and a day is 86400000 ms,
        // so JD 2460000.5 is Unix day 19413. Fifteen days are added before the value is given to
        // fullMoon, and the full-moon JD it returns is turned back into a Unix day.
        double fullMoon = CoroutineUtils.fullMoon(System.currentTimeMillis() / 86400000.0 + 2440587.5 + 15);
        // floor gives the UT day that holds the full-moon instant; dayOffset then moves from
        // there, -1 or 0 in these tests.
        return setToday((long) Math.floor(fullMoon - 2440587.5) + dayOffset);
    }

    /** Today becomes the given UT day (days since 1970-01-01), which must lie within 24 days of the real date. */
    private int[] setToday(long unixDay) {
        GregorianCalendar c = new GregorianCalendar(UTC);
        // Noon UT of that day (43200000 ms is 12 hours), so the date read back is well inside the
        // day.
        c.setTimeInMillis(unixDay * 86400000L + 43200000L);
        // A fresh DayZone is installed on each call, so its "now" is the moment of this call.
        TimeZone.setDefault(new DayZone(c.getTimeInMillis()));
        // Returns year, month and day of month; Calendar.MONTH counts from 0, hence the +1.
        return new int[]{c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH) + 1, c.get(GregorianCalendar.DAY_OF_MONTH)};
    }

    /**
     * Builds the worker with the test builder and calls doWork on the calling thread. Its Result
     * is ignored, because the tests check only its side effects.
     */
    private void run(Class<? extends Worker> worker) {
        TestListenableWorkerBuilder.from(app, worker).build().doWork();
    }

    private void runNotificationWorker() {
        run(SetNotificationWorker.class);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private View placeWidget(Class<?> provider) {
        return placeWidget(provider, new Bundle());
    }

    /**
     * Simulates a launcher placing a widget: it allocates an id from a host, binds that id to the
     * provider in the shadow manager and stores the size options. It then sends
     * ACTION_APPWIDGET_UPDATE for that one id and drains the looper so the provider has applied
     * its RemoteViews. The view returned is the shadow's inflation of those RemoteViews.
     */
    private View placeWidget(Class<?> provider, Bundle options) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = new AppWidgetHost(app, 1).allocateAppWidgetId();
        shadowOf(manager).bindAppWidgetId(id, new ComponentName(app, provider));
        // Options are stored before the update, so a provider that reads its size during the
        // update sees them; an empty Bundle carries no size.
        manager.updateAppWidgetOptions(id, options);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getViewFor(id);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsTheMoonOfTodayAndOpensTheApp() {
        // With ageshow "0" the age text shows the moon age; later, "2" makes the same view show
        // illumination as a percentage.
        defaults.edit().putString("ageshow", "0").apply();
        View widget = placeWidget(MoonWidget.class);
        // The age is the detail's "now" age.
        assertEquals(CoroutineUtils.moonAgeNow(TimeZone.getDefault()), text(widget, R.id.ageText));
        // A tap anywhere on the base layout must start MainActivity.
        widget.findViewById(R.id.baselayout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // On a published full-moon day: its name, and a disc over 97 % lit (illumination shown).
        setTodayNearFullMoon(0);
        defaults.edit().putString("ageshow", "2").apply();
        widget = placeWidget(MoonWidget.class);
        assertEquals(app.getString(R.string.fullmoon), text(widget, R.id.phasename));
        // The " %" suffix is stripped before parsing, so for example "99.8 %" becomes 99.8.
        assertTrue(Float.parseFloat(text(widget, R.id.ageText).replace(" %", "")) > 97f);
    }

    @Test
    public void resizableWidgetShowsPhaseAgeAndIllumination() {
        setTodayNearFullMoon(0);
        View widget = placeWidget(MoonWidget_type2.class);
        assertEquals(app.getString(R.string.fullmoon), text(widget, R.id.phasename));
        assertTrue(Float.parseFloat(text(widget, R.id.illumText).replace(" %", "")) > 97f);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ageText).getVisibility());
        // With default settings the age text is visible and the sign text is hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.moonsignText).getVisibility());
    }

    @Test
    public void widgetLayoutsFollowTheTextColourAndTheCentring() {
        // prefkey_blacktext_widget 0-3: white, white on black, black, black on white; ageshow 1 centres.
        for (int colour = 0; colour < 4; colour++) {
            for (String ageshow : new String[]{"0", "1"}) {
                defaults.edit().putString("prefkey_blacktext_widget", String.valueOf(colour)).putString("ageshow", ageshow).apply();
                TextView age = placeWidget(MoonWidget.class).findViewById(R.id.ageText);
                // Colours 0 and 1 draw white text and 2 and 3 black. Odd values add a text shadow,
                // so the shadow radius is positive only for 1 and 3.
                assertEquals(colour < 2 ? Color.WHITE : Color.BLACK, age.getCurrentTextColor());
                assertEquals(colour % 2 == 1, age.getShadowRadius() > 0);
                // Only the horizontal part of the parent row's gravity is compared, masked so that
                // vertical bits cannot affect the result.
                assertEquals(ageshow.equals("1") ? Gravity.CENTER_HORIZONTAL : Gravity.START,
                        ((LinearLayout) age.getParent()).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
            }
        }
    }

    @Test
    public void resizableWidgetPicksItsLayoutFromTheSizeOrTheChosenStyle() {
        // Style, min width and height (dp), the info block's gravity (which tells the layouts apart), body text size.
        // Style 99 follows the size (110 dp parts one cell from two; 1x1 is centred when its text fits in half the height).
        Object[][] cases = {{"99", 120, 120, Gravity.BOTTOM | Gravity.END, 12f}, {"99", 60, 120, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12f},
                {"99", 120, 60, Gravity.CENTER_VERTICAL | Gravity.START, 12f}, {"99", 100, 100, Gravity.CENTER, 10f},
                {"99", 60, 60, Gravity.BOTTOM | Gravity.START, 10f}, {"0", 60, 60, Gravity.CENTER, 12f},
                {"1", 60, 60, Gravity.BOTTOM | Gravity.START, 12f}, {"2", 60, 60, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12f},
                {"3", 60, 60, Gravity.CENTER_VERTICAL | Gravity.START, 12f}, {"4", 60, 60, Gravity.BOTTOM | Gravity.END, 12f}};
        for (int i = 0; i < cases.length; i++) {
            // The text colour cycles through 0 to 3 with the case index, so colour is varied along
            // with layout; i % 4 below predicts white for 0 and 1.
            defaults.edit().putString("prefkey_widgettype2style", (String) cases[i][0]).putString("prefkey_blacktext_widget", String.valueOf(i % 4)).apply();
            Bundle size = new Bundle();
            size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, (Integer) cases[i][1]);
            size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, (Integer) cases[i][2]);
            View widget = placeWidget(MoonWidget_type2.class, size);
            TextView age = widget.findViewById(R.id.ageText);
            // The layout is told apart by the gravity of info_layout in its FrameLayout; the body
            // size is read from the age text, within a 0.01 tolerance.
            assertEquals("case " + i, cases[i][3], ((FrameLayout.LayoutParams) widget.findViewById(R.id.info_layout).getLayoutParams()).gravity);
            assertEquals("case " + i, (Float) cases[i][4], age.getTextSize(), 0.01f);
            assertEquals(i % 4 < 2 ? Color.WHITE : Color.BLACK, age.getCurrentTextColor());
        }
    }

    @Test
    public void notificationPostsOnTheChosenPhaseDayOnceADay() {
        // notify_on2 selects the full moon, so on the full-moon day the worker posts notification
        // id 1.
        pref.edit().putBoolean("notify_on2", true).apply();
        setTodayNearFullMoon(0);
        runNotificationWorker();
        Notification posted = notifications().getNotification(1);
        assertNotNull(posted);
        // The title joins notify_today, fullmoon2, a space and notify_today2.
        assertEquals(app.getString(R.string.notify_today) + app.getString(R.string.fullmoon2) + " " + app.getString(R.string.notify_today2),
                posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // At most once a day.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll, a second run on the same day still posts nothing. This shows the
        // once-a-day guard at work, not a notification left over from the first run.
        runNotificationWorker();
        assertNull(notifications().getNotification(1));
    }

    @Test
    public void notificationKeepsToThePublishedDayAndTheChosenPhases() {
        // The day before the full moon: nothing.
        pref.edit().putBoolean("notify_on2", true).apply();
        setTodayNearFullMoon(-1);
        runNotificationWorker();
        assertEquals(0, notifications().size());
        // The full-moon day with every phase but the full moon chosen: nothing.
        pref.edit().putBoolean("notify_on2", false).putBoolean("notify_on0", true).putBoolean("notify_on1", true)
                .putBoolean("notify_on3", true).apply();
        setTodayNearFullMoon(0);
        runNotificationWorker();
        assertEquals(0, notifications().size());
    }

    /** 1 when Mercury turns retrograde on the given UT day, -1 when it turns direct, by the app's own maths (see AstroTest). */
    private static int mercuryTurns(long unixDay) {
        GregorianCalendar c = new GregorianCalendar(UTC);
        // Midnight UT of the day; the retrograde state is sampled at 00:00 and at 23:59 of it.
        c.setTimeInMillis(unixDay * 86400000L);
        int y = c.get(GregorianCalendar.YEAR), m = c.get(GregorianCalendar.MONTH) + 1, d = c.get(GregorianCalendar.DAY_OF_MONTH);
        // A day whose state is the same at both ends gives 0, which the test reads as no turn that
        // day.
        return AdUtils.mercuryRetrogradeState(y, m, d, 23, 59, UTC) - AdUtils.mercuryRetrogradeState(y, m, d, 0, 0, UTC);
    }

    @Test
    public void mercuryNotificationPostsOnTheDayItTurns() {
        pref.edit().putBoolean("notify_on4", true).apply();
        // Unix day number of the real date, rounded down.
        long today = Math.floorDiv(System.currentTimeMillis(), 86400000L);
        long turn = 0;
        // The loop walks downward from 23 days ahead to 23 days back, so the day kept is the
        // earliest turn in that window. turn stays 0 when none is found; day 0 lies far outside
        // the window, so 0 can serve as "none".
        for (long day = today + 23; day >= today - 23; day--) {
            if (mercuryTurns(day) != 0) {
                turn = day;
            }
        }
        // A day on which Mercury keeps its direction: nothing.
        setToday(mercuryTurns(today) == 0 ? today : today + 1);
        runNotificationWorker();
        assertEquals(0, notifications().size());
        // The day it turns, checked whenever one lies within the 24 days the test can move the clock.
        if (turn == 0) {
            return;
        }
        // Resets the once-a-day marker, so the earlier run on the quiet day cannot hold back this
        // one.
        pref.edit().putInt("onceaday_date", 0).apply();
        setToday(turn);
        runNotificationWorker();
        // Mercury uses notification id 2, apart from the phase notification's 1. The begin or end
        // message follows the sign of the turn.
        Notification posted = notifications().getNotification(2);
        assertEquals(app.getString(mercuryTurns(turn) > 0 ? R.string.mercury_message_begin : R.string.mercury_message_end),
                posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Counts broadcasts sent so far that carry "ActionReceiverRefresh" and are addressed to the
     * given provider class. The shadow keeps every broadcast of the test, so the counts are
     * cumulative.
     */
    private long refreshes(Class<?> widget) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "ActionReceiverRefresh".equals(i.getAction())
                && widget.getName().equals(i.getComponent().getClassName())).count();
    }

    /**
     * Counts work items under the tag in any state, including finished or cancelled ones.
     */
    private int works(String tag) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get().size();
    }

    @Test
    public void dailyWorkerRearmsTheNotificationAndRefreshesTheWidgetOnceADay() throws Exception {
        // Only the first widget type is marked installed, so only MoonWidget should be refreshed.
        defaults.edit().putBoolean("widget_installed_type1", true).apply();
        int[] today = setTodayNearFullMoon(0);
        run(DailyUpdateWorker.class);
        // A new day: today's notification runs now; at noon the widget is refreshed.
        assertEquals(1, works(SetNotificationWorker.class.getName()));
        assertEquals(1, refreshes(MoonWidget.class));
        assertEquals(0, refreshes(MoonWidget_type2.class));
        // The marker stored is the day of the month, today[2], not a full date.
        assertEquals(today[2], pref.getInt("done_widgetUpdate_date", 0));
        // Once today's notification has run, the next run is armed for 00:03 and no second refresh goes out.
        pref.edit().putInt("onceaday_date", today[2]).apply();
        // A new DayZone is installed so that "now" is read again for the second run.
        setTodayNearFullMoon(0);
        run(DailyUpdateWorker.class);
        assertEquals(1, works("notification_worker"));
        // The refresh count stays at 1, so the same day gets no second refresh.
        assertEquals(1, refreshes(MoonWidget.class));
    }

    @Test
    public void updateAssistWorkerRunsTodaysNotificationAndRefreshesInstalledWidgets() throws Exception {
        pref.edit().putBoolean("Schedul_flag", true).apply();
        // Only type 2 is marked installed, so only MoonWidget_type2 is refreshed; with
        // Schedul_flag set, the worker also queues today's notification work.
        defaults.edit().putBoolean("widget_installed_type2", true).apply();
        setTodayNearFullMoon(0);
        run(WidgetUpdateWorker.class);
        assertEquals(1, works("notification_worker"));
        assertEquals(0, refreshes(MoonWidget.class));
        assertEquals(1, refreshes(MoonWidget_type2.class));
    }

    @Test
    public void mainActivityArmsTheNotificationAndUpdateAssistAfterAnUpdate() throws Exception {
        pref.edit().putBoolean("Schedul_flag", true).apply();
        defaults.edit().putBoolean("prefkey_updateassist", true).apply();
        // Creating the calendar with both flags set must enqueue the repeating notification work
        // exactly once.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, works("notification_repeatworker"));
        // The widgets are redrawn at once, then refreshed by the periodic worker.
        assertEquals(2, works("notification_widgetworker"));
    }

    /**
     * Only ENQUEUED items count, so cancelled or finished work from earlier steps is ignored.
     */
    private long pending(String tag) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get().stream().filter(w -> w.getState() == WorkInfo.State.ENQUEUED).count();
    }

    /**
     * Sends an explicit broadcast to the provider as a launcher host would, then drains the looper
     * so the receiver has run.
     */
    private void hostSends(Class<?> provider, String action) {
        app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, provider)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateAssistRefreshesTheWidgetsUntilTheLastOneIsRemoved() throws Exception {
        // Each provider's ENABLED broadcast sets its own installed flag, widget_installed_type1 or
        // widget_installed_type2.
        hostSends(MoonWidget.class, AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        hostSends(MoonWidget_type2.class, AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        assertTrue(defaults.getBoolean("widget_installed_type1", false) && defaults.getBoolean("widget_installed_type2", false));
        // The widget settings' switch: both widgets are refreshed at once, then every 15 minutes.
        Intent settings = new Intent(app, SettingSubActivity.class).putExtra("setting", "setting_widget");
        SettingSubActivity activity = Robolectric.buildActivity(SettingSubActivity.class, settings).setup().get();
        ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .findPreference("prefkey_updateassist").performClick();
        // Idling delivers the refresh broadcasts the switch sends to both widgets.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(defaults.getBoolean("prefkey_updateassist", false));
        assertEquals(1, refreshes(MoonWidget.class));
        assertEquals(1, refreshes(MoonWidget_type2.class));
        assertEquals(1, pending("notification_widgetworker"));
        // One type removed: the other still has it; the last one removed stops it.
        hostSends(MoonWidget.class, AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertFalse(defaults.getBoolean("widget_installed_type1", true));
        assertTrue(defaults.getBoolean("prefkey_updateassist", false));
        assertEquals(1, pending("notification_widgetworker"));
        hostSends(MoonWidget_type2.class, AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertFalse(defaults.getBoolean("widget_installed_type2", true));
        // With no widget type left installed, the switch itself is turned off along with its work.
        assertFalse(defaults.getBoolean("prefkey_updateassist", true));
        assertEquals(0, pending("notification_widgetworker"));
    }

    @Test
    public void colourTrialEndsAndRefreshesBothWidgets() {
        pref.edit().putBoolean("color_change", true).apply();
        // The trial worker clears color_change and sends the trial-end refresh once per widget
        // type, two in all.
        run(WidgetColorTrialWorker.class);
        assertFalse(pref.getBoolean("color_change", true));
        assertEquals(2, shadowOf(app).getBroadcastIntents().stream().filter(i -> "ActionReceiverRefresh_trialend".equals(i.getAction())).count());
    }

    /**
     * Reads the centre pixel of the moon image, which must have been set as a bitmap for the cast
     * to work.
     */
    private static int moonPixel(View widget) {
        Bitmap moon = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.moonimg)).getDrawable()).getBitmap();
        return moon.getPixel(moon.getWidth() / 2, moon.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tint is drawn on a Canvas
    public void widgetColourFollowsThePurchaseAndTheTrialUntilItEnds() {
        View widget = placeWidget(MoonWidget.class);
        // The untinted centre pixel, kept so it can be compared again once the trial ends.
        int plain = moonPixel(widget);
        // The bought colour (red, screen mode) tints the moon at the next refresh.
        pref.edit().putInt("filtercolor_apply", 0xFFFF0000).putBoolean("purchase_color", true).apply();
        hostSends(MoonWidget.class, "ActionReceiverRefresh");
        // 0xFFFF0000 is opaque red. A full red channel at the centre, against the plain pixel's
        // lower one, shows the tint was applied.
        assertEquals(0xFF, Color.red(moonPixel(widget)));
        assertTrue(Color.red(plain) < 0xFF);
        // A trial started now tints it until the trial's worker ends it and the widget is redrawn.
        pref.edit().putBoolean("purchase_color", false).putBoolean("color_change", true).putLong("color_time", System.currentTimeMillis()).apply();
        hostSends(MoonWidget.class, "ActionReceiverRefresh");
        assertEquals(0xFF, Color.red(moonPixel(widget)));
        run(WidgetColorTrialWorker.class);
        // The worker's refresh broadcast is delivered only when the looper runs; after that the
        // pixel must match the untinted one exactly.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(plain, moonPixel(widget));
    }

    @Test
    public void legacyTrialReceiverEndsTheColourTrial() {
        pref.edit().putBoolean("color_change", true).apply();
        // An explicit broadcast to WidgetTrialReceiver must clear color_change, just as the trial
        // worker does.
        app.sendBroadcast(new Intent(app, WidgetTrialReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pref.getBoolean("color_change", true));
    }

    @Test
    public void legacyServicePostsTheFullMoonAndQueuesItsPartner() {
        // Full-moon days are tested against notify_on2, as the current worker does.
        pref.edit().putBoolean("notify_on2", true).apply();
        setTodayNearFullMoon(0);
        // The older IntentService is created and its intent handled on the test thread, so the
        // notification exists on return.
        Robolectric.buildIntentService(SetNotificationService.class, new Intent()).create().handleIntent();
        Notification posted = notifications().getNotification(1);
        assertNotNull(posted);
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains(app.getString(R.string.fullmoon2)));
        // The service schedules an alarm whose PendingIntent targets SetNotificationSubService;
        // the target is read from the shadow's saved intent.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(SetNotificationSubService.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // The sub-service queues the service back.
        Robolectric.buildIntentService(SetNotificationSubService.class, new Intent()).create().handleIntent();
        // getNextScheduledAlarm above removed the first alarm, while peek reads without removing,
        // so this sees the alarm the sub-service just set.
        assertEquals(SetNotificationService.class.getName(),
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
