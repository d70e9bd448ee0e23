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
 * unlisted mode opens the menu.
 */
public final class DetailClickListener implements View.OnClickListener {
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
                baseActivity.toggleView();
                baseActivity.viewToggled = true;
                return;
            case 1: {
                Intent intent = new Intent(baseActivity, MainActivity.class).setFlags(335544320);
                intent.putExtra("firstscreen", 1);
                baseActivity.startActivity(intent);
                return;
            }
            case 2:
                // Move to the next day, rolling over month and year
                if (!DetailActivity.nextDayClicked || DetailActivity.nextDayRepeatable) {
                    int newDay = ++baseActivity.day;
                    int year = baseActivity.year;
                    int month = baseActivity.month;
                    Calendar calendar = Calendar.getInstance(baseActivity.timeZone);
                    // The activity keeps months as 1 to 12, but Calendar counts them from 0. For
                    // example, on 28 February 2023 the day becomes 29, which exceeds 28, so the
                    // date becomes 1 March. On 31 December it becomes 1 January of the next year.
                    calendar.set(year, month - 1, 1);
                    if (newDay > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        baseActivity.day = 1;
                        if (++baseActivity.month > 12) {
                            baseActivity.month = 1;
                            baseActivity.year++;
                        }
                    }
                    // Every date-dependent view is refreshed after the fields change, so each one
                    // reads the new date.
                    baseActivity.updateDateView(1);
                    baseActivity.updateMoonImage();
                    baseActivity.updatePhaseView(1);
                    baseActivity.updateRiseSetView(1);
                    baseActivity.updateAgeView();
                    baseActivity.updateDistanceView(1);
                    baseActivity.updateIlluminationView(1);
                    baseActivity.updateZodiacView();
                    baseActivity.updateEventView(1);
                    baseActivity.updateBackground(1);
                    baseActivity.viewToggled = false;
                    DetailActivity.nextDayClicked = true;
                }
                return;
            case 3:
                // Move to the previous day, rolling back month and year
                if (!DetailActivity.prevDayClicked || DetailActivity.prevDayRepeatable) {
                    // The local month keeps the month just moved to, after any wrap, because the
                    // Calendar lookup needs it. For example, 1 March becomes the last day of
                    // February, either 28 or 29. 1 January becomes 31 December of the previous
                    // year.
                    if (--baseActivity.day < 1) {
                        int month = 12;
                        int previousMonth = baseActivity.month - 1;
                        baseActivity.month = previousMonth;
                        if (previousMonth < 1) {
                            baseActivity.month = 12;
                            baseActivity.year--;
                        } else {
                            month = previousMonth;
                        }
                        int year = baseActivity.year;
                        Calendar calendar = Calendar.getInstance(baseActivity.timeZone);
                        calendar.set(year, month - 1, 1);
                        baseActivity.day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    }
                    baseActivity.updateDateView(1);
                    baseActivity.updateMoonImage();
                    baseActivity.updatePhaseView(1);
                    baseActivity.updateRiseSetView(1);
                    baseActivity.updateAgeView();
                    baseActivity.updateDistanceView(1);
                    baseActivity.updateIlluminationView(1);
                    baseActivity.updateZodiacView();
                    baseActivity.updateEventView(1);
                    baseActivity.updateBackground(1);
                    baseActivity.viewToggled = false;
                    DetailActivity.prevDayClicked = true;
                }
                return;
            case 4:
                baseActivity.showDatePicker();
                return;
            case 5: {
                boolean purchaseColor = baseActivity.prefs.getBoolean("purchase_color", false);
                // Opens only with a stamp count of at least 24 or a colour purchase. Otherwise the
                // click does nothing.
                if (baseActivity.prefs.getInt("stmp_num", 0) > 23 || purchaseColor) {
                    Intent intent = new Intent(baseActivity.getBaseContext(), BgCampaignActivity.class);
                    intent.putExtra("from_detailscreen", true);
                    baseActivity.startActivity(intent);
                }
                return;
            }
            case 6: {
                Intent intent = new Intent(baseActivity, SettingSubActivity.class);
                intent.putExtra("setting", "setting_calendar");
                baseActivity.startActivity(intent);
                return;
            }
            case 7:
                // Refreshes only some views, passing 2 to most of them, and leaves the date
                // fields, moon image, age and zodiac untouched.
                baseActivity.updateDateView(2);
                baseActivity.updatePhaseView(2);
                baseActivity.updateDistanceView(2);
                baseActivity.updateIlluminationView(2);
                baseActivity.updateEventView(2);
                baseActivity.updateRiseSetView(1);
                baseActivity.updateBackground(1);
                return;
            case 8: {
                SharedPreferences.Editor editor = baseActivity.prefs.edit();
                // apply updates the in-memory preference at once and writes it to disk later, so
                // the settings screen already sees true.
                editor.putBoolean("guideSetLatLong_show", true);
                editor.apply();
                Intent intent = new Intent(baseActivity, SettingSubActivity.class);
                intent.putExtra("setting", "setting_calendar");
                baseActivity.startActivity(intent);
                return;
            }
            case 9:
                // The same refresh as after a day step, but the date is left unchanged.
                baseActivity.updateDateView(1);
                baseActivity.updateMoonImage();
                baseActivity.updatePhaseView(1);
                baseActivity.updateRiseSetView(1);
                baseActivity.updateAgeView();
                baseActivity.updateDistanceView(1);
                baseActivity.updateIlluminationView(1);
                baseActivity.updateZodiacView();
                baseActivity.updateEventView(1);
                baseActivity.updateBackground(1);
                baseActivity.viewToggled = false;
                return;
            default:
                baseActivity.showMenu();
        }
    }
}
