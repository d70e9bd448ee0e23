/*
 * Does the same trial-end work as WidgetColorTrialWorker when a broadcast arrives: it clears
 * color_change in "pref" and tells both widget providers to refresh with
 * ActionReceiverRefresh_trialend.
 */
package com.torletia.simplemoonphasecalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class WidgetTrialReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        // ---------- トライアルの印を消す ----------
        // 色指定のtrialフラグを消して元に戻す
        SharedPreferences sp = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("color_change", false);
        editor.apply();

        // ---------- トライアル終了の場合、Widget更新 ----------
        Intent intent1 = new Intent(context, MoonWidget.class);
        // Each intent names its provider class directly, so only that receiver gets the action.
        intent1.setAction("ActionReceiverRefresh_trialend");
        context.sendBroadcast(intent1);
        Intent intent2 = new Intent(context, MoonWidget_type2.class);
        intent2.setAction("ActionReceiverRefresh_trialend");
        context.sendBroadcast(intent2);
    }
}
