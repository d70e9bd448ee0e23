/*
 * Implements w0 to react to the ad outcome by updating the shared AppOpenAdManager and
 * MainActivity flags. On dismissal or failure the ad is dropped, the manager is marked completed
 * and the main screen opened; success only marks completion and sets the adHandled and
 * otherActivityStarted flags.
 */
package unnamed;

import com.torletia.simplemoonphasecalendar.MainActivity;
import com.torletia.simplemoonphasecalendar.MyApplication;

public final class MainCallbacks implements w0 {
    public final AppOpenAdManager manager;

    @Override 
    public final void onDismissed() {
        MainActivity.openMain(manager.application.mainActivity);
        manager.appOpenAd = null;
        manager.completed = true;
        MainActivity.adHandled = false;
    }
    @Override 
    public final void onFailure() {
        manager.appOpenAd = null;
        manager.completed = true;
        MainActivity.adHandled = true;
        MainActivity.openMain(manager.application.mainActivity);
    }
    @Override 
    public final void onSuccess() {
        MainActivity.adHandled = true;
        this.manager.completed = true;
        MyApplication.otherActivityStarted = true;
    }

    public MainCallbacks(AppOpenAdManager manager, AdCallback callback) {
        super();
        this.manager = manager;
    }
}
