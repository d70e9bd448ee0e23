/*
 * Reacts to taps on the detail screen. Depending on its mode it changes the selected date, opens
 * another screen, or shares a screenshot. The date-changing branches edit selectedDay,
 * selectedMonth and selectedYear directly on the activity. Some branches then call a fixed
 * sequence of refresh methods and update isToday.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.torletia.simplemoonphasecalendar.BgCampaignActivity;
import com.torletia.simplemoonphasecalendar.DetailActivity;
import com.torletia.simplemoonphasecalendar.MainActivity;
import com.torletia.simplemoonphasecalendar.SettingSubActivity;

import java.util.Calendar;

/**
 * Click handler for DetailActivity. The mode fixed at construction picks the action, and any
 * unlisted mode (10) shares the screen.
 */
public final class DetailClickListener implements View.OnClickListener {
    /**
     * Codes 0 through 9 have their own branch; any other value falls to the default share branch.
     */
    public final byte mode;
    public final DetailActivity baseActivity;

    public DetailClickListener(DetailActivity activity, byte mode) {
        this.mode = mode;
        baseActivity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                baseActivity.resetToToday();
                // isToday is set only after resetToToday has run.
                baseActivity.isToday = true;
                return;
            case 1: {
                // NEW_TASK with CLEAR_TOP brings an existing MainActivity in the task forward and
                // clears activities above it; the extra firstscreen is set to 1.
                Intent intent = new Intent(baseActivity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("firstscreen", 1);
                baseActivity.startActivity(intent);
                return;
            }
            case 2:
                // Move to the next day, rolling over month and year
                {
                    // The day is incremented first and then checked against the length of the
                    // current month, for example 31 December becomes 32, which is more than 31, so
                    // it becomes 1 January of the next year.
                    int newDay = ++baseActivity.selectedDay;
                    int year = baseActivity.selectedYear;
                    int month = baseActivity.selectedMonth;
                    Calendar calendar = Calendar.getInstance(baseActivity.timeZone);
                    // Calendar months are zero-based while selectedMonth is 1-based. Fixing the
                    // day at 1 keeps set from rolling into the next month before getActualMaximum
                    // reads the length.
                    calendar.set(year, month - 1, 1);
                    if (newDay > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        baseActivity.selectedDay = 1;
                        if (++baseActivity.selectedMonth > 12) {
                            baseActivity.selectedMonth = 1;
                            baseActivity.selectedYear++;
                        }
                    }
                    // Same refresh sequence as the previous-day and mode 9 branches, run after the
                    // date fields are final.
                    baseActivity.updateDetailView(1);
                    baseActivity.setMoonAgeText(1);
                    baseActivity.updatePhaseList();
                    baseActivity.setMoonRiseSet(1);
                    baseActivity.updateSunPath();
                    baseActivity.setMoonDistanceText(1);
                    baseActivity.setMoonIlluminationText(1);
                    baseActivity.updateZodiacSign(1);
                    baseActivity.refreshMemoFab();
                    baseActivity.tintMoonInfo(1);
                    baseActivity.isToday = false;
                }
                return;
            case 3:
                // Move to the previous day, rolling back month and year
                {
                    // When the day drops below 1, the month steps back and the day becomes that
                    // month's last day, for example 1 March 2024 becomes 29 February 2024; January
                    // wraps to December of the previous year.
                    if (--baseActivity.selectedDay < 1) {
                        // 12 covers the wrap to December; otherwise the decremented month is used
                        // for the lookup.
                        int month = 12;
                        int previousMonth = baseActivity.selectedMonth - 1;
                        baseActivity.selectedMonth = previousMonth;
                        if (previousMonth < 1) {
                            baseActivity.selectedMonth = 12;
                            baseActivity.selectedYear--;
                        } else {
                            month = previousMonth;
                        }
                        int year = baseActivity.selectedYear;
                        Calendar calendar = Calendar.getInstance(baseActivity.timeZone);
                        calendar.set(year, month - 1, 1);
                        baseActivity.selectedDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    }
                    baseActivity.updateDetailView(1);
                    baseActivity.setMoonAgeText(1);
                    baseActivity.updatePhaseList();
                    baseActivity.setMoonRiseSet(1);
                    baseActivity.updateSunPath();
                    baseActivity.setMoonDistanceText(1);
                    baseActivity.setMoonIlluminationText(1);
                    baseActivity.updateZodiacSign(1);
                    baseActivity.refreshMemoFab();
                    baseActivity.tintMoonInfo(1);
                    baseActivity.isToday = false;
                }
                return;
            case 4:
                baseActivity.openMemo();
                return;
            case 5: {
                boolean purchaseColor = baseActivity.prefs.getBoolean("purchase_color", false);
                // The campaign screen opens only when stmp_num is 24 or more or purchase_color is
                // true; otherwise the tap does nothing.
                if (baseActivity.prefs.getInt("stmp_num", 0) > 23 || purchaseColor) {
                    Intent intent = new Intent(baseActivity.getBaseContext(), BgCampaignActivity.class);
                    intent.putExtra("from_detailscreen", true);
                    baseActivity.startActivity(intent);
                }
                return;
            }
            case 6: {
                Intent intent = new Intent(baseActivity, SettingSubActivity.class);
                // The extra setting_calendar selects the calendar section of the settings screen.
                intent.putExtra("setting", "setting_calendar");
                baseActivity.startActivity(intent);
                return;
            }
            case 7:
                // Redraws the selected date at the moon's culmination time (mode 2).
                baseActivity.updateDetailView(2);
                baseActivity.setMoonAgeText(2);
                baseActivity.setMoonDistanceText(2);
                baseActivity.setMoonIlluminationText(2);
                baseActivity.updateZodiacSign(2);
                // Rise/set and tint still use 1. The phase list, sun path and memo button are not
                // refreshed, and isToday is left unchanged.
                baseActivity.setMoonRiseSet(1);
                baseActivity.tintMoonInfo(1);
                return;
            case 8: {
                // apply writes the flag asynchronously; the same settings screen as mode 6 is then
                // opened.
                SharedPreferences.Editor editor = baseActivity.prefs.edit();
                editor.putBoolean("guideSetLatLong_show", true);
                editor.apply();
                Intent intent = new Intent(baseActivity, SettingSubActivity.class);
                intent.putExtra("setting", "setting_calendar");
                baseActivity.startActivity(intent);
                return;
            }
            case 9:
                // Refreshes the current selection without changing the date, and clears isToday.
                baseActivity.updateDetailView(1);
                baseActivity.setMoonAgeText(1);
                baseActivity.updatePhaseList();
                baseActivity.setMoonRiseSet(1);
                baseActivity.updateSunPath();
                baseActivity.setMoonDistanceText(1);
                baseActivity.setMoonIlluminationText(1);
                baseActivity.updateZodiacSign(1);
                baseActivity.refreshMemoFab();
                baseActivity.tintMoonInfo(1);
                baseActivity.isToday = false;
                return;
            default:
                baseActivity.shareScreenshot();
        }
    }
}
