/*
 * Lifecycle observer that hands each lifecycle event, together with its owner and the stored
 * activity, to one of two static ComponentActivity methods chosen by the kind byte given at
 * construction.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ActivityLifecycleObserver implements LifecycleEventObserver {
    public final byte kind;
    public final ComponentActivity activity;

    public ActivityLifecycleObserver(ComponentActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event type) {
        byte spinnerType = this.kind;
        ComponentActivity activity = this.activity;

        // Kind 0 goes to d; every other value, not only 1, goes to e.
        switch (spinnerType) {
            case 0:
                ComponentActivity.d(activity, owner, type);
                break;
            default:
                ComponentActivity.e(activity, owner, type);
        }
    }
}
