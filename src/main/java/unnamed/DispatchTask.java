/*
 * Bundles a receiver, an argument and a one-byte opcode so a UI step can be queued now and run
 * later. When run() executes, it casts both objects according to the opcode and does the matching
 * step. The steps include showing a stamp dialog fragment, showing toasts, attaching ad views to
 * frame layouts, and restoring buttons after a rewarded load fails. Others swap layout visibility
 * or dismiss a loading dialog. Opcodes without a case do nothing, and a mismatch between the
 * opcode and the object types throws ClassCastException.
 */
package unnamed;

import ads_mobile_sdk.xh1;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torletia.simplemoonphasecalendar.BgCampaignActivity;
import com.torletia.simplemoonphasecalendar.BgChangeTrialActivity;
import com.torletia.simplemoonphasecalendar.DetailActivity;
import com.torletia.simplemoonphasecalendar.MainActivity;
import com.torletia.simplemoonphasecalendar.PurchaseActivity;
import com.torletia.simplemoonphasecalendar.R;
import com.torletia.simplemoonphasecalendar.SettingActivity;


/** Runs one of several deferred actions, selected by the opcode, on a receiver and an argument. */
public final class DispatchTask implements Runnable {
  /**
   * Must agree with the runtime types of receiver and argument, since run() casts them without
   * checking.
   */
  public final byte opcode;
  public final Object receiver;
  public final Object argument;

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
    // Opcodes not listed, such as 0, 1 or 8, fall out of the switch with no effect.
    switch (opcode) {
      case 2:
        BgCampaignActivity activity21 = (BgCampaignActivity) receiver;
        Bundle bundle20 = (Bundle) argument;

        int initialZero20 = BgCampaignActivity.INITIAL_ZERO;
        Fragment stampDialog = new BgCampaignActivity.StampDialog();
        stampDialog.setArguments(bundle20);

        FragmentTransaction transaction = activity21.getSupportFragmentManager().beginTransaction();
        // The tag "stmpdialog" lets the fragment manager look the dialog up later by name.
        transaction.add(stampDialog, "stmpdialog");
        // commitAllowingStateLoss lets the transaction go through even after the activity saved
        // its state, instead of throwing; the dialog may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        return;
      case 3:
        BgCampaignActivity activity20 = (BgCampaignActivity) receiver;
        String text20 = (String) argument;

        int initialZero19 = BgCampaignActivity.INITIAL_ZERO;
        // The duration 1 equals Toast.LENGTH_LONG.
        android.widget.Toast.makeText(activity20.getApplicationContext(), text20, 1).show();
        return;
      case 4:
        BgCampaignActivity activity19 = (BgCampaignActivity) receiver;
        FrameLayout frameLayout18 = (FrameLayout) argument;

        int initialZero18 = BgCampaignActivity.INITIAL_ZERO;
        // addView throws IllegalStateException if the ad view already has a parent, so this step
        // must not run twice for the same view without removing it first.
        frameLayout18.addView(activity19.adController);
        return;
      case 5:
        BgCampaignHolder rewardedListener = (BgCampaignHolder) receiver;
        z60 error = (z60) argument;

        BgCampaignActivity activity18 = rewardedListener.activity;
        // The no-ads toast appears only when the error's code equals 3; the dialog dismissal and
        // button reset below run for every error.
        if (error.v().a == 3) {
          android.widget.Toast.makeText(activity18.getBaseContext(), activity18.getString(R.string.no_ads_available),
              0).show();
        }

        activity18.dialog.dismiss();
        // Re-enabling the button and restoring full opacity lets the user try again after a failed
        // load.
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
        // The dialog is dismissed only while the activity is not finishing and a dialog exists, so
        // a failure arriving during teardown does not touch a closing window.
        if (!activity16.isFinishing()) {
          AppCompatDialog dialog15 = activity16.dialog;
          if (dialog15 != null) {
            dialog15.dismiss();
          }
        }
        return;
      case 11:
        DbTask task13 = (DbTask) receiver;
        String text13 = (String) argument;

        android.widget.Toast.makeText(task13.activity, text13, android.widget.Toast.LENGTH_LONG).show();
        return;
      case 13:
        DetailActivity activity12 = (DetailActivity) receiver;
        FrameLayout frameLayout12 = (FrameLayout) argument;

        boolean sharingActive12 = DetailActivity.pendingFlag;
        frameLayout12.addView(activity12.bannerLoader);
        return;
      case 23:
        ConstraintLayout layout6 = (ConstraintLayout) receiver;
        FrameLayout frameLayout6 = (FrameLayout) argument;

        // Hides the layout and shows the frame, swapping which of the two is visible.
        boolean initialized6 = MainActivity.initialized;
        layout6.setVisibility(android.view.View.GONE);
        frameLayout6.setVisibility(android.view.View.VISIBLE);
        return;
      case 24:
        MainActivity activity5 = (MainActivity) receiver;
        TaggedHolder loadingDialogHolder = (TaggedHolder) argument;

        // The holder's value must be an AlertDialog, or the cast throws.
        boolean initialized5 = MainActivity.initialized;
        ((AlertDialog) loadingDialogHolder.value).dismiss();
        xh1 interstitialAd5 = activity5.interstitialAd;
        // The static flag is set right after the call, so later runs skip interstitialAd5.b.a
        // while the flag stays true; resetPager runs in every case.
        if (interstitialAd5 != null && !MainActivity.initialized) {
          interstitialAd5.b.a(activity5);
          MainActivity.initialized = true;
        }

        activity5.resetPager();
        return;
      case 26:
        PurchaseActivity activity4 = (PurchaseActivity) receiver;
        String text4 = (String) argument;

        int defaultIndex = PurchaseActivity.defaultIndex;
        android.widget.Toast.makeText(activity4, text4, 1).show();
        return;
      case 28:
        SettingActivity activity2 = (SettingActivity) receiver;
        FrameLayout frameLayout2 = (FrameLayout) argument;

        int noneCode = SettingActivity.NONE_CODE;
        frameLayout2.addView(activity2.adBanner);
        return;
    }
  }
}
