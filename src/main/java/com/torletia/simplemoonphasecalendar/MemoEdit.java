/*
 * Edits the memo text and moon-mark color stored for one date, given as the "date" extra of the
 * launching Intent. onCreate opens the database through MemoDbHelper, wraps it in TaggedHolder,
 * loads any existing record's text and mark, and tracks the text length with a TextWatcher. The
 * action bar menu then deletes the record after confirmation, saves it by update or insert, opens
 * a ColorPaletteDialog for the same date, or leaves. Leaving by delete, save or up closes the
 * database; delete and save also set DetailActivity.memoChanged. textLength, currentDate and
 * markIndex are static, so every instance shares them.
 */
package com.torletia.simplemoonphasecalendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import unnamed.ColorPaletteDialog;
import unnamed.MemoDbHelper;
import unnamed.MemoRecord;
import unnamed.TaggedHolder;

public class MemoEdit extends AppCompatActivity {
    /**
     * Updated on every text change; menu_enter refuses to save while it is above 1000.
     */
    static int textLength = 0;
    /**
     * Key for every read, write and delete, and the date handed to the palette dialog; it is 0
     * when the Intent has no "date" extra.
     */
    static int currentDate;
    /**
     * Static, so onCreate sets it explicitly for each date rather than relying on a fresh
     * instance.
     */
    private static int markIndex;
    private ImageView markImage;
    private TextView textCount;
    private EditText editText;
    private TaggedHolder memoDao;
    /**
     * A stored markColor indexes this array directly, so saved values must stay within 0 to 7;
     * position 0 is the default used when no record exists.
     */
    int[] moonDrawables = {R.drawable.moon_def,
            R.drawable.moon_magenta,
            R.drawable.moon_purple,
            R.drawable.moon_blue,
            R.drawable.moon_green,
            R.drawable.moon_yellow,
            R.drawable.moon_pink,
            R.drawable.moon_orange};
    /**
     * index must be 0 to 7 to index moonDrawables. The choice stays in memory and is written only when
     * the memo is saved from menu_enter.
     */
    public void setMark(int index){
        markImage.setImageResource(moonDrawables[index]);
        markIndex = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memoedit);
        // Keeps the soft keyboard shown as soon as the editor opens.
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
        }

        // memoDao holds this handle until closeDatabase is called on leaving by delete, save or up
        // navigation.
        SQLiteDatabase mydatabase = new MemoDbHelper(this).getReadableDatabase();
        memoDao = new TaggedHolder(mydatabase, (byte) 2);
        editText = findViewById(R.id.editText);
        textCount = findViewById(R.id.textCount);
        markImage = findViewById(R.id.markImg);
        final Intent intent = getIntent();
        currentDate = intent.getIntExtra("date",0);
        String text = "";
        // For an existing record, the text comes from readFullRecord and the mark from a separate
        // readRecord call.
        if(memoDao.recordExists(currentDate)) {
            final MemoRecord memo  = memoDao.readFullRecord(currentDate);
            final MemoRecord mark  = memoDao.readRecord(currentDate);
            text = memo.memo;
            markIndex = mark.markColor;
            markImage.setImageResource(moonDrawables[markIndex]);
        } else {
            // Resets the shared static so a mark left over from a previously edited date is not
            // carried into a new memo.
            markIndex = 0;
        }

        // Seeds the length from the loaded text so the 1000-character save check is correct even
        // if the user never types.
        textLength = text.length();
        editText.setText(text);
        editText.setSelection(text.length()); // cursor at end of text

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textLength = s.length();
                // Past the limit the counter shows the negative excess in red; for example, 1005
                // characters shows "-5". At 1000 or fewer it is blanked.
                if (textLength > 1000) {
                    textCount.setTextColor(Color.RED);
                    String count_for_display = Integer.toString(1000 - textLength);
                    textCount.setText(count_for_display);
                } else {
                    textCount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_memoedit, menu);
        // Makes sure the save item is shown whatever the menu resource declares.
        menu.findItem(R.id.menu_enter).setVisible(true);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_trash: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.edit_delete_summary));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirmed delete removes the record, resets the mark, closes the screen
                        // and database, and tells DetailActivity to refresh.
                        memoDao.deleteRecord(currentDate);
                        markIndex = 0;
                        finish();
                        memoDao.closeDatabase();
                        DetailActivity.memoChanged = true;
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setCancelable(true);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            }
            case R.id.menu_enter: {
                // Over 1000 characters nothing is written and the activity stays open.
                if (textLength <= 1000) {
                    // Update when the date already has a record, otherwise insert, so each date
                    // keeps at most one saved row through this screen.
                    if(memoDao.recordExists(currentDate)){
                        memoDao.updateRecord(currentDate,markIndex,editText.getText().toString());
                    }
                    else {
                        memoDao.insertRecord(currentDate, markIndex, editText.getText().toString());
                    }
                    finish();
                    memoDao.closeDatabase();
                    DetailActivity.memoChanged = true;
                }
                break;
            }
            case R.id.menu_palette: {
                DialogFragment dialog = new ColorPaletteDialog();
                Bundle data = new Bundle();
                // The palette dialog receives the same date under the "date" key.
                data.putInt("date", currentDate);
                dialog.setArguments(data);
                dialog.show(getSupportFragmentManager().beginTransaction(), "dialog");
                break;
            }
            case android.R.id.home:
                // Up navigation discards unsaved edits and, unlike delete and save, leaves
                // DetailActivity.memoChanged untouched.
                finish();
                memoDao.closeDatabase();
                break;
            default:
                break;
        }
        // Returns false for every item, including those handled above.
        return false;
    }
}
