/*
 * Loads the memo stored for the date passed in the launching intent into an editable field, sets
 * its font size from a preference, and shows a round mark whose color is one of eight stored
 * colors, picked by the record's mark index. onCreate reads the record through MemoDbHelper and
 * TaggedHolder, then calls applyMarkColor, so markIndex must be set before that call. The menu
 * offers a confirm-delete dialog, a color palette dialog that is given the date, and up
 * navigation. Each pause starts a MemoSaveTask on a new thread unless isDeleting is set. memoDate,
 * markIndex and textLength are static, so all instances share them.
 */
package com.torletia.simplemoonphasecalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import unnamed.ColorPaletteDialog;
import unnamed.DialogClickListener;
import unnamed.MemoRecord;
import unnamed.MemoSaveTask;
import unnamed.MemoTextWatcher;
import unnamed.MemoDbHelper;
import unnamed.TaggedHolder;
import unnamed.AdCallback;

public class MemoEditActivity extends AppCompatActivity {

    public EditText editText;
    /**
     * Index into the eight mark colors; 0 when no record exists, and it must stay within 0 to 7
     * for applyMarkColor.
     */
    public static int markIndex;
    public TextView textCount;
    /**
     * Holds the length of the memo text as loaded in onCreate.
     */
    public static int textLength;
    public ImageView markImage;
    /**
     * The date key read from the intent extra "date", 0 when the extra is absent; it is used for
     * the database lookup and passed to the palette dialog.
     */
    public static int memoDate;
    /**
     * When true, onPause skips the save.
     */
    public boolean isDeleting = false;

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_memoedit);

        // Opens the soft keyboard whenever the window gets focus, so typing can start at once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ActionBar actionBar = this.getSupportActionBar();

        //アクションバー
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }

        //ナビゲーションバー透け対策
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.layout_memoedit), new AdCallback((byte) 22));

        //inflate
        DetailActivity.memoChanged = false;
        this.editText = this.findViewById(R.id.editText);
        this.textCount = this.findViewById(R.id.textCount);
        this.markImage = this.findViewById(R.id.markImg);
        //ダークモード調整
        if ((this.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            this.editText.setBackgroundColor(this.getColor(R.color.memo_background_darkmode));
            this.editText.setTextColor(this.getColor(R.color.memo_text_darkmode));
            this.findViewById(R.id.markLayout).setBackgroundColor(this.getColor(R.color.memo_mark_darkmode));
        }

        //フォントサイズ取得・設定
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        float size;
        // The stored value must parse as an integer; for example "3" gives 18.5, and unknown
        // numbers fall back to the same 16.5 as the default "2".
        switch (Integer.parseInt(sharedPreferences.getString("prefkey_fontsize_note", "2"))) {
            case 0: size = 14.0F; break;
            case 1: size = 15.0F; break;
            case 2: size = 16.5F; break;
            case 3: size = 18.5F; break;
            case 4: size = 22.0F; break;
            default: size = 16.5F;
        }
        // Tablets get one more unit, so "3" becomes 19.5 there.
        if (this.getResources().getBoolean(R.bool.is_tablet)) { size += 1; }
        this.editText.setTextSize(size);

        //日時取得
        memoDate = this.getIntent().getIntExtra("date", 0);

        //メモデータ取得
        this.markIndex = 0;
        String memoText;
        // Both resources are closed on exit, the database first and then the helper.
        try (MemoDbHelper helper = new MemoDbHelper(this)) {
            try (SQLiteDatabase database = helper.getReadableDatabase()) {
                TaggedHolder holder = new TaggedHolder(database, (byte) 2);
                // The memo text comes from the full record and the mark color from the plain
                // record; without a record the text is empty and markIndex stays 0.
                if (holder.recordExists(memoDate)) {
                    MemoRecord fullRecord = holder.readFullRecord(memoDate);
                    MemoRecord record = holder.readRecord(memoDate);
                    memoText = fullRecord.memo;
                    this.markIndex = record.markColor;
                } else {
                    memoText = "";
                }
            }
        }

        //色設定
        this.applyMarkColor();

        // Sets the starting length for the memo that was just loaded.
        this.textLength = memoText.length();
        //テキストビューにメモの中身をセットしてカーソル設定
        this.editText.setText(memoText);
        // Puts the cursor after the last character, so new typing appends to the memo.
        this.editText.setSelection(memoText.length());

        //文字数カウント
        this.editText.addTextChangedListener(new MemoTextWatcher(this));
    }

    /**
     * Reads the eight mark colors from the "pref" file, using a built-in default for each key that
     * is not set, and paints the mark in the color at markIndex.
     */
    public final void applyMarkColor() {
        int[] markColor = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
        SharedPreferences sharedPreferences = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        markColor[0] = sharedPreferences.getInt("markcolor1", 0xFF959595);
        markColor[1] = sharedPreferences.getInt("markcolor2", 0xFF9A2468);
        markColor[2] = sharedPreferences.getInt("markcolor3", 0xFF855B9A);
        markColor[3] = sharedPreferences.getInt("markcolor4", 0xFF5B859A);
        markColor[4] = sharedPreferences.getInt("markcolor5", 0xFF4B804B);
        markColor[5] = sharedPreferences.getInt("markcolor6", 0xFFA7A72E);
        markColor[6] = sharedPreferences.getInt("markcolor7", 0xFFB47D7D);
        markColor[7] = sharedPreferences.getInt("markcolor8", 0xFF9A5029);
        //マークを描画
        GradientDrawable drawable = new GradientDrawable();
        // A markIndex outside 0 to 7 would throw ArrayIndexOutOfBoundsException here.
        drawable.setColor(markColor[this.markIndex]);
        drawable.setCornerRadius(100);
        this.markImage.setBackground(drawable);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_memoedit, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // OK is handled by a DialogClickListener bound to this activity; Cancel and tapping
        // outside only close the dialog.
        if (item.getItemId() == R.id.menu_trash) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(this.getString(R.string.edit_delete_summary));
            alert.setPositiveButton("OK", new DialogClickListener(this, (byte) 4));
            alert.setNegativeButton(this.getString(R.string.cancel), null);
            alert.setCancelable(true);
            alert.create().show();
        } else if (item.getItemId() == R.id.menu_palette) {
            ColorPaletteDialog dialog = new ColorPaletteDialog();
            Bundle bundle = new Bundle();
            // The dialog gets the date so it can act on the same record that was loaded here.
            bundle.putInt("date", this.memoDate);
            dialog.setArguments(bundle);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            dialog.show(transaction, "dialog");
        } else if (item.getItemId() == android.R.id.home) {
            // Finishing leads to onPause, which saves the memo.
            finish();
        }
        // Each branch falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saves the memo on a new thread each time the screen pauses, unless its delete has been
        // confirmed.
        if (!this.isDeleting) { new Thread(new MemoSaveTask(this, (byte) 0)).start(); }
    }
}
