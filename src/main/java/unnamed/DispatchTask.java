package unnamed;

import ads_mobile_sdk.xh1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.SpecialEffectsController;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.torletia.simplemoonphasecalendar.BgCampaignActivity;
import com.torletia.simplemoonphasecalendar.BgChangeTrialActivity;
import com.torletia.simplemoonphasecalendar.DetailActivity;
import com.torletia.simplemoonphasecalendar.MainActivity;
import com.torletia.simplemoonphasecalendar.PurchaseActivity;
import com.torletia.simplemoonphasecalendar.R;
import com.torletia.simplemoonphasecalendar.SettingActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Runs one of several deferred actions, selected by the opcode, on a receiver and an argument. */
public final class DispatchTask implements Runnable {
  public final byte opcode;
  public final Object receiver;
  public final Object argument;

  /**
   * Argument order is receiver, argument, opcode. The field types are fixed here, but the casts in
   * run() fail only when the task runs.
   */
  public DispatchTask(Object receiver, Object argument, byte opcode) {
    this.opcode = opcode;
    this.receiver = receiver;
    this.argument = argument;
  }

  @Override
  public final void run() {
    byte opcode = this.opcode;
    Object argument = this.argument;
    Object receiver = this.receiver;
    // A wrong receiver or argument type for an opcode throws ClassCastException inside run(), not
    // at construction.
    switch (opcode) {
      case 0:
        ((com.google.common.util.concurrent.f) receiver).w((jy) argument);
        return;
      case 1:
        nx0 engineHelper = (nx0) receiver;
        d5 request = (d5) argument;

        // Exceptions from the observer are logged and swallowed, so they never reach the executing
        // thread.
        try {
          engineHelper.onRequestFinished(request);
        } catch (Exception exception) {
          Log.e("HttpEngineWrapper", "Exception thrown from observation task", exception);
        }
        return;
      case 2:
        BgCampaignActivity activity21 = (BgCampaignActivity) receiver;
        Bundle bundle20 = (Bundle) argument;

        int initialZero20 = BgCampaignActivity.INITIAL_ZERO;
        Fragment stampDialog = new BgCampaignActivity.StampDialog();
        stampDialog.setArguments(bundle20);

        // commitAllowingStateLoss does not throw after the activity has saved its state, but the
        // dialog may be lost if that state is restored.
        FragmentTransaction transaction = activity21.getSupportFragmentManager().beginTransaction();
        transaction.add(stampDialog, "stmpdialog");
        transaction.commitAllowingStateLoss();
        return;
      case 3:
        BgCampaignActivity activity20 = (BgCampaignActivity) receiver;
        String text20 = (String) argument;

        int initialZero19 = BgCampaignActivity.INITIAL_ZERO;
        // Duration 1 is Toast.LENGTH_LONG.
        android.widget.Toast.makeText(activity20.getApplicationContext(), text20, 1).show();
        return;
      case 4:
        BgCampaignActivity activity19 = (BgCampaignActivity) receiver;
        FrameLayout frameLayout18 = (FrameLayout) argument;

        int initialZero18 = BgCampaignActivity.INITIAL_ZERO;
        frameLayout18.addView(activity19.adController);
        return;
      case 5:
        BgCampaignHolder rewardedListener = (BgCampaignHolder) receiver;
        z60 error = (z60) argument;

        BgCampaignActivity activity18 = rewardedListener.activity;
        // The toast appears only for code 3. The progress dialog is always dismissed and the
        // button re-enabled at full opacity.
        if (error.v().a == 3) {
          android.widget.Toast.makeText(activity18.getBaseContext(), activity18.getString(R.string.no_ads_available),
              0).show();
        }

        activity18.dialog.dismiss();
        activity18.watchAdButton.setEnabled(true);
        activity18.watchAdButton.setAlpha(1.0F);
        return;
      case 6:
        BgChangeTrialActivity activity17 = (BgChangeTrialActivity) receiver;
        FrameLayout frameLayout17 = (FrameLayout) argument;

        int defaultValue17 = BgChangeTrialActivity.defaultValue;
        frameLayout17.addView(activity17.bannerAd);
        return;
      case 7:
        BgChangeTrialHolder rewardedListener2 = (BgChangeTrialHolder) receiver;
        z60 error2 = (z60) argument;

        BgChangeTrialActivity activity16 = rewardedListener2.activity;
        if (error2.v().a == 3) {
          android.widget.Toast.makeText(activity16.getBaseContext(), activity16.getString(R.string.no_ads_available),
              0).show();
        }

        activity16.okButton.setEnabled(true);
        activity16.okButton.setAlpha(1.0F);
        // The dialog is touched only while the activity is not finishing and the dialog exists.
        if (!activity16.isFinishing()) {
          AppCompatDialog dialog15 = activity16.dialog;
          if (dialog15 != null) {
            dialog15.dismiss();
          }
        }
        return;
      case 8:
        CancelWorkRunnable.d((WorkManagerImpl) receiver, (UUID) argument);
        return;
      case 9:
        CancelWorkRunnable.f((WorkDatabase) receiver, (WorkManagerImpl) argument);
        return;
      case 10:
        ConstraintTracker.a((List) receiver, (ConstraintTracker) argument);
        return;
      case 11:
        DbTask task13 = (DbTask) receiver;
        String text13 = (String) argument;

        android.widget.Toast.makeText((Activity) task13.activity, text13, 1).show();
        return;
      case 12:
        DefaultSpecialEffectsController.c((DefaultSpecialEffectsController) receiver,
            (SpecialEffectsController.Operation) argument);
        return;
      case 13:
        DetailActivity activity12 = (DetailActivity) receiver;
        FrameLayout frameLayout12 = (FrameLayout) argument;

        boolean sharingActive12 = DetailActivity.isSharingActive;
        frameLayout12.addView(activity12.adLoader);
        return;
      case 14:
        DispatchQueue.a((DispatchQueue) receiver, (Runnable) argument);
        return;
      case 15:
        ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) receiver,
            (ArrayList) argument);
        return;
      case 16:
        FragmentStrictMode.b((FragmentStrictMode.Policy) receiver, (Violation) argument);
        return;
      case 17:
        FragmentStrictMode.a((String) receiver, (Violation) argument);
        return;
      case 18:
        String previousThreadName = (String) receiver;
        i10 uploadDataSinkWriteCallback = (i10) argument;

        // The trace section ends on both paths. If endSection itself throws, that failure is
        // attached as suppressed, so the callback's throwable is the one rethrown.
        pm0.a("JavaUploadDataSinkBase#executeOnExecutor " + previousThreadName + " running callback");
        try {
          uploadDataSinkWriteCallback.run();
        } catch (Throwable throwable) {
          try {
            Trace.endSection();
          } catch (Throwable suppressed) {
            throwable.addSuppressed(suppressed);
          }
          throw throwable;
        }
        Trace.endSection();

        return;
      case 19:
        t10 dataReducingProxyCallback = (t10) receiver;
        zw0 request9 = (zw0) argument;

        q10 delegate = dataReducingProxyCallback.a;
        String location9 = dataReducingProxyCallback.p;
        // getClass() throws NullPointerException on a null delegate before any callback is built.
        delegate.getClass();
        delegate.b(new i5(delegate, request9, location9, (byte) 6), "onRedirectReceived");
        return;
      case 20:
        t10 proxyCallback8 = (t10) receiver;
        d data8 = (d) argument;

        proxyCallback8.c("read", new i10(proxyCallback8, data8, (byte) 2));
        return;
      case 21:
        JobInfoSchedulerService schedulerService7 = (JobInfoSchedulerService) receiver;
        JobParameters params7 = (JobParameters) argument;

        int schedulerJobId7 = JobInfoSchedulerService.a;
        // false tells JobScheduler not to reschedule this job.
        schedulerService7.jobFinished(params7, false);
        return;
      case 22:
        LocationManagerCompat.a((Consumer) receiver, (Location) argument);
        return;
      case 23:
        ConstraintLayout layout6 = (ConstraintLayout) receiver;
        FrameLayout frameLayout6 = (FrameLayout) argument;

        boolean initialized6 = MainActivity.initialized;
        // 8 is View.GONE and 0 is View.VISIBLE, so the layout is swapped for the frame.
        layout6.setVisibility(8);
        frameLayout6.setVisibility(0);
        return;
      case 24:
        MainActivity activity5 = (MainActivity) receiver;
        l80 interstitialListener5 = (l80) argument;

        boolean initialized5 = MainActivity.initialized;
        ((AlertDialog) interstitialListener5.b).dismiss();
        xh1 interstitialAd5 = activity5.interstitialAd;
        // This call runs only while the static flag is false. The flag is then set, so it runs at
        // most once until the flag is cleared. resetPager runs every time.
        if (interstitialAd5 != null && !MainActivity.initialized) {
          interstitialAd5.b.a(activity5);
          MainActivity.initialized = true;
        }

        activity5.resetPager();
        return;
      case 25:
        MaterialButton.f((MaterialButton) receiver, (Runnable) argument);
        return;
      case 26:
        PurchaseActivity activity4 = (PurchaseActivity) receiver;
        String text4 = (String) argument;

        int defaultIndex = PurchaseActivity.defaultIndex;
        android.widget.Toast.makeText(activity4, text4, 1).show();
        return;
      case 27:
        ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) receiver, (Typeface) argument);
        return;
      case 28:
        SettingActivity activity2 = (SettingActivity) receiver;
        FrameLayout frameLayout2 = (FrameLayout) argument;

        int noneCode = SettingActivity.NONE_CODE;
        frameLayout2.addView(activity2.adBanner);
        return;
      // Any opcode outside 0–28 lands here, so a mistyped opcode shows up as a ClassCastException.
      default:
        SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
            (SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) receiver, (WindowLayoutInfo) argument);
    }
  }
}
