/*
 * Tests of the main calendar screen under Robolectric. Each test starts MainActivity or the
 * application, runs the paused main looper with settle, and then reads the month page. That page
 * is the current ViewPager fragment's grid of 42 day cells, in 6 rows of 7. Preferences written
 * before start() shape the first drawing. A later change is expected to show only after the
 * activity resumes. Tests that call onDateSet or page the ViewPager read the new month only after
 * settle has run the looper.
 */
package com.torletia.simplemoonphasecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.text.DateFormatSymbols;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.MonthPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Set by start() or by a test directly. title(), cell() and the other helpers read it, so one
     * of those must run first.
     */
    private MainActivity activity;

    @Before
    public void utc() {
        // Every Calendar in these tests uses the default zone, so fixing it to UTC keeps the
        // expected days in step with the app's. Only the picker test replaces it later.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // What the manifest's start-up provider does on a device (Robolectric does not run it).
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
    }

    // Starts the calendar as a tap on the app's icon does.
    private void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(ApplicationProvider.getApplicationContext(), MainActivity.class);
        // setup() takes the activity through create, start and resume, so the first month page has
        // been created when it returns.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs what the start posted to the main looper, so the page's view exists before cell()
        // calls requireView on it.
        settle(0);
    }

    private void settle(long millis) {
        // Moves the paused looper's clock forward and runs the delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Then runs anything those tasks posted. With millis 0 this step only drains the queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.actionbar_date)).getText().toString();
    }

    // The day cell at index 0..41 of the page shown.
    private ViewGroup cell(int index) {
        // The fragment is looked up by the pager's current position. requireView throws if that
        // page's view was never created, which is why callers settle first.
        ViewGroup grid = MonthPagerAdapter.fragments.get(activity.viewPager.getCurrentItem()).requireView().findViewById(R.id.month_grid);
        // Row is index / 7 and column is index % 7. For example, index 20 is row 2, column 6.
        return (ViewGroup) ((ViewGroup) grid.getChildAt(index / 7)).getChildAt(index % 7);
    }

    private String dayOf(int index) {
        return ((TextView) cell(index).findViewById(R.id.cell_day)).getText().toString();
    }

    private void tap(View view) {
        // Down and up share one timestamp and land at (5, 5) inside the view, which makes a
        // complete tap for the cell's touch handling.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Visits all 42 cells of the page shown and counts those the predicate accepts.
     */
    private int cellsWith(java.util.function.Predicate<ViewGroup> test) {
        int count = 0;
        for (int i = 0; i < 42; i++) {
            if (test.test(cell(i))) count++;
        }
        return count;
    }

    // Calendar settings, display items (moon off, phase names on) and date cells (simple: the other
    // months' days drawn as this month's): the calendar shows the change when the user comes back.
    @Test
    public void displayItemsAndDateCellsChangeTheCalendar() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(ApplicationProvider.getApplicationContext(), MainActivity.class);
        // Kept as a controller rather than through start(), so the test can pause and resume this
        // same activity later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = main.get();
        settle(0);
        // With default settings every cell shows its moon image and none shows the info text.
        assertEquals(42, cellsWith(c -> c.findViewById(R.id.cell_moon).getVisibility() == View.VISIBLE));
        assertEquals(0, cellsWith(c -> c.findViewById(R.id.cell_info).getVisibility() == View.VISIBLE));
        // Cells of the months either side are told apart by the exact cal_other_month colour of a
        // ColorDrawable background.
        int otherDays = cellsWith(c -> c.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) c.getBackground()).getColor() == activity.getColor(R.color.cal_other_month));
        assertTrue(otherDays > 0);

        // Pausing first means main.resume() later goes through the resume path, which is where the
        // new settings must appear.
        main.pause();
        Intent intent = new Intent(activity, SettingSubActivity.class).putExtra("setting", "setting_calendar");
        SettingSubActivity settings = Robolectric.buildActivity(SettingSubActivity.class, intent).setup().get();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The click opens the multi-choice list, which becomes the latest dialog.
        page.findPreference("prefkey_dispitem").performClick();
        settle(0);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Positions 0 and 2 are clicked once each, toggling those two items from their defaults.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        ListPreference cells = page.findPreference("prefkey_datecell");
        // Behaves as a user choice does: the value is stored only if the change listener accepts
        // it.
        if (cells.callChangeListener("1")) {
            cells.setValue("1");
        }
        main.resume();
        settle(0);
        assertEquals(0, cellsWith(c -> c.findViewById(R.id.cell_moon).getVisibility() == View.VISIBLE));
        // Six weeks hold at least five of the four main phases, each named on its day.
        assertTrue(cellsWith(c -> ((TextView) c.findViewById(R.id.cell_info)).getText().toString()
                .matches("New moon|First quarter|Full moon|Last quarter")) >= 5);
        // With value "1" no cell keeps the other-month colour.
        assertEquals(0, cellsWith(c -> c.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) c.getBackground()).getColor() == activity.getColor(R.color.cal_other_month)));
    }

    @Test
    public void opensOnThisMonthWithTodayMarked() throws Exception {
        start();
        Calendar now = Calendar.getInstance();
        // The title is expected in English month names, with the year after the month.
        String month = new DateFormatSymbols(Locale.ENGLISH).getMonths()[now.get(Calendar.MONTH)];
        assertTrue(title(), title().startsWith(month + " " + now.get(Calendar.YEAR)));
        // The current month opens at pager position 500. Later months sit at higher positions, as
        // the +1 swipe in the next test shows.
        assertEquals(500, activity.viewPager.getCurrentItem());
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Counts the blank lead for a week that starts on Sunday, since Calendar.SUNDAY is 1. A
        // month starting on a Wednesday (4) gives lead 3, so day 1 is cell 3.
        int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Today's cell is the lead plus the day minus 1. With lead 3 on the 10th, that is cell 12.
        int todayIndex = lead + now.get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals("1", dayOf(lead));
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), dayOf(todayIndex));
        assertEquals(activity.getColor(R.color.cal_today), ((ColorDrawable) cell(todayIndex).getBackground()).getColor());
        assertFalse(((TextView) cell(todayIndex).findViewById(R.id.cell_age)).getText().toString().isEmpty());

        // getNextStartedActivity removes the intent it returns, so each check sees only the launch
        // its own click made.
        activity.findViewById(R.id.actionbar_menu).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.actionbar_bgcampaign).performClick();
        assertEquals(BgCampaignActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The banner never loads (it is asked for on a worker thread): its empty footer opens the purchase screen.
        for (int i = 0; i < 100 && !activity.adViewContainer.hasOnClickListeners(); i++) {
            Thread.sleep(50);
            settle(0);
        }
        activity.adViewContainer.performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back on the calendar finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jumpsToAPickedMonthAndSwipesOn() {
        // commit() writes at once, so the first drawing in start() already uses these values.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putString("prefkey_startdayofweek", "1").putString("prefkey_ageillum", "1").commit();
        start();
        activity.findViewById(R.id.actionbar_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, Calendar.MARCH, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the looper 1.5 s, so the page change that the chosen date sets off has finished
        // before the title is read.
        settle(1500);
        assertTrue(title(), title().startsWith("March 2025"));
        // 1 March 2025 is a Saturday: the sixth cell of a week that starts on Monday.
        assertEquals("24", dayOf(0));
        // With the Monday start, cells 0 to 4 hold 24 to 28 February, so 1 March falls in cell 5
        // and 14 March in cell 5 + 13 = 18.
        assertEquals("1", dayOf(5));
        // Illumination instead of age: 14 March 2025 (cell 18) is the day of a full moon.
        assertEquals("99.9%", ((TextView) cell(18).findViewById(R.id.cell_age)).getText().toString());

        // Passing false moves the page without animation, so one settle is enough.
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1, false);
        settle(0);
        assertTrue(title(), title().startsWith("April 2025"));

        activity.findViewById(R.id.actionbar_thismonth).performClick();
        // The this-month button needs 500 ms of looper time before its page is shown.
        settle(500);
        Calendar now = Calendar.getInstance();
        String month = new DateFormatSymbols(Locale.ENGLISH).getMonths()[now.get(Calendar.MONTH)];
        assertTrue(title(), title().startsWith(month + " " + now.get(Calendar.YEAR)));

        // Picked on a 29th to 31st (one within the 24 days the clock can be moved), February keeps its title.
        long today = Math.floorDiv(System.currentTimeMillis(), 86400000L);
        for (long day = today - 24; day <= today + 24; day++) {
            if (LocalDate.ofEpochDay(day).getDayOfMonth() >= 29) {
                // The value given is that day's UTC midnight plus 43,200,000 ms, which is noon.
                TimeZone.setDefault(new WidgetsTest.DayZone(day * 86400000L + 43200000L));
                break;
            }
        }
        // Called directly with no picker view. Months here are Calendar's 0-based constants, so
        // FEBRUARY is 1.
        activity.onDateSet(null, 2025, Calendar.FEBRUARY, 10);
        settle(1500);
        assertTrue(title(), title().startsWith("February 2025"));
    }

    @Test
    public void aTappedDayOpensItsDetail() {
        start();
        // The month is 0-based here (Calendar.MARCH is 2), but the detail's tapMonth extra is
        // 1-based, so 3 is expected below.
        activity.onDateSet(null, 2025, Calendar.MARCH, 10);
        settle(1500);
        // Sunday start: 1 March 2025 is cell 6, 15 March cell 20, 23 February cell 0.
        tap(cell(20));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2025, detail.getIntExtra("tapYear", 0));
        assertEquals(3, detail.getIntExtra("tapMonth", 0));
        assertEquals(15, detail.getIntExtra("tapDay", 0));
        assertTrue(detail.getBooleanExtra("fromCal", false));

        // The days of the months either side open in their own month.
        tap(cell(0));
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, detail.getIntExtra("tapMonth", 0));
        assertEquals(23, detail.getIntExtra("tapDay", 0));
        // Cell 41 is the 36th day counted from 1 March. Past March's 31 days, that gives 5 April.
        tap(cell(41));
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, detail.getIntExtra("tapMonth", 0));
        assertEquals(5, detail.getIntExtra("tapDay", 0));
    }

    @Test
    public void firstScreenSettingOpensTodaysDetail() {
        // With this value start() launches today's detail at once.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putString("prefkey_firstscreen", "1").commit();
        start();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        Calendar now = Calendar.getInstance();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), detail.getIntExtra("tapDay", 0));
        assertEquals(1, detail.getIntExtra("firstscreen", 0));

        // The detail's calendar button comes back with firstscreen 1: the calendar itself shows.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("firstscreen", 1)).setup().get();
        settle(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The pager is expected to be fully visible at alpha 1.
        assertEquals(1f, activity.findViewById(R.id.viewpager).getAlpha(), 0f);
    }

    @Test
    public void startWorksOutTheCountryAndPreparesTheAppOpenAdBehindConsentAndPurchase() {
        MyApplication app = ApplicationProvider.getApplicationContext();
        // The shadow lets the test set the SIM and network countries the application reads.
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSimCountryIso("BR");
        // onCreate is called again on the running application. adsEnabled is static and is decided
        // anew on each call.
        app.onCreate();
        assertTrue(MainActivity.adsEnabled);
        // No consent answer stored yet: no app-open ad.
        assertNull(app.appOpenAdManager);

        // An empty SIM country falls through to the network country. The lower-case "jp" is still
        // recognised and turns ads off.
        phone.setSimCountryIso("");
        phone.setNetworkCountryIso("jp");
        app.onCreate();
        assertFalse(MainActivity.adsEnabled);
        // Neither SIM nor network: the locale's country.
        phone.setNetworkCountryIso("");
        // Changes the configuration's locale to English (Philippines), whose country is the one
        // left to use.
        RuntimeEnvironment.setQualifiers("en-rPH");
        app.onCreate();
        assertTrue(MainActivity.adsEnabled);

        phone.setNetworkCountryIso("in");
        SharedPreferences prefs = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Stores a consent answer, so the next onCreate creates the app-open ad manager.
        prefs.edit().putInt("gdpr_firstaccess_donetype", 0).commit();
        app.onCreate();
        assertTrue(MainActivity.adsEnabled);
        assertNotNull(app.appOpenAdManager);
        // The calendar's start (the process comes to the front) asks for the app-open ad; the stand-in never fills it.
        app.onActivityStarted(Robolectric.buildActivity(MainActivity.class).get());
        app.onStart(ProcessLifecycleOwner.get());
        // isLoading stays true until the looper delivers the load's result.
        assertTrue(app.appOpenAdManager.isLoading);
        settle(0);
        assertFalse(app.appOpenAdManager.isLoading);
        assertNull(app.appOpenAdManager.appOpenAd);

        // Cleared first, so the assertNull below shows that this onCreate made no manager.
        app.appOpenAdManager = null;
        // A stored no-ads purchase alone keeps the app-open ad manager from being created, even
        // with consent stored.
        prefs.edit().putBoolean("purchase_noads", true).commit();
        app.onCreate();
        assertNull(app.appOpenAdManager);
    }
}
