/*
 * Adds no behavior of its own: the constructor forwards the context, request options, event
 * listener, format spec, requested format and the remaining ads_mobile_sdk objects to the
 * ads_mobile_sdk.uo superclass, keeping their order.
 */
package unnamed;

import ads_mobile_sdk.qw2;

import android.content.Context;

public final class AdSessionHandler extends ads_mobile_sdk.uo {

  public AdSessionHandler(
      final Context context,
      final AdRequestOptions adRequestOptions,
      final AdEventListener adEventListener,
      final ads_mobile_sdk.dj0 inopsScreenshotExecutor,
      final AdFormatSpec adFormatSpec,
      final ads_mobile_sdk.jr0 internalScreenshotterImpl,
      final qw2 requestedAdFormat,
      final ads_mobile_sdk.g0 adSessionManagerBinder,
      final ads_mobile_sdk.z1 delayedAdFormatCallbacks) {
    super(
        context,
        adRequestOptions,
        adEventListener,
        inopsScreenshotExecutor,
        adFormatSpec,
        internalScreenshotterImpl,
        requestedAdFormat,
        adSessionManagerBinder,
        delayedAdFormatCallbacks);
  }
}
