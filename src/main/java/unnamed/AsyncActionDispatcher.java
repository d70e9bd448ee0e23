/*
 * Serves as one callback object for three listener interfaces, holding two untyped references and
 * a kind byte that each callback casts to the types it expects. When a preference is clicked it
 * checks for a network connection and, if there is one, asks the User Messaging Platform for fresh
 * consent information, passing the result to ConsentUpdateHandler; otherwise it shows a toast with
 * code 2 and disables the screen. onConsentInfoUpdateSuccess loads and shows the consent form when
 * required. onComplete, for kind 7 only, turns a successful task result into a flow task,
 * launching a Play Core dialog activity unless the result is a no-op.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.torletia.simplemoonphasecalendar.AboutPageActivity;
import com.torletia.simplemoonphasecalendar.MainActivity;
import com.torletia.simplemoonphasecalendar.SettingActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AsyncActionDispatcher implements Preference.OnPreferenceClickListener, ConsentInformation.OnConsentInfoUpdateSuccessListener, OnCompleteListener {

    /**
     * Selects the branch in onComplete, where only 7 has behaviour; the other two callbacks ignore
     * it.
     */
    public final byte kind;
    /**
     * Cast to SettingActivity, MainActivity or FragmentActivity depending on which callback fires,
     * so a construction that does not match the callback fails with ClassCastException only when
     * that callback runs.
     */
    public final Object primary;
    public final Object secondary;

    public AsyncActionDispatcher(Object primary, Object secondary, byte kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onComplete(Task task) {
       // kind 7 handles a review ticket request.
       switch (kind) {
           case 7:
               SettingActivity activity = (SettingActivity)primary;
               ReviewClient manager = (ReviewClient)secondary;
               int NONE_CODE = SettingActivity.NONE_CODE;
               // An unsuccessful task is dropped silently: no flow task is created and no listener
               // is attached.
               if (task.isSuccessful()) {
                   ReviewTicket result = (ReviewTicket) task.getResult();
                   Task flowTask = null;
                   // A no-op result completes at once with a null result and opens no UI, so the
                   // same completion listener still runs.
                   if(((PendingReviewTicket)result).noOp){
                       flowTask = Tasks.forResult(null);
                   }else {
                       Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                       intent.putExtra("confirmation_intent", ((PendingReviewTicket) result).confirmationIntent);
                       // Passes the caller's current system UI visibility flags to the launched
                       // activity.
                       intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                       TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                       Handler handler = (Handler) manager.handler;
                       // The receiver gets the completion source that backs flowTask, along with
                       // the client's handler.
                       intent.putExtra("result_receiver", new ReviewResultReceiver(handler, taskCompletionSource));
                       activity.startActivity(intent);
                       flowTask = taskCompletionSource.getTask();
                   }
                   // Both branches end by attaching the same CompletionDispatcher of kind 29.
                   flowTask.addOnCompleteListener(new CompletionDispatcher((byte) 29));
               }
               break;
       }
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        MainActivity mainActivity = (MainActivity)primary;
        AtomicBoolean atomicBoolean = (AtomicBoolean) secondary;
        boolean initialized = MainActivity.initialized;
        // Runs after a successful consent-info update; the platform shows the form only if it
        // decides one is required, and ConsentDismissListener receives the activity and the shared
        // flag.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired((mainActivity), new ConsentDismissListener((mainActivity),atomicBoolean));
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        FragmentActivity fragmentActivity = (FragmentActivity)primary;
        PreferenceScreen preferenceScreen = (PreferenceScreen) secondary;
        boolean initialized = MainActivity.initialized;
        ConnectivityManager cm = (ConnectivityManager) fragmentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean     connected = false;
        // With no ConnectivityManager, connected stays false and the offline branch runs.
        if (cm != null) {
            // API 29 and later use NetworkCapabilities, where only a cellular, Wi-Fi or Ethernet
            // transport counts as connected; a null active network or any other transport leaves
            // connected false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network activeNetwork = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
                if (capabilities != null) {
                    connected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                // Older releases use NetworkInfo, and any exception from it is treated as offline.
                try {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    connected = activeNetwork != null &&
                            activeNetwork.isConnected();
                } catch (Exception e) {
                    connected = false;
                }
            }
        }
        if (connected) {
            // Requests consent info without tagging the user as under the age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation((fragmentActivity));
            // The success handler receives the consent information and the screen; failures go to
            // ConsentErrorHandler of kind 0.
            consentInformation.requestConsentInfoUpdate(fragmentActivity,params,new ConsentUpdateHandler(fragmentActivity,consentInformation, preferenceScreen),new ConsentErrorHandler((byte) 0));
        }else {
            AboutPageActivity.AboutPageFragment.showGdprToast(fragmentActivity, 2);
            preferenceScreen.setEnabled(false);
        }
        // Returning false reports the click as not handled by this listener.
        return false;
    }


}
