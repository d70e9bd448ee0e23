package unnamed;

import com.torletia.simplemoonphasecalendar.MainActivity;
import com.torletia.simplemoonphasecalendar.MyApplication;

public final class MainCallbacks implements w0 {
    public final AppOpenAdManager manager;

    @Override 
    public final void onDismissed() {
        AppOpenAdManager current = this.manager;
        MainActivity.openMain(current.holder.activity);
        current.ad = null;
        current.completed = true;
        MainActivity.adHandled = false;
    }
    @Override 
    public final void onFailure() {
        AppOpenAdManager current = this.manager;
        current.ad = null;
        current.completed = true;
        MainActivity.adHandled = true;
        MainActivity.openMain(current.holder.activity);
    }
    @Override 
    public final void onSuccess() {
        MainActivity.adHandled = true;
        this.manager.completed = true;
        MyApplication.adShown = true;
    }

    public MainCallbacks(AppOpenAdManager manager, AdCallback callback) {
        super();
        this.manager = manager;
    }
}
