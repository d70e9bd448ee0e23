/*
 * Ad lifecycle callback tied to one Activity. It hands shown, dismissed and error events to that
 * Activity's UI thread and then passes each event on to the base AdLifecycleCallback. Shown and
 * dismissed post an AdStateRunnable with mode 0 or 1. Error posts an AdErrorRunnable that carries
 * this callback, the activity, both ids and the extras map.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public final class ActivityAdCallback extends AdLifecycleCallback {
    public final Activity activity;
    public final String adAudId;
    public final String adGerId;
    public final Map extras;
    public final AdEventListener listener;

    public ActivityAdCallback(AdEventListener adEventListener, ads_mobile_sdk.f01 config, Activity activity, String str, String str2, Map map) {
        super(config, (byte) 2);
        this.activity = activity;
        this.adAudId = str;
        this.adGerId = str2;
        this.extras = map;
        this.listener = adEventListener;
    }

    @Override // unnamed.AdLifecycleCallback
    public final void onDismissed(Bundle data) {
        AdStateRunnable stateRunnable = new AdStateRunnable(this, (byte) 1);
        // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
        // queues it, so it may finish before or after super.onDismissed.
        this.activity.runOnUiThread(stateRunnable);
        super.onDismissed(data);
    }

    @Override // unnamed.AdLifecycleCallback
    public final void onError(Bundle data) {
        String str = this.adGerId;
        Map map = this.extras;
        Activity activity = this.activity;
        String str2 = this.adAudId;
        // Fields are read into locals so the error runnable gets the values this callback was
        // built with.
        activity.runOnUiThread(new AdErrorRunnable(this, activity, str2, str, map));
        super.onError(data);
    }

    @Override // unnamed.AdLifecycleCallback
    public final void onShown(Bundle data) {
        AdStateRunnable stateRunnable = new AdStateRunnable(this, (byte) 0);
        this.activity.runOnUiThread(stateRunnable);
        super.onShown(data);
    }
}
