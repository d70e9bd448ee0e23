/*
 * Sends a serialized native view hierarchy to the tracked sessions whose view ids match.
 * doInBackground turns the JSON into a string. onPostExecute then goes through the sessions in
 * n6.c.a, keeping those whose g is in the copied id set and whose tracker d is not later than this
 * task's timestamp, and calls setNativeViewHierarchy on each tracker's WebView. Mode 0 marks each
 * tracker with state 3 and never sends to one already in state 3. Other modes keep the last JSON
 * in the controller's field b and send nothing when c72.c reports a match.
 */
package unnamed;

import ads_mobile_sdk.a62;
import ads_mobile_sdk.c72;
import ads_mobile_sdk.d62;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

/** Publishes a native view hierarchy to the matching sessions; mode 1 skips unchanged hierarchies. */
public final class NativeViewHierarchyTask extends a62 {
  public final byte mode;
  public final HashSet viewIds;
  public final JSONObject json;
  public final long timestampMillis;

  public NativeViewHierarchyTask(ng0 adController, HashSet viewIds, JSONObject json, long timestampMillis,
      byte mode) {
    super(adController);
    this.mode = mode;
    // The set is copied, so later changes to the caller's set do not change which sessions receive
    // this update.
    this.viewIds = new HashSet(viewIds);
    this.json = json;
    this.timestampMillis = timestampMillis;
  }

  @Override
  public final Object doInBackground(Object[] params) {
    byte mode = this.mode;
    JSONObject json = this.json;
    switch (mode) {
      case 0:
        return json.toString();
      default:
        ng0 adController2 = this.b;

        // When c72.c returns true for the new and stored JSON, the result is null. onPostExecute
        // then sends nothing, and the stored baseline stays the same.
        if (c72.c(json, (JSONObject) adController2.b)) {
          return null;
        } else {
          // The new JSON becomes the baseline that later tasks using this same controller compare
          // against.
          adController2.b = json;
          return json.toString();
        }
    }
  }

  @Override
  public final void onPostExecute(String result) {
    byte mode = this.mode;
    long timestampMillis = this.timestampMillis;
    HashSet viewIds = this.viewIds;
    switch (mode) {
      case 0:
        ads_mobile_sdk.n6 nativeDisplayManager = ads_mobile_sdk.n6.c;
        if (nativeDisplayManager != null) {
          // The unmodifiable view only blocks changes made through it; it iterates the live
          // collection in n6.c.a.
          for (Object element2 : Collections.unmodifiableCollection(nativeDisplayManager.a)) {
            ads_mobile_sdk.m6 session2 = (ads_mobile_sdk.m6) element2;
            if (viewIds.contains(session2.g)) {
              ads_mobile_sdk.o6 viewabilityTracker2 = session2.d;
              // A tracker whose d is later than this task's time is skipped. For example, a task
              // stamped 1000 leaves a tracker with d = 1500 alone. Setting c to 3 before sending
              // keeps later mode-0 tasks from sending to the same tracker again.
              if (timestampMillis >= viewabilityTracker2.d && viewabilityTracker2.c != 3) {
                viewabilityTracker2.c = 3;
                d62.a.a((WebView) viewabilityTracker2.b.get(), "setNativeViewHierarchy", result, viewabilityTracker2.a);
              }
            }
          }
        }

        super.onPostExecute(result);
        return;
      default:
        // TextUtils.isEmpty is true for both null and "", so the null returned for an unchanged
        // hierarchy sends nothing.
        if (!TextUtils.isEmpty(result)) {
          ads_mobile_sdk.n6 nativeDisplayManager2 = ads_mobile_sdk.n6.c;
          if (nativeDisplayManager2 != null) {
            for (Object element : Collections.unmodifiableCollection(nativeDisplayManager2.a)) {
              ads_mobile_sdk.m6 session = (ads_mobile_sdk.m6) element;
              if (viewIds.contains(session.g)) {
                ads_mobile_sdk.o6 viewabilityTracker = session.d;
                if (timestampMillis >= viewabilityTracker.d) {
                  // Unlike mode 0, the state is set to 2 without checking the current value, so a
                  // changed hierarchy can be sent to the same tracker many times.
                  viewabilityTracker.c = 2;
                  d62.a.a((WebView) viewabilityTracker.b.get(), "setNativeViewHierarchy", result, viewabilityTracker.a);
                }
              }
            }
          }
        }

        // The superclass handler runs after the sends, including when nothing was sent.
        super.onPostExecute(result);
    }
  }

  @Override
  public final void onPostExecute(Object result) {
    // Both branches cast to String and call the typed overload; any non-String result throws
    // ClassCastException.
    switch (mode) {
      case 0:
        onPostExecute((String) result);
        return;
      default:
        onPostExecute((String) result);
    }
  }
}
