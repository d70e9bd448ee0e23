/*
 * Tests of purchases, the background trial and the stamp campaign. Their outcomes are read from
 * the app's "pref" file and from the default preferences. buy() opens the purchase screen, adds
 * the product id to u9.bought only when paid is true, and clicks that product's button. Rewarded
 * ads depend on the static RewardedAdLauncher.fill. Both are static, so @After clears them to keep
 * one test's purchases and ad fills out of the next.
 */
package com.torletia.simplemoonphasecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.RewardedAdLauncher;
import unnamed.u9;

// Purchase, background trial, stamp campaign.
// Billing and ads are stand-ins: only the tests' own calls (u9.bought, RewardedAdLauncher.fill) buy or fill.
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Each test gets a fresh instance, so these fields point at the application and preferences of
     * that test's run.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);

    @Before
    public void initWorkManager() {
        // What the manifest's startup provider does on a device.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    @After
    public void reset() {
        u9.bought.clear();
        u9.acknowledged.clear();
        RewardedAdLauncher.fill = false;
    }

    static void settle(long millis) {
        // Unlike settle in MainTest, this only runs tasks due within the advanced time. Some tests
        // therefore add settle(0) to drain work posted by those tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Used for every screen here, so the first drawing and its posted work have run before the
     * test reads the screen.
     */
    static <T extends AppCompatActivity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        settle(0);
        return activity;
    }

    static PurchaseActivity buy(String productId, boolean paid) {
        PurchaseActivity activity = open(PurchaseActivity.class);
        if (paid) {
            u9.bought.add(productId);
        }
        // "color" clicks the colour button, and any other id clicks the no-ads button.
        activity.findViewById(productId.equals("color") ? R.id.button_purchase_color : R.id.button_purchase_noads)
                .performClick();
        settle(0);
        return activity;
    }

    @Test
    public void boughtProductIsAcknowledgedAndKept() {
        buy("color", true);
        // Buying colour also unlocks backgrounds and records the acknowledgement, while no-ads
        // stays off.
        assertTrue(pref.getBoolean("purchase_color", false));
        assertTrue(pref.getBoolean("purchase_background", false));
        assertTrue(pref.getBoolean("acknowledge_purchase_color", false));
        assertFalse(pref.getBoolean("purchase_noads", false));
    }

    @Test
    public void offlineBuyGivesTheErrorMessage() {
        PurchaseActivity activity = open(PurchaseActivity.class);
        // With no active network the click shows the error toast and stores nothing, even though
        // the product was added to u9.bought.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        u9.bought.add("color");
        activity.colorButton.performClick();
        settle(0);
        assertEquals(app.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(pref.getBoolean("purchase_color", false));
    }

    @Test
    public void unpaidFlowStaysUnpaid() {
        // Both buttons clicked without adding either id to u9.bought leave every flag false.
        buy("noads", false);
        buy("color", false);
        assertFalse(pref.getBoolean("purchase_noads", false));
        assertFalse(pref.getBoolean("purchase_color", false));
        assertFalse(pref.getBoolean("purchase_background", false));
    }

    // A no-ads buyer's trial, reached from the campaign's menu, needs no ad (none fills here).
    @Test
    public void noAdsBuyerGetsTheAuroraTrialWithoutAnAd() {
        buy("noads", true);
        BgCampaignActivity campaign = open(BgCampaignActivity.class);
        // The menu item with id 3 starts the trial screen, whose intent is then replayed into a
        // new activity.
        campaign.onOptionsItemSelected(new RoboMenuItem(3));
        Intent trial = shadowOf(campaign).getNextStartedActivity();
        BgChangeTrialActivity activity = Robolectric.buildActivity(BgChangeTrialActivity.class, trial).setup().get();
        activity.okButton.performClick();
        settle(1000);
        // The trial picks background "3", without any ad filling.
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("prefkey_backimg", "0"));
        // The stored window spans 30 minutes: 30 × 60 × 1000 = 1,800,000 ms between start and end.
        assertEquals(30 * 60 * 1000L, pref.getLong("trial_backgroundtime_end", 0) - pref.getLong("trial_backgroundtime_str", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedAdUnlocksTheAuroraBackgroundFor30Minutes() {
        RewardedAdLauncher.fill = true;
        BgChangeTrialActivity activity = open(BgChangeTrialActivity.class);
        activity.okButton.performClick();
        settle(1000);
        // The first settle lets the reward arrive and the second runs what it posted.
        settle(0);
        assertTrue(pref.getBoolean("purchase_background", false));
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("prefkey_backimg", "0"));
        // While the trial runs, a second trial screen opens with its button disabled.
        assertFalse(open(BgChangeTrialActivity.class).okButton.isEnabled());

        // A day's detail keeps the trial within its 30 minutes and ends it after (the clock is the real one: the
        // stored window is moved 31 minutes back instead).
        long start = pref.getLong("trial_backgroundtime_str", 0);
        assertEquals(start + 30 * 60 * 1000L, pref.getLong("trial_backgroundtime_end", 0));
        open(DetailActivity.class);
        assertTrue(pref.getBoolean("purchase_background", false));
        // Moving the start back 31 minutes and the end back 1 minute puts the whole window in the
        // past. apply() updates the in-memory values at once, so the next open sees them.
        pref.edit().putLong("trial_backgroundtime_str", start - 31 * 60 * 1000L)
                .putLong("trial_backgroundtime_end", start - 60 * 1000L).apply();
        open(DetailActivity.class);
        // Opened after the window ends, the detail turns the background purchase off and resets
        // the image to "0".
        assertFalse(pref.getBoolean("purchase_background", false));
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("prefkey_backimg", "0"));
    }

    @Test
    public void oneStampADayTheSecondIsRefused() {
        BgCampaignActivity activity = open(BgCampaignActivity.class);
        activity.todayButton.performClick();
        // The stamp shows after 500 ms of looper time; it raises stmp_num to 1 and disables
        // today's button.
        settle(500);
        assertEquals(1, pref.getInt("stmp_num", 0));
        assertFalse(activity.todayButton.isEnabled());
        // Opened again the same day, the card keeps today's stamp done.
        assertFalse(open(BgCampaignActivity.class).todayButton.isEnabled());
    }

    @Test
    public void the24thStampEarnsTheEarthBackground() {
        // Starts from 23 stamps, so one more click reaches 24.
        pref.edit().putInt("stmp_num", 23).putInt("campaign_status", 2).apply();
        open(BgCampaignActivity.class).todayButton.performClick();
        settle(500);
        assertEquals(24, pref.getInt("stmp_num", 0));
        assertTrue(pref.getBoolean("gotEarthBg", false));
        // The 24th stamp stores gotEarthBg and switches the background to "2".
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("prefkey_backimg", "0"));
        // Opened again, the card is complete.
        assertEquals(6, open(BgCampaignActivity.class).campaignStatus);
    }

    @Test
    public void rewardedAdGivesTheSecondStampOfTheDay() {
        RewardedAdLauncher.fill = true;
        BgCampaignActivity activity = open(BgCampaignActivity.class);
        activity.todayButton.performClick();
        // With fill set, watching an ad after today's stamp adds a second stamp, so stmp_num
        // reaches 2.
        activity.watchAdButton.performClick();
        settle(1000);
        settle(0);
        assertEquals(2, pref.getInt("stmp_num", 0));
        // Only one ad stamp a day is given, so the button is then disabled.
        assertFalse(activity.watchAdButton.isEnabled());
    }
}
