/*
 * Runs from an IntentService: each onHandleIntent call schedules SetNotificationSubService through
 * AlarmScheduler, clears the "Schedul_flag_update" preference, then posts at most one moon phase
 * notification and one Mercury retrograde notification for today. getMoonNotifyType builds this
 * year's new, full, first-quarter and last-quarter dates with CoroutineUtils and matches today's
 * month/day against them, honoring per-phase switches in the "pref" preferences. getMercuryState
 * compares AdUtils.mercuryRetrogradeState at the start and end of today to detect a change of
 * state. Both notifications use channel "channel_1", open MainActivity when tapped, and use fixed
 * ids 1 and 2 so they stay separate.
 */
package com.torletia.simplemoonphasecalendar;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.AdUtils;
import unnamed.CoroutineUtils;

public class SetNotificationService extends IntentService {

    /**
     * A no-argument constructor lets the system create the service; the name labels
     * IntentService's worker thread.
     */
    public SetNotificationService() {
        super("MyService");
    }
    public SetNotificationService(String name) {
        super(name);
    }

    public void notifyMoonPhase() {
        // The default of 1 applies only until the preference is read inside the branch.
        int hemisphere = 1;
        int moonphase = getMoonNotifyType();
        // 0 means today is no enabled phase day, so nothing is built or posted.
        if(moonphase > 0) {
            final int firstquarter_icon_no = R.drawable.p9n;
            final int lastquarter_icon_no = R.drawable.p27n;
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The hemisphere setting is stored as a string in the default shared preferences, with
            // "1" as the default.
            hemisphere = Integer.parseInt(sp.getString("hemisphere", "1"));

            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext().getApplicationContext(), "channel_1");
            mBuilder.setContentIntent(pendingIntent);

            String name = null;
            int icon_no = 0;

            // Codes 1 to 4 come from getMoonNotifyType; each sets the phase name used in ticker
            // and title and the small icon.
            switch (moonphase) {
                case 1: // newmoon
                    name = getBaseContext().getString(R.string.newmoon2);
                    icon_no = R.drawable.p0n;
                    break;
                case 2: // fullmoon
                    name = getBaseContext().getString(R.string.fullmoon2);
                    icon_no = R.drawable.p18n;
                    break;
                case 3: // firstquarter
                    name = getBaseContext().getString(R.string.firstquarter2);
                    // For hemisphere 2 or higher the two quarter icons swap, mirroring the lit side for
                    // the other hemisphere setting.
                    if (hemisphere >= 2) {
                        icon_no = lastquarter_icon_no;
                    } else {
                        icon_no = firstquarter_icon_no;
                    }
                    break;
                case 4: // lastquarter
                    name = getBaseContext().getString(R.string.lastquarter2);
                    if (hemisphere >= 2) {
                        icon_no = firstquarter_icon_no;
                    } else {
                        icon_no = lastquarter_icon_no;
                    }
                    break;
            }

            mBuilder.setSmallIcon(icon_no);
            mBuilder.setTicker(name);
            mBuilder.setContentTitle(getBaseContext().getString(R.string.notify_today) + name + getBaseContext().getString(R.string.notify_today2));
            mBuilder.setContentText(getBaseContext().getString(R.string.app_name));
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(true);

            final NotificationManager manager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Fixed id 1 makes a later moon notification replace an earlier one instead of
            // stacking; Mercury uses id 2.
            manager.notify(1, mBuilder.build());
        }
    }

    public void notifyMercury() {
        int state = getMercuryState();
        final int NOTIFY_MERCURY = R.drawable.notify_mercury;
        String title = null;
        String content = null;
        // State 1 marks a day on which retrograde begins and 2 a day on which it ends, as computed
        // by getMercuryState.
        if(state > 0) {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext().getApplicationContext(), "channel_1");
            mBuilder.setContentIntent(pendingIntent);

            // Both states share the same title string; only the message differs.
            switch (state) {
                case 1:
                    title = getBaseContext().getString(R.string.mercury_rx);
                    content = getBaseContext().getString(R.string.mercury_message_begin);
                    break;
                case 2:
                    title = getBaseContext().getString(R.string.mercury_rx);
                    content = getBaseContext().getString(R.string.mercury_message_end);
                    break;
            }
            mBuilder.setSmallIcon(NOTIFY_MERCURY);
            mBuilder.setTicker(title);
            // The begin or end message is shown as the content title, and the app name as the body
            // text.
            mBuilder.setContentTitle(content);
            mBuilder.setContentText(getBaseContext().getString(R.string.app_name));
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(true);

            final NotificationManager manager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(2, mBuilder.build());
        }
    }

    public int getMoonNotifyType() {
        int notifyflag = 0;

        final Calendar today;
        today = Calendar.getInstance();
        final int currentYear = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the month numbers in the "M/D"
        // phase strings.
        final int currentMonth = today.get(Calendar.MONTH) + 1;
        final int currentDay = today.get(Calendar.DAY_OF_MONTH);

        // One slot per lunation; a slot whose date falls in another year stays null, and
        // equals(null) is false, so it never matches today.
        String[] newmoonDays = new String[14];
        String[] fullmoonDays = new String[14];
        String[] firstquarterDays = new String[14];
        String[] lastquarterDays = new String[14];

        final String currentDayS = Integer.toString(currentDay);
        // For example, March 5 gives "3/5"; it must have the same form as the strings built from
        // toDateStrings fields 1 and 2 below.
        final String currentDayMdS = Integer.toString(currentMonth) + "/" + currentDayS;

        // raw offset in hours, as a fraction of a day
        final double offset = (TimeZone.getDefault().getRawOffset() / (1000.0 * 60 * 60)) / 24.0;

        // The search starts from January 28 of the current year, expressed as a Julian day.
        double k = CoroutineUtils.toJulianDay(currentYear, 1, 28, 0);
        // phase days ("M/D") of the current year for 14 successive lunations
        for (int i = 0; i <= 13; i++) {
            // The full moon is derived from this lunation's shifted new-moon value, while both
            // quarters are derived from k.
            double ep = CoroutineUtils.newMoon(k) + offset;
            double epfull = CoroutineUtils.fullMoon(ep) + offset;
            double epquarter = CoroutineUtils.firstQuarter(k) + offset;
            double eplast = CoroutineUtils.lastQuarter(k) + offset;
            final String[] dayAndTimeOfNewMoon = CoroutineUtils.toDateStrings(ep, true, TimeZone.getDefault());
            final String[] dayAndTimeOfFullMoon = CoroutineUtils.toDateStrings(epfull, true, TimeZone.getDefault());
            final String[] dayAndTimeOfFirstQuarter = CoroutineUtils.toDateStrings(epquarter, true, TimeZone.getDefault());
            final String[] dayAndTimeOfLastQuarter = CoroutineUtils.toDateStrings(eplast, true, TimeZone.getDefault());
            // Keeps only phase dates whose year, parsed from field 0, is the current year.
            if (Integer.parseInt(dayAndTimeOfFullMoon[0]) == currentYear) {
                fullmoonDays[i] = dayAndTimeOfFullMoon[1] + "/" + dayAndTimeOfFullMoon[2];
            }
            if (Integer.parseInt(dayAndTimeOfFirstQuarter[0]) == currentYear) {
                firstquarterDays[i] = dayAndTimeOfFirstQuarter[1] + "/" + dayAndTimeOfFirstQuarter[2];
            }
            if (Integer.parseInt(dayAndTimeOfLastQuarter[0]) == currentYear) {
                lastquarterDays[i] = dayAndTimeOfLastQuarter[1] + "/" + dayAndTimeOfLastQuarter[2];
            }
            if (Integer.parseInt(dayAndTimeOfNewMoon[0]) == currentYear) {
                newmoonDays[i] = dayAndTimeOfNewMoon[1] + "/" + dayAndTimeOfNewMoon[2];
            }
            // k advances 29 days per pass, so the last pass starts 377 days after January 28 and
            // reaches into the next year; the year check drops those dates.
            k = k + 29;
        }

        // match today against the phase days enabled for notification
        final SharedPreferences sp = getBaseContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        final int moonflag = sp.getInt("purchase_background_flg", 0);
        // The loops run full, new, first quarter, then last quarter; if two lists matched the same
        // day, the later loop's code would win.
        for (String s : fullmoonDays) {
            if (currentDayMdS.equals(s)) {
                if(sp.getBoolean("notify_on2", false)) {
                    notifyflag = 2;
                }
            }
        }
        for (String m : newmoonDays) {
            if (currentDayMdS.equals(m)) {
                if (sp.getBoolean("notify_on0",false)) {
                    notifyflag = 1;
                }
                // On a new-moon day a stored flag of 1 becomes 2, whether or not the new-moon
                // notification is enabled.
                if (moonflag == 1) {
                    final SharedPreferences.Editor edit = sp.edit();
                    edit.putInt("purchase_background_flg", 2);
                    edit.apply();
                }
            }
        }
        for (String m : firstquarterDays) {
            if (currentDayMdS.equals(m)) {
                if (sp.getBoolean("notify_on1",false)) {
                    notifyflag = 3;
                }
            }
        }
        for (String m : lastquarterDays) {
            if (currentDayMdS.equals(m)) {
                if (sp.getBoolean("notify_on3",false)) {
                    notifyflag = 4;
                }
            }
        }
        return notifyflag;
    }

    public int getMercuryState() {
        int notifyflag = 0;
        final Calendar today;
        today = Calendar.getInstance();
        final int currentYear = today.get(Calendar.YEAR);
        final int currentMonth = today.get(Calendar.MONTH) + 1;
        final int currentDay = today.get(Calendar.DAY_OF_MONTH);

        // Samples the retrograde state at 00:00 and 23:59 local time to see whether it changes
        // during today.
        final int beginofday = AdUtils.mercuryRetrogradeState(currentYear, currentMonth, currentDay, 0, 0, TimeZone.getDefault());
        final int endofday = AdUtils.mercuryRetrogradeState(currentYear, currentMonth, currentDay, 23, 59, TimeZone.getDefault());

        // A change from 0 to 1 returns 1 and from 1 to 0 returns 2; any other pair, including no
        // change, returns 0.
        if(beginofday == 0 && endofday == 1){
            notifyflag = 1;
        } else if (beginofday == 1 && endofday == 0){
            notifyflag = 2;
        }
        return notifyflag;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final AlarmScheduler scheduler = new AlarmScheduler(getBaseContext());
        // The companion service is scheduled before any notification work, so the next run is set
        // up even if notifying fails.
        scheduler.schedule(SetNotificationSubService.class, 12, 0, -1);
        final SharedPreferences sp = getSharedPreferences("pref", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        // Clears "Schedul_flag_update" in the "pref" file each time this service runs.
        editor.putBoolean("Schedul_flag_update", false);
        editor.apply();

        notifyMoonPhase();
        notifyMercury();
        stopSelf();
    }

}
