/*
 * Ends the widget color trial from WorkManager. It clears the color_change flag in the "pref"
 * store, then sends an ActionReceiverRefresh_trialend broadcast to each widget provider,
 * MoonWidget and MoonWidget_type2, so both can redraw.
 */
package com.torletia.simplemoonphasecalendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class WidgetColorTrialWorker extends Worker {

    public final Context context;

    public WidgetColorTrialWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public final Result doWork() {

        // ---------- トライアルの印を消す ----------
        // 色指定のtrialフラグを消して元に戻す
        SharedPreferences sp = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("color_change", false);
        // apply updates the in-memory preferences at once, so the widgets see false even if the
        // disk write finishes after the broadcasts.
        editor.apply();

        // ---------- トライアル終了の場合、Widget更新 ----------
        Intent intent1 = new Intent(context, MoonWidget.class);
        intent1.setAction("ActionReceiverRefresh_trialend");
        context.sendBroadcast(intent1);
        Intent intent2 = new Intent(context, MoonWidget_type2.class);
        intent2.setAction("ActionReceiverRefresh_trialend");
        context.sendBroadcast(intent2);

        return Result.success();
    }

}
