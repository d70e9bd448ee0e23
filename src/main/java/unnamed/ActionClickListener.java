/*
 * Routes a view click to one of several screen actions, chosen by a byte code fixed at
 * construction, and passes along a target object whose type depends on that code. Most codes take
 * an activity out of a holder object and open the purchase screen from it. Code 1 instead runs the
 * reward-ad flow of the background trial screen, using that activity's state flags and buttons.
 * Codes with no case, such as 6, do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.torletia.simplemoonphasecalendar.BgCampaignActivity;
import com.torletia.simplemoonphasecalendar.BgChangeTrialActivity;
import com.torletia.simplemoonphasecalendar.DetailActivity;
import com.torletia.simplemoonphasecalendar.MainActivity;
import com.torletia.simplemoonphasecalendar.PurchaseActivity;
import com.torletia.simplemoonphasecalendar.R;
import com.torletia.simplemoonphasecalendar.SettingActivity;

public final class ActionClickListener implements View.OnClickListener {
  /**
   * Holder or activity that the code acts on. If its type does not match the code, the cast throws
   * ClassCastException when the view is clicked, not when the listener is built.
   */
  public final Object target;
  public final byte action;

  public ActionClickListener(final Object target, final byte action) {
    this.action = action;
    this.target = target;
  }

  @Override
  public final void onClick(final View v) {
    byte action = this.action;
    Object target = this.target;
    // Codes 0, 2, 3, 4, 5, 7 and 8 all open PurchaseActivity from the target's activity.
    switch (action) {
      case 0: {
        BgCampaignActivity campaignActivity = ((BgCampaignHolder) target).activity;
        // The intent is built from the activity's base context but started through the activity
        // itself.
        Context baseContext = campaignActivity.getBaseContext();
        campaignActivity.startActivity(new Intent(baseContext, PurchaseActivity.class));
        return;
      }
      case 1: {
        BgChangeTrialActivity activity = (BgChangeTrialActivity) target;
        int statusCode = BgChangeTrialActivity.defaultValue;
        // The order of the branches matters, because two or more failed loads block the user only
        // while no reward has been earned. For example, failedLoadCount 3 with rewardEarned true
        // skips this toast and unlocks the trial instead.
        if (activity.failedLoadCount >= 2 && !activity.rewardEarned) {
          // A duration of 1 is Toast.LENGTH_LONG.
          Toast.makeText(activity, activity.getString(R.string.no_ads_available), 1).show();
        } else if (activity.rewardEarned) {
          // Once the reward is earned, the trial is unlocked and the screen is finished and
          // relaunched as a fresh instance of itself.
          activity.unlockBackgroundTrial();
          activity.finish();
          activity.startActivity(new Intent(activity, BgChangeTrialActivity.class));
        } else if (activity.isNetworkAvailable()) {
          // The button is disabled and dimmed to half opacity while the ad loads, so it cannot
          // start a second request.
          activity.okButton.setEnabled(false);
          activity.okButton.setAlpha(0.5F);
          activity.okButton.setIconTint(
              ContextCompat.getColorStateList(activity, R.color.white));
          // Cleared before the dialog appears, so a cancel from an earlier attempt does not carry
          // into this one.
          activity.adLoadCancelled = false;
          View dialogView = activity.getLayoutInflater()
              .inflate(R.layout.customdialog_loading,
                  (ViewGroup) activity.findViewById(R.id.layout_root_loading));
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setView(dialogView)
              .setNegativeButton(activity.getString(R.string.cancel),
                  new DialogClickListener(activity, (byte) 2));
          (activity.dialog = builder.create()).setCancelable(false);
          // The dialog was made non-cancelable, so back presses and taps outside it do not dismiss
          // it, and its negative button is handled by DialogClickListener code 2.
          activity.dialog.show();
          Looper mainLooper = Looper.getMainLooper();
          // ActionRunnable code 0 runs on the main thread 1000 ms after the loading dialog is
          // shown.
          new Handler(mainLooper).postDelayed(new ActionRunnable(activity, (byte) 0), 1000L);
        } else {
          // When offline, the user is told to connect and the button stays disabled.
          Toast.makeText(activity, activity.getString(R.string.connect_internet), 1).show();
          activity.okButton.setEnabled(false);
        }
        return;
      }
      case 2: {
        BgChangeTrialActivity trialActivity = ((BgChangeTrialHolder) target).activity;
        Context baseContext = trialActivity.getBaseContext();
        trialActivity.startActivity(new Intent(baseContext, PurchaseActivity.class));
        return;
      }
      case 3: {
        DetailActivity detailActivity = ((DetailAdListener) target).activity;
        Context baseContext = detailActivity.getBaseContext();
        detailActivity.startActivity(new Intent(baseContext, PurchaseActivity.class));
        return;
      }
      case 4: {
        DetailActivity detailActivity = ((DetailAdListener) target).activity;
        Context baseContext = detailActivity.getBaseContext();
        detailActivity.startActivity(new Intent(baseContext, PurchaseActivity.class));
        return;
      }
      case 5: {
        MainActivity mainActivity = ((MainHolder) target).activity;
        Context baseContext = mainActivity.getBaseContext();
        mainActivity.startActivity(new Intent(baseContext, PurchaseActivity.class));
        return;
      }
      case 7: {
        SettingActivity settingActivity = ((SettingHolder) target).activity;
        Context baseContext = settingActivity.getBaseContext();
        settingActivity.startActivity(new Intent(baseContext, PurchaseActivity.class));
        return;
      }
      case 8: {
        SettingActivity settingActivity = ((SettingHolder) target).activity;
        Context baseContext = settingActivity.getBaseContext();
        settingActivity.startActivity(new Intent(baseContext, PurchaseActivity.class));
        return;
      }
    }
  }
}
