/*
 * A WorkManager worker that, on each run, picks a time zone, keeps a daily notification job
 * scheduled and, within a mid-day window, asks the installed widgets to refresh at most once per
 * day. doWork resolves the zone into the timeZone field, which scheduleNotification reads, so
 * doWork has to set it first. The stored "onceaday_date" decides between resetting the
 * notification and simply rescheduling it. "done_widgetUpdate_date" records the day of the last
 * widget broadcast. scheduleNotification enqueues SetNotificationWorker for the next 00:03,
 * replacing earlier requests under the "notification_worker" tag.
 */
package com.torletia.simplemoonphasecalendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import unnamed.NotificationHelper;

public class DailyUpdateWorker extends Worker {
    public final Context context;
    /**
     * Set by doWork before any call to scheduleNotification, which builds both of its calendars in
     * this zone.
     */
    public TimeZone timeZone;

    public DailyUpdateWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public final Result doWork() {
        // setup date/time variables
        SharedPreferences pref;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With the device-zone option off, the stored "timezone_id" is used, falling back to the
        // device zone's id when the key is absent; an id that TimeZone does not recognise yields
        // GMT.
        if (prefs.getBoolean("prefkey_usedevicetimezone", true)) {
            timeZone = TimeZone.getDefault();
        } else {
            pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            timeZone = TimeZone.getTimeZone(pref.getString("timezone_id", TimeZone.getDefault().getID()));
        }
        pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Only the day of month (1–31) is stored and compared, so the 5th of one month matches the
        // 5th of the next; the default 0 never matches, so a first run takes the reset branch.
        int done_date = pref.getInt("onceaday_date", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        final int today_date = calendar.get(Calendar.DATE);
        // Minutes since midnight in the chosen zone; for example, 16:30 gives 990.
        final int today_time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        // On a new day the tagged notification work is cancelled and the notification is reset. In
        // that case it is rescheduled in this run only after 16:00, that is, strictly more than
        // 960 minutes; on a day already handled it is always rescheduled.
        if (done_date != today_date) {
            // reset the notification once a day
            WorkManager.getInstance(context).cancelAllWorkByTag("notification_worker");
            final NotificationHelper notificationHelper = new NotificationHelper(context);
            notificationHelper.resetNotification();

            // daily update of notification
            if (today_time > 16 * 60) {
                scheduleNotification();
            }
        } else {
            scheduleNotification();
        }

        //if update of widgets is required
        final boolean updateassist = prefs.getBoolean("prefkey_updateassist", false);
        final boolean type1 = prefs.getBoolean("widget_installed_type1", false);
        final boolean type2 = prefs.getBoolean("widget_installed_type2", false);

        // The widget refresh runs only when the update-assist option is off and at least one
        // widget type is recorded as installed.
        if (!updateassist && (type1 || type2)) {

            Calendar today = Calendar.getInstance();
            today.setTimeZone(timeZone);
            final int today_date1 = today.get(Calendar.DATE);
            final int today_time1 = today.get(Calendar.HOUR_OF_DAY) * 60 + today.get(Calendar.MINUTE);

            // 現在の時刻。
            //8時～16時の間でチェック
            final SharedPreferences prefs1 = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            final int done_date1 = prefs1.getInt("done_widgetUpdate_date", 0);

            // Both bounds are strict, so the window covers 08:01 through 15:59; at 08:00 the value
            // 480 fails the first test.
            if (8 * 60 < today_time1 && today_time1 < 16 * 60) {
                // 実行したかどうか
                if (done_date1 != today_date1) {
                    //実行していなければ実行。
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean installed1 = sp.getBoolean("widget_installed", false);
                    boolean installed1_type1 = sp.getBoolean("widget_installed_type1", false);
                    boolean installed1_type2 = sp.getBoolean("widget_installed_type2", false);
                    // The general "widget_installed" flag sends the refresh to both providers;
                    // otherwise each type flag sends it only to its own provider.
                    if (installed1) {
                        Intent intent = new Intent(context, MoonWidget.class);
                        intent.setAction("ActionReceiverRefresh");
                        context.sendBroadcast(intent);

                        Intent intent_type2 = new Intent(context, MoonWidget_type2.class);
                        intent_type2.setAction("ActionReceiverRefresh");
                        context.sendBroadcast(intent_type2);
                    } else {
                        if (installed1_type1) {
                            Intent intent = new Intent(context, MoonWidget.class);
                            intent.setAction("ActionReceiverRefresh");
                            context.sendBroadcast(intent);
                        }
                        if (installed1_type2) {
                            Intent intent_type2 = new Intent(context, MoonWidget_type2.class);
                            intent_type2.setAction("ActionReceiverRefresh");
                            context.sendBroadcast(intent_type2);
                        }
                    }

                    // Recording today's day of month stops later runs in the same window from
                    // broadcasting again.
                    SharedPreferences.Editor editor = prefs1.edit();
                    editor.putInt("done_widgetUpdate_date", today_date1);
                    editor.apply();
                }
            }

        }

        // Every path reports success, so WorkManager does not retry this run.
        return Result.success();
    }

    /**
     * The delay is measured from nowMillis, which is read before the fields are moved to 00:03:00,
     * and the millisecond field keeps its current value. At 23:55 the alarm moves to tomorrow's
     * 00:03, 8 minutes ahead; because that is under 15 minutes, 930000 ms is added, giving 1410000
     * ms, so the worker runs around 00:18:30. At 00:10, today's 00:03 has passed, so the delay is
     * about 23 h 53 min.
     */
    public final void scheduleNotification() {
        // Alarm time is 00:03:00
        Calendar calendar_alarm = Calendar.getInstance();
        calendar_alarm.setTimeZone(timeZone);
        final long nowMillis = calendar_alarm.getTimeInMillis();
        calendar_alarm.set(Calendar.HOUR_OF_DAY, 0);
        calendar_alarm.set(Calendar.MINUTE, 3);
        calendar_alarm.set(Calendar.SECOND, 0);

        // if calendar_alarm is in the past, then set the time for next alarm tomorrow
        Calendar calendar_now = Calendar.getInstance();
        calendar_now.setTimeZone(timeZone);
        // Any run after 00:03 finds today's alarm in the past and moves it to the next day.
        if (calendar_alarm.getTimeInMillis() < calendar_now.getTimeInMillis()) {
            calendar_alarm.add(Calendar.DATE, 1);
        }

        long delayMillis = calendar_alarm.getTimeInMillis() - nowMillis;
        final long intervaltime = 930000L;// add 15.5 minutes if scheduled less than 15 minutes ahead
        if (delayMillis < 15L * 60L * 1000L) {
            delayMillis += intervaltime;
        }

        // canceling any existing worker tagged with "notification_worker"
        // and creating a new one
        WorkManager.getInstance(context).cancelAllWorkByTag("notification_worker");
        // Cancelling by tag first removes any pending request with the same tag before the new one
        // is enqueued.
        final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(SetNotificationWorker.class)
                        .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS).addTag("notification_worker").build();
        WorkManager.getInstance(context).enqueue(workRequest);
    }
}
