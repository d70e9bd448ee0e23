/*
 * Runs as a WorkManager job that posts moon-phase and Mercury retrograde alerts for today. It
 * stamps today's day of month into the "pref" store and stops at once if that stamp is already
 * there, so a second run on the same day does nothing. It then picks the time zone, computes this
 * year's new, first-quarter, full and last-quarter dates with CoroutineUtils, and matches today's
 * month/day against them. The alert switches come from "pref" keys notify_on0 to notify_on4. The
 * zone comes from the default preferences plus the "timezone_id" key that TimezoneListFragment
 * writes. Both alerts open MainActivity, and each return reports success.
 */
package com.torletia.simplemoonphasecalendar;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AdUtils;
import unnamed.CoroutineUtils;

public class SetNotificationWorker extends Worker {
    /**
     * Context from the constructor, used for preferences, strings, the notification service and
     * the launch intent.
     */
    public final Context context;
    /**
     * Chosen again in doWork on each run; it drives today's date, the phase offset and the
     * retrograde check.
     */
    public TimeZone timeZone;

    public SetNotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public final Result doWork() {

        // ---------- 一日1回限定チェック ----------
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Only the day of month (1 to 31) is stored, and the default 0 never matches it, so the
        // first run goes on.
        int oncedate = pref.getInt("onceaday_date", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        int day_today = calendar.get(Calendar.DAY_OF_MONTH);
        // 同じ日付なら処理済みなのでこれ以上処理をしない
        if (oncedate != day_today) {
            // 一日1回限定のフラグ
            SharedPreferences.Editor editor = pref.edit();
            // The stamp is saved before any notification is built, so a run that posts nothing, or
            // stops later, still blocks another attempt that day.
            editor.putInt("onceaday_date", day_today);
            editor.apply();
        } else {
            return Result.success();
        }

        // ---------- タイムゾーンを設定 ---------
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so the device zone is used until the user turns this setting off.
        boolean useDeviceTimeZone = sp.getBoolean("prefkey_usedevicetimezone", true);
        if (useDeviceTimeZone) {
            //端末のタイムゾーンを設定
            timeZone = TimeZone.getDefault();
        } else {
            SharedPreferences pref_tz = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            TimeZone defaultTimeZone = TimeZone.getDefault();
            // The device zone ID is the fallback when no zone was ever picked;
            // TimeZone.getTimeZone gives GMT for an ID it does not know.
            String timezoneId = pref_tz.getString("timezone_id", defaultTimeZone.getID());
            timeZone = TimeZone.getTimeZone(timezoneId);
        }

        // ---------- 月齢計算用に現在の年月日を取得 ---------
        Calendar calendar2 = Calendar.getInstance(timeZone);
        int dt_year = calendar2.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the +1 gives the 1-to-12 form used in toDayMonth.
        int dt_month = calendar2.get(Calendar.MONTH) + 1;
        int dt_day = calendar2.get(Calendar.DAY_OF_MONTH);

        // ---------- 月齢計算 -----------
        String[] nm_date = new String[14];
        String[] fm_date = new String[14];
        String[] fq_date = new String[14];
        String[] lq_date = new String[14];

        String str[];

        double offsetDays;
        // Raw zone offset converted from milliseconds to days. For UTC+9, 32,400,000 / 3,600,000 =
        // 9 hours, and / 24 = 0.375. getRawOffset leaves out daylight saving.
        offsetDays = (timeZone.getRawOffset() / (1000.0 * 60 * 60)) / 24.0;

        double newmoon;
        double fullmoon;
        double firstquarter;
        double lastquarter;
        int phaseYear;

        double jd;
        // その年の1月28日を起点に計算
        jd = CoroutineUtils.toJulianDay(dt_year, 1, 28, 0);
        //０時からの満ち欠けだと時差分はずれるので補正
        //今日の月齢計算
        for (int i = 0; i <= 13; i++) {
            fullmoon = CoroutineUtils.calcFullMoon(jd) + offsetDays; // 満月
            // The new moon is found from this pass's already shifted full-moon value rather than
            // from jd.
            newmoon = CoroutineUtils.calcNewMoon(fullmoon) + offsetDays; // 新月
            firstquarter = CoroutineUtils.calcFirstQuarter(jd) + offsetDays; // 上弦月
            lastquarter = CoroutineUtils.calcLastQuarter(jd) + offsetDays; // 下弦月

            str = CoroutineUtils.toDateStrings(newmoon, true, timeZone);
            // str[0], str[1] and str[2] are used as year, month and day; Integer.parseInt throws
            // if the year part is not a plain number.
            phaseYear = Integer.parseInt(str[0]);
            if (phaseYear == dt_year) {
                nm_date[i] = str[1] + "/" + str[2];
            }

            str = CoroutineUtils.toDateStrings(firstquarter, true, timeZone);
            phaseYear = Integer.parseInt(str[0]);
            if (phaseYear == dt_year) {
                fq_date[i] = str[1] + "/" + str[2];
            }

            str = CoroutineUtils.toDateStrings(lastquarter, true, timeZone);
            phaseYear = Integer.parseInt(str[0]);
            if (phaseYear == dt_year) {
                lq_date[i] = str[1] + "/" + str[2];
            }

            str = CoroutineUtils.toDateStrings(fullmoon, true, timeZone);
            phaseYear = Integer.parseInt(str[0]);
            if (phaseYear == dt_year) {
                fm_date[i] = str[1] + "/" + str[2];
            }
            // 約1朔望月ずつ進める
            jd += 29.0;
        }

        // Built without zero padding, so March 7 gives "3/7"; a match needs toDateStrings to give
        // month and day in the same form.
        String toDayMonth = Integer.toString(dt_month) + "/" + Integer.toString(dt_day);

        // ---------- 通知設定を取得 ----------
        SharedPreferences sp_noti = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Key suffixes map 0 to new moon, 1 to first quarter, 2 to full moon and 3 to last
        // quarter; all default to off.
        boolean b_newmoon = sp_noti.getBoolean("notify_on0", false);
        boolean b_fullmoon = sp_noti.getBoolean("notify_on2", false);
        boolean b_firstquarter = sp_noti.getBoolean("notify_on1", false);
        boolean b_lastquarter = sp_noti.getBoolean("notify_on3", false);
        // 通知ON/OFF

        int todaytype = 0;
        for (int i = 0; i < 14; i++) {
            if (toDayMonth.equals(nm_date[i])) {
                if (b_newmoon)
                    todaytype = 1; // 1:新月
            }
        }
        for (int i = 0; i < 14; i++) {
            if (toDayMonth.equals(fm_date[i])) {
                if (b_fullmoon)
                    todaytype = 2; //2:満月
            }
        }
        for (int i = 0; i < 14; i++) {
            if (toDayMonth.equals(fq_date[i])) {
                if (b_firstquarter)
                    todaytype = 3; // 3:上弦の月
            }
        }
        for (int i = 0; i < 14; i++) {
            if (toDayMonth.equals(lq_date[i])) {
                if (b_lastquarter)
                    todaytype = 4; //4:下弦の月
            }
        }

        if (todaytype > 0) {

            String moonname = null;
            int moonicon = 0;

            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored as a string. A value of 2 or more selects the southern-hemisphere icons, and
            // Integer.parseInt throws on a non-numeric value.
            String hemisphereValue = defaultPrefs.getString("hemisphere", "1"); // 北半球用
            int hemisphere = Integer.parseInt(hemisphereValue);

            // pendingIntent の生成
            Intent intent = new Intent(context, MainActivity.class);
            int requestCode = 0;
            // Request code 0 and an equal MainActivity intent are also used by the retrograde
            // alert, so both resolve to the same PendingIntent.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, requestCode, intent,
                            PendingIntent.FLAG_IMMUTABLE);

            // ステータスバーに表示されるIcon
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context.getApplicationContext(), "channel_1");
            builder.setContentIntent(pendingIntent);

            // todaytype is 1 to 4 here, so one case always sets both the icon and the name.
            switch (todaytype) {
                case 1:
                    moonicon = R.drawable.ic_menu_newmoon; // 新月
                    moonname = context.getString(R.string.newmoon2);
                    break;
                case 2:
                    moonicon = R.drawable.ic_menu_fullmoon; // 満月
                    moonname = context.getString(R.string.fullmoon2);
                    break;
                case 3:
                    // 北半球と南半球で上弦と下弦の形が違う
                    if (hemisphere >= 2) {
                        moonicon = R.drawable.ic_menu_lastquarter; // 南半球は下弦と同じ形
                    } else {
                        moonicon = R.drawable.ic_menu_firstquarter; // 北半球
                    }
                    moonname = context.getString(R.string.firstquarter2);
                    break;
                case 4:
                    // 北半球と南半球で上弦と下弦の形が違う
                    if (hemisphere >= 2) {
                        moonicon = R.drawable.ic_menu_firstquarter; // 南半球は上弦と同じ形
                    } else {
                        moonicon = R.drawable.ic_menu_lastquarter; // 北半球
                    }
                    moonname = context.getString(R.string.lastquarter2);
                    break;
            }
            // 日本語以外では単語の間に空白を入れる
            String space = " ";
            Locale locale = Locale.getDefault();
            if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
                space = "";
            }
            builder.setSmallIcon(moonicon);
            builder.setTicker(moonname);
            // The title is notify_today, then the phase name, then the optional space, then
            // notify_today2.
            builder.setContentTitle(context.getString(R.string.notify_today) + moonname + space + context.getString(R.string.notify_today2));
            builder.setContentText(context.getString(R.string.app_name));
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Phase alerts share ID 1, so a newer one replaces an older one, while the
                // retrograde alert's ID 2 lets both show together.
                notificationManager.notify(1, builder.build());
            }
        }

        // ---------「逆行」開始と終了日通知---------
        int type = 0; // type1が開始日 type2が終了日
        // notify_on4 switches the retrograde alert; when it is off, type stays 0 and nothing below
        // posts.
        boolean donotifytoretrogrades = sp_noti.getBoolean("notify_on4", false);
        // 通知ON/OFF

        // 水星逆行期間の計算

        if (donotifytoretrogrades) {
            Calendar calendar3 = Calendar.getInstance(timeZone);

            int year = calendar3.get(Calendar.YEAR);
            int month = calendar3.get(Calendar.MONTH) + 1;
            int day = calendar3.get(Calendar.DAY_OF_MONTH);
            // 開始時刻

            int hour = 0;
            int min = 0;
            int hour2 = 23;
            int min2 = 59;

            // The state is sampled at 00:00 and 23:59 of today. A change from 0 to 1 means
            // retrograde starts today, and a change from 1 to 0 means it ends today. Any other
            // pair, including equal states, leaves type 0.
            int stateAtDayStart = AdUtils.mercuryRetrogradeState(year, month, day, hour, min, timeZone);
            int stateAtDayEnd = AdUtils.mercuryRetrogradeState(year, month, day, hour2, min2, timeZone);

            if (stateAtDayStart == 0 && stateAtDayEnd == 1) {
                type = 1;
            }
            if (stateAtDayStart == 1 && stateAtDayEnd == 0) {
                type = 2;
            }

        }
        // 通知を出す
        if (type > 0) {
            String ticker = null;
            String title = null;

            // pendingIntent の生成
            Intent intent = new Intent(context, MainActivity.class);
            int requestCode = 0;
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, requestCode, intent,
                            PendingIntent.FLAG_IMMUTABLE);

            // ステータスバーに表示されるIcon
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context.getApplicationContext(), "channel_1");
            builder.setContentIntent(pendingIntent);

            switch (type) {
                case 1:
                    ticker = context.getString(R.string.mercury_rx);
                    title = context.getString(R.string.mercury_message_begin);
                    break;
                case 2:
                    ticker = context.getString(R.string.mercury_rx);
                    title = context.getString(R.string.mercury_message_end);
                    break;
            }

            builder.setSmallIcon(R.drawable.ic_menu_planet_mercury);
            builder.setTicker(ticker);
            builder.setContentTitle(title);
            builder.setContentText(context.getString(R.string.app_name));
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // ID 2 keeps this alert apart from the phase alert posted with ID 1.
                notificationManager.notify(2, builder.build());
            }

        }
        return Result.success();
    }
}
