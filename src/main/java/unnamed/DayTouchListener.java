/*
 * Handles touches on one day cell of a month calendar page. Pressing shows the pressed background;
 * release or cancel restores the cell's normal look, chosen as today's, blank or event style.
 * Release also works out the tapped date and opens DetailActivity with it, using a shared-element
 * transition on the moon image unless the cell is today's.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityOptionsCompat;

import com.torletia.simplemoonphasecalendar.DetailActivity;
import com.torletia.simplemoonphasecalendar.R;

import java.util.Calendar;

public final class DayTouchListener implements View.OnTouchListener {

    public final MonthFragment page;
    public final RelativeLayout cell;
    public final String event;
    public final int day;
    public final int year;
    public final int month;
    public final ImageView moonImage;
    public final boolean isTodays;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Calendar months are zero-based, hence month - 1 when setting the shown page's year and
        // month with this cell's day.
        Calendar calendar = Calendar.getInstance(this.page.timeZone);
        MonthFragment host = this.page;
        int shownYear = host.year;
        int shownMonth = host.month - 1;
        int tappedDay = this.day;
        calendar.set(shownYear, shownMonth, tappedDay);
        String empty = "";
        int action = motionEvent.getAction();
        View cellView = this.cell;
        if (action != MotionEvent.ACTION_DOWN) {
            String eventText = this.event;
            if (action == MotionEvent.ACTION_UP) {
                calendar.set(this.page.year, this.page.month - 1, tappedDay);
                // Today is found by comparing the formatted strings of the cell's date and the
                // current date in the page's time zone.
                if (DateFormats.formatDate(calendar).equals(DateFormats.formatDate(Calendar.getInstance(this.page.timeZone)))) {
                    cellView.setBackgroundResource(this.page.todayBackground);
                } else if (eventText.equals(empty) || eventText.equals("")) {
                    cellView.setBackgroundResource(R.drawable.cal_default_cell_blank);
                } else {
                    cellView.setBackgroundResource(this.page.eventBackground);
                }
                // The target date starts from the year and month stored for this cell; cells
                // marked PREV_MONTH or NEXT_MONTH shift one month and wrap the year, so month 1 of
                // year Y marked PREV_MONTH becomes month 12 of Y - 1.
                int[] parts = {this.year, this.month, tappedDay};
                int targetYear = parts[0];
                int targetMonth = parts[1];
                int targetDay = parts[2];
                if (eventText.equals(MonthFragment.PREV_MONTH)) {
                    targetMonth--;
                    if (targetMonth == 0) {
                        targetMonth = 12;
                        targetYear--;
                    }
                } else {
                    if (eventText.equals(MonthFragment.NEXT_MONTH)) {
                        targetMonth++;
                        if (targetMonth == 13) {
                            targetMonth = 1;
                            targetYear = targetYear + 1;
                        }
                    }
                }
                Intent intent;
                // When the first-screen preference is "1", the detail screen starts with CLEAR_TOP
                // and NEW_TASK and gets a firstscreen extra.
                if (this.page.preferences.getString("prefkey_firstscreen", "0").equals("1")) {
                    intent = new Intent(this.page.activity, DetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("firstscreen", 1);
                } else {
                    intent = new Intent(this.page.activity, DetailActivity.class);
                }
                intent.putExtra("tapYear", targetYear);
                intent.putExtra("tapMonth", targetMonth);
                intent.putExtra("tapDay", targetDay);
                intent.putExtra("fromCal", true);
                // The transition pairs moonImage with the name moonimg; today's cell starts the
                // activity without it.
                if (!this.isTodays) {
                    this.page.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this.page.activity, this.moonImage, "moonimg").toBundle());
                } else {
                    this.page.startActivity(intent);
                }
                return true;
            } else if (action != MotionEvent.ACTION_CANCEL) {
                return true;
            } else {
                // A cancelled gesture restores the background as release does but opens nothing.
                if (DateFormats.formatDate(calendar).equals(DateFormats.formatDate(Calendar.getInstance(this.page.timeZone)))) {
                    cellView.setBackgroundResource(this.page.todayBackground);
                } else if (event.equals(empty) || event.equals("")) {
                    cellView.setBackgroundResource(R.drawable.cal_default_cell_blank);
                } else {
                    cellView.setBackgroundResource(this.page.eventBackground);
                }
                return true;
            }
        } else {
            // Returning true on ACTION_DOWN is what keeps the later UP and CANCEL events of this
            // gesture coming to this listener.
            cellView.setBackgroundResource(this.page.pressedBackground);
            return true;
        }
    }

    public DayTouchListener(MonthFragment page, int day, RelativeLayout cell, String event, int year, int month, ImageView moonImage, boolean isTodays) {
        super();
        this.page = page;
        this.day = day;
        this.cell = cell;
        this.event = event;
        this.year = year;
        this.month = month;
        this.moonImage = moonImage;
        this.isTodays = isTodays;
    }
}
