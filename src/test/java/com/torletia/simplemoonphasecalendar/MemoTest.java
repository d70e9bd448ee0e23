/*
 * Tests of the memo editor and the memo store behind it. Saves happen in two ways.
 * MemoSaveTask.run() is called on the test thread and finishes before it returns. Pausing the
 * editor saves in the background and finally sets the static DetailActivity.memoChanged, which
 * waitFor polls while draining the looper. Rows are read back through MemoDbHelper: rows() counts
 * a date's rows in "mytable", and record() reads the full record through TaggedHolder. Static
 * state such as MemoEditActivity.markIndex is shared between the editor and the tests.
 */
package com.torletia.simplemoonphasecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import unnamed.MemoDbHelper;
import unnamed.MemoRecord;
import unnamed.MemoSaveTask;
import unnamed.TaggedHolder;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {
    /**
     * Dates are year × 10,000 + month × 100 + day, as the first test shows: 2024, 1, 25 gives this
     * value.
     */
    private static final int DAY = 20240125;

    @Before
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), running main-looper tasks each time. The
     * final assert fails the test if the condition never becomes true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static ActivityController<MemoEditActivity> edit(int date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoEditActivity.class).putExtra("date", date);
        return Robolectric.buildActivity(MemoEditActivity.class, intent).setup();
    }

    private static long rows(int date) {
        // Try-with-resources closes each helper after its one query.
        try (MemoDbHelper helper = new MemoDbHelper(RuntimeEnvironment.getApplication())) {
            // Counts the rows whose date column equals the given day.
            return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "mytable", "date=?", new String[]{String.valueOf(date)});
        }
    }

    private static MemoRecord record(int date) {
        try (MemoDbHelper helper = new MemoDbHelper(RuntimeEnvironment.getApplication())) {
            // Returns the memo and mark stored for that date.
            return new TaggedHolder(helper.getReadableDatabase(), (byte) 2).readFullRecord(date);
        }
    }

    // From the day's detail: the memo button opens the editor for that date; a memo typed there
    // with the third mark shows on the detail after leaving, and again in the editor.
    @Test
    public void memoAndMarkShowOnTheDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("tapYear", 2024).putExtra("tapMonth", 1).putExtra("tapDay", 25);
        ActivityController<DetailActivity> detailController = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        DetailActivity detail = detailController.get();
        // The memo button's intent carries the day as a single date integer.
        detail.findViewById(R.id.fab).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(DAY, open.getIntExtra("date", 0));

        // Pausing the detail lets the later resume reload the memo and its mark.
        detailController.pause();
        ActivityController<MemoEditActivity> controller = Robolectric.buildActivity(MemoEditActivity.class, open).setup();
        MemoEditActivity memo = controller.get();
        memo.editText.setText("Full moon walk");
        memo.onOptionsItemSelected(new RoboMenuItem(R.id.menu_palette));
        // Runs the pending fragment transaction, so the palette dialog can be found by its
        // "dialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment palette = (DialogFragment) memo.getSupportFragmentManager().findFragmentByTag("dialog");
        // button3 selects mark index 2, the index both the tint and markIndex checks below expect.
        palette.getDialog().findViewById(R.id.button3).performClick();
        // Pausing the editor starts the background save, which ends by setting memoChanged.
        controller.pause();
        waitFor(() -> DetailActivity.memoChanged);

        detailController.resume();
        assertEquals("Full moon walk", ((TextView) detail.findViewById(R.id.memoText)).getText().toString());
        ColorStateList tint = ((FloatingActionButton) detail.findViewById(R.id.fab)).getBackgroundTintList();
        // The button's tint is expected to take the colour at index 2 of the detail's markColors.
        assertEquals(detail.markColors[2], tint.getDefaultColor());

        MemoEditActivity again = edit(DAY).get();
        assertEquals("Full moon walk", again.editText.getText().toString());
        // markIndex is static, so a freshly opened editor reflects the mark loaded for this day.
        assertEquals(2, MemoEditActivity.markIndex);
    }

    @Test
    public void saveUpdatesTheDaysRowAndDeleteRemovesIt() throws Exception {
        ActivityController<MemoEditActivity> controller = edit(DAY);
        MemoEditActivity memo = controller.get();
        memo.editText.setText("first");
        // A second save for the same date replaces the first one's text, leaving one row.
        new MemoSaveTask(memo, (byte) 0).run();
        memo.editText.setText("second");
        new MemoSaveTask(memo, (byte) 0).run();
        assertEquals(1, rows(DAY));
        assertEquals("second", record(DAY).memo);

        // A cancelled delete leaves the memo saved on leaving, as before.
        memo.onOptionsItemSelected(new RoboMenuItem(R.id.menu_trash));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        memo.editText.setText("third");
        // Cleared, so waitFor sees the save from this pause and not an earlier one.
        DetailActivity.memoChanged = false;
        controller.pause();
        waitFor(() -> DetailActivity.memoChanged);
        assertEquals("third", record(DAY).memo);
        // Resumed so the same editor can take the next menu action.
        controller.resume();

        memo.onOptionsItemSelected(new RoboMenuItem(R.id.menu_trash));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(memo::isFinishing);
        assertEquals(0, rows(DAY));
    }

    @Test
    public void overLongAndEmptyMemosAreNotSaved() {
        MemoEditActivity memo = edit(DAY).get();
        // 1001 'x' characters: the zero chars of a new array are replaced one for one.
        memo.editText.setText(new String(new char[1001]).replace('\0', 'x'));
        // The counter reads -1 for this length, and a memo this long is not saved.
        assertEquals("-1", memo.textCount.getText().toString());
        new MemoSaveTask(memo, (byte) 0).run();
        assertEquals(0, rows(DAY));

        memo.editText.setText("");
        new MemoSaveTask(memo, (byte) 0).run();
        assertEquals(0, rows(DAY));
        // With mark_save an empty memo is kept for its mark.
        memo.getSharedPreferences("pref", 0).edit().putBoolean("mark_save", true).commit();
        // Set directly because markIndex is a static field shared with the save.
        MemoEditActivity.markIndex = 5;
        new MemoSaveTask(memo, (byte) 0).run();
        assertEquals("", record(DAY).memo);
        assertEquals(5, record(DAY).markColor);
    }

    // The legacy editor, started directly, saves to the same store.
    @Test
    public void legacyMemoEditSavesToTheSameStore() {
        // The legacy editor takes the same date extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoEdit.class).putExtra("date", DAY);
        MemoEdit legacy = Robolectric.buildActivity(MemoEdit.class, intent).setup().get();
        ((TextView) legacy.findViewById(R.id.editText)).setText("old screen");
        // menu_enter saves and finishes. A new editor opened on the same day then reads the text
        // back.
        legacy.onOptionsItemSelected(new RoboMenuItem(R.id.menu_enter));
        assertTrue(legacy.isFinishing());
        assertEquals("old screen", edit(DAY).get().editText.getText().toString());
    }
}
