// Stand-in for an internal class of the Google Mobile Ads SDK (not served by any registry): see README.
package ads_mobile_sdk;

import android.app.Activity;

import unnamed.w0;

/**
 * A loaded full-screen ad; b.a(activity) shows it and reports to the callback in slot c, shown and then
 * dismissed, as by2 does. The stand-in never loads one.
 */
public final class xh1 {
  public static final Object[] e = by2.e;
  public final xh1 b = this;
  public final by2.Slot c = new by2.Slot();

  public final void a(Activity activity) {
    w0 callback = (w0) c.value;
    if (callback != null) {
      callback.onSuccess();
      callback.onDismissed();
    }
  }
}
