/*
 * Handles two asynchronous results for a location dialog fragment. The permission result starts a
 * location request if either fine or coarse access was granted, and otherwise shows a toast. A
 * last-known-location success passes the coordinates to the fragment and hides its status text.
 * When the location is null, it shows the status text and a toast, subscribes to one-second
 * high-accuracy updates on the main looper, and posts a retry task one second later. The mode byte
 * only chooses which retry-task variant is posted.
 */
package unnamed;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.torletia.simplemoonphasecalendar.R;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Map;

public final class LocationCallbacks implements ActivityResultCallback, OnSuccessListener {
    /**
     * Only value 1 gets its own branch in onSuccess; every other value takes the default branch,
     * which differs only in the byte passed to the retry task.
     */
    public final byte mode;

    public final com.torletia.simplemoonphasecalendar.LocationDialogFragment fragment;

    public LocationCallbacks(com.torletia.simplemoonphasecalendar.LocationDialogFragment fragment, byte mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object o) {
        Map map = (Map) o;
        Boolean falseValue = Boolean.FALSE;
        // A missing key counts as not granted, and the null checks below also cover a map that
        // holds a null value.
        Boolean fineGranted = (Boolean) map.getOrDefault("android.permission.ACCESS_FINE_LOCATION", falseValue);
        Boolean coarseGranted = (Boolean) map.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", falseValue);
        com.torletia.simplemoonphasecalendar.LocationDialogFragment frag = fragment;
        if (fineGranted != null && fineGranted) {
            frag.requestLocation();
            return;
        }
        // Coarse access alone is enough; both granted branches make the same call.
        if (coarseGranted != null && coarseGranted) {
            frag.requestLocation();
            return;
        }
        Toast.makeText(frag.requireContext(), frag.getString(R.string.pref_getloc_permission), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Object o) {
        byte mode = this.mode;

        com.torletia.simplemoonphasecalendar.LocationDialogFragment frag = fragment;
        Location location = (Location) o;
        switch (mode) {
            case 1:
                if (location != null) {
                    frag.onLocationReceived(location.getLatitude(), location.getLongitude());
                    frag.locationStatusText.setVisibility(View.GONE);
                } else {
                    frag.locationStatusText.setVisibility(View.VISIBLE);
                    Toast.makeText(frag.requireContext(), frag.getString(R.string.pref_getloc_false), Toast.LENGTH_LONG).show();
                    // Uses a 1000 ms interval, priority 100 (the location API's high-accuracy
                    // level) and waits for an accurate fix; updates go to the fragment's callback
                    // on the main thread.
                    LocationRequest.Builder builder = new LocationRequest.Builder(1000L);
                    builder.setWaitForAccurateLocation(true);
                    builder.setPriority(100);
                    frag.locationClient.requestLocationUpdates(builder.build(), frag.locationCallback, Looper.getMainLooper());
                    // The retry task with variant 0 runs one second later on the main looper,
                    // whether or not an update has arrived by then.
                    new Handler(Looper.getMainLooper()).postDelayed(new LocationRetryTask(frag, (byte) 0), 1000L);
                }
                break;
            default:
                if (location != null) {
                    frag.onLocationReceived(location.getLatitude(), location.getLongitude());
                    frag.locationStatusText.setVisibility(View.GONE);
                } else {
                    frag.locationStatusText.setVisibility(View.VISIBLE);
                    Toast.makeText(frag.requireContext(), frag.getString(R.string.pref_getloc_false), Toast.LENGTH_LONG).show();
                    LocationRequest.Builder builder = new LocationRequest.Builder(1000L);
                    builder.setWaitForAccurateLocation(true);
                    builder.setPriority(100);
                    frag.locationClient.requestLocationUpdates(builder.build(), frag.locationCallback, Looper.getMainLooper());
                    // Same request as in mode 1; only the retry task's variant byte, 1 here,
                    // differs.
                    new Handler(Looper.getMainLooper()).postDelayed(new LocationRetryTask(frag, (byte) 1), 1000L);
                }
                break;
        }
    }
}
