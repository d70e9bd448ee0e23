/*
 * Lets the user recolour eight calendar marks, one selected cell at a time, and stores them in the
 * "pref" preferences file. onCreate loads each colour and its far-from-white flag, builds a
 * rounded swatch per cell and selects cell 1. It then hands clicks, slider moves and checkbox
 * changes to listener objects, each of which receives this activity and a byte code. applyColor is
 * the one place that changes a colour: it repaints the selected swatch, updates colors and the hex
 * label, and recomputes that cell's flag. refreshSliders only mirrors the shared hsv array, so
 * loadHsv must fill it first; onStop writes all eight colours and flags back and sets
 * MainActivity.needsRefresh.
 */
package com.torletia.simplemoonphasecalendar;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import unnamed.CheckBoxListener;
import unnamed.ColorPickerClickListener;
import unnamed.HttpDispatcher;
import unnamed.SeekBarListener;

/**
 * カレンダーマーク8色を HSV シークバーで編集する画面です。
 */
public class ColorPickerMarkActivity extends AppCompatActivity {

    /**
     * Opened on the "pref" file in onCreate, where the saved colours, flags and checkbox states
     * are read from it, and written to in onStop.
     */
    public SharedPreferences prefs;
    public static final int DEFAULT_INDEX = 0;

    // HSV 読み出し用
    public final float[] hsv = new float[3];

    // 各セルの色表示用 Drawable
    public GradientDrawable cellDrawable1;
    public GradientDrawable cellDrawable2;
    public GradientDrawable cellDrawable3;
    public GradientDrawable cellDrawable4;
    public GradientDrawable cellDrawable5;
    public GradientDrawable cellDrawable6;
    public GradientDrawable cellDrawable7;
    public GradientDrawable cellDrawable8;

    // HSV シークバーと値表示
    public SeekBar hueSeekBar;
    public SeekBar saturationSeekBar;
    public SeekBar brightnessSeekBar;
    public TextView hueText;
    public TextView saturationText;
    public TextView brightnessText;

    /**
     * Shows the selected colour as a six-digit hex code; applyColor sets its text, and its click
     * listener carries code 13.
     */
    public TextView colorCodeText;

    /**
     * Both boxes take their initial state from "mark_size" and "mark_save"; onStop does not write
     * these keys.
     */
    public CheckBox markSizeCheckBox;
    public CheckBox markSaveCheckBox;

    // カラーセル 8 個
    public ImageButton cellButton1;
    public ImageButton cellButton2;
    public ImageButton cellButton3;
    public ImageButton cellButton4;
    public ImageButton cellButton5;
    public ImageButton cellButton6;
    public ImageButton cellButton7;
    public ImageButton cellButton8;

    // 選択中のセル番号 (1 ～ 8)
    public byte selectedCell;

    // 各セルの保持カラー
    public int[] colors = {0, 0, 0, 0, 0, 0, 0, 0};
    // 各セルのカラーが白から十分に離れた色かどうか
    public boolean[] colorDiffFlags = {true, true, true, true, true, true, true, true};

    /**
     * Every findViewById result is stored before buildCellDrawables and selectFirstCell run,
     * because those use the buttons, seekbars and labels, which would otherwise still be null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorpicker_mark);

        Toolbar toolbar = findViewById(R.id.toolbar_color);
        setSupportActionBar(toolbar);

        // 戻るボタン
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        LinearLayout layout_colormark = findViewById(R.id.layout_colormark);
        ViewCompat.setOnApplyWindowInsetsListener(layout_colormark, new HttpDispatcher(this, (byte) 7));

        // 保存用のPreferenceデータファイルを準備
        prefs = getSharedPreferences("pref", MODE_PRIVATE);
        
        // Firebase Analytics
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        SharedPreferences analyticsPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The key works as an opt-out: true turns collection off, while false or a missing key
        // turns it on and logs a select-content event for this screen on every onCreate,
        // recreations included.
        if (analyticsPref.getBoolean("prefkey_analytics", false)) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(false);
        } else {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "MarkColorEdit");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MarkColorEdit");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        // Array(配列色8) と ImageButton(セル) 関連付け
        cellButton1 = findViewById(R.id.button1);
        cellButton2 = findViewById(R.id.button2);
        cellButton3 = findViewById(R.id.button3);
        cellButton4 = findViewById(R.id.button4);
        cellButton5 = findViewById(R.id.button5);
        cellButton6 = findViewById(R.id.button6);
        cellButton7 = findViewById(R.id.button7);
        cellButton8 = findViewById(R.id.button8);

        // Array と セルボタン のタッチ時動作設定(タッチ時呼び出しリスナーをセット)
        cellButton1.setOnClickListener(new ColorPickerClickListener(this, (byte) 14));
        // Cell 1 is wired with code 14 and cells 2 to 8 with codes 0 to 6; each button must keep
        // its own code, since the code is all that tells these otherwise identical listeners
        // apart.
        cellButton2.setOnClickListener(new ColorPickerClickListener(this, (byte) 0));
        cellButton3.setOnClickListener(new ColorPickerClickListener(this, (byte) 1));
        cellButton4.setOnClickListener(new ColorPickerClickListener(this, (byte) 2));
        cellButton5.setOnClickListener(new ColorPickerClickListener(this, (byte) 3));
        cellButton6.setOnClickListener(new ColorPickerClickListener(this, (byte) 4));
        cellButton7.setOnClickListener(new ColorPickerClickListener(this, (byte) 5));
        cellButton8.setOnClickListener(new ColorPickerClickListener(this, (byte) 6));

        // シークバー単位調整ボタン 関連付け
        Button buttonHueMinus = findViewById(R.id.button_sb1_minus);
        Button buttonHuePlus = findViewById(R.id.button_sb1_plus);
        Button buttonSaturationMinus = findViewById(R.id.button_sb2_minus);
        Button buttonSaturationPlus = findViewById(R.id.button_sb2_plus);
        Button buttonBrightnessMinus = findViewById(R.id.button_sb3_minus);
        Button buttonBrightnessPlus = findViewById(R.id.button_sb3_plus);
        // 各シークバーの＋－ボタン
        buttonHueMinus.setOnClickListener(new ColorPickerClickListener(this, (byte) 7));
        // Codes 7 to 12 run minus then plus for hue, then saturation, then brightness.
        buttonHuePlus.setOnClickListener(new ColorPickerClickListener(this, (byte) 8));
        buttonSaturationMinus.setOnClickListener(new ColorPickerClickListener(this, (byte) 9));
        buttonSaturationPlus.setOnClickListener(new ColorPickerClickListener(this, (byte) 10));
        buttonBrightnessMinus.setOnClickListener(new ColorPickerClickListener(this, (byte) 11));
        buttonBrightnessPlus.setOnClickListener(new ColorPickerClickListener(this, (byte) 12));

        // カラーコード表示 関連付け
        colorCodeText = findViewById(R.id.text_colorcode);
        // イベント登録
        colorCodeText.setOnClickListener(new ColorPickerClickListener(this, (byte) 13));

        // シークバー等 GUI部品参照 関連付け
        hueSeekBar = findViewById(R.id.SeekBar1);
        saturationSeekBar = findViewById(R.id.SeekBar2);
        brightnessSeekBar = findViewById(R.id.SeekBar3);

        hueText = findViewById(R.id.TextView1);
        saturationText = findViewById(R.id.TextView2);
        brightnessText = findViewById(R.id.TextView3);

        // 保存済みのマーク色を読み込み
        colors[0] = prefs.getInt("markcolor1", -6974059);
        // These defaults equal, value for value, the list restored by menu item 0 in
        // onOptionsItemSelected; keep both lists in step so a first start and a reset give the
        // same palette.
        colors[1] = prefs.getInt("markcolor2", -6675352);
        colors[2] = prefs.getInt("markcolor3", -8037478);
        colors[3] = prefs.getInt("markcolor4", -10779238);
        colors[4] = prefs.getInt("markcolor5", -11829173);
        colors[5] = prefs.getInt("markcolor6", -5789906);
        colors[6] = prefs.getInt("markcolor7", -4948611);
        colors[7] = prefs.getInt("markcolor8", -6664151);
        // 各色のフラグを読み込み
        colorDiffFlags[0] = prefs.getBoolean("markcolor1_diff", true);
        // A missing flag defaults to true, matching the field's initial values and the reset menu.
        colorDiffFlags[1] = prefs.getBoolean("markcolor2_diff", true);
        colorDiffFlags[2] = prefs.getBoolean("markcolor3_diff", true);
        colorDiffFlags[3] = prefs.getBoolean("markcolor4_diff", true);
        colorDiffFlags[4] = prefs.getBoolean("markcolor5_diff", true);
        colorDiffFlags[5] = prefs.getBoolean("markcolor6_diff", true);
        colorDiffFlags[6] = prefs.getBoolean("markcolor7_diff", true);
        colorDiffFlags[7] = prefs.getBoolean("markcolor8_diff", true);

        // セルの Drawable を作成
        buildCellDrawables();

        // 最初のセルを選択
        selectFirstCell();

        // シークバーのリスナー登録
        hueSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, (byte) 0));
        // Slider listeners are attached only after selectFirstCell has set the first progress
        // values, so those initial setProgress calls reach no listener; later refreshSliders calls
        // do reach them.
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, (byte) 1));
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, (byte) 2));

        //マークサイズのチェック
        boolean mark_size = prefs.getBoolean("mark_size", false);
        markSizeCheckBox = findViewById(R.id.checkbox_markSize);
        // setChecked runs before the listener is attached, so restoring the saved state does not
        // notify CheckBoxListener.
        markSizeCheckBox.setChecked(mark_size);
        markSizeCheckBox.setOnCheckedChangeListener(new CheckBoxListener(this, (byte) 0));
        boolean mark_save = prefs.getBoolean("mark_save", false);
        markSaveCheckBox = findViewById(R.id.checkbox_markSave);
        markSaveCheckBox.setChecked(mark_save);
        markSaveCheckBox.setOnCheckedChangeListener(new CheckBoxListener(this, (byte) 1));

    }

    /**
     * Replaces every cell drawable with a new one coloured from colors and gives every button the
     * unfocused background; it must run before applyColor, whose switch paints these fields, and
     * the selected cell must be marked again afterwards.
     */
    public final void buildCellDrawables() {
        // ImageButton 余白幅
        int paddingDp = 16;
        float density = getResources().getDisplayMetrics().density;
        // Converts 16 dp to whole pixels, rounding half up: at density 2.75 this is 44 + 0.5,
        // truncated to 44; at 1.33 it is 21.28 + 0.5, truncated to 21.
        int paddingPixel = (int)(paddingDp * density + 0.5f);

        cellDrawable1 = new GradientDrawable();
        cellDrawable1.setCornerRadius(100.0F);
        cellDrawable1.setColor(colors[0]);
        cellButton1.setImageDrawable(cellDrawable1);
        cellButton1.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        // The unfocused background is set on every rebuild, so after a reset only the cell that
        // selectFirstCell marks shows the focus frame.
        cellButton1.setBackgroundResource(R.drawable.colorpalette_cell);

        cellDrawable2 = new GradientDrawable();
        cellDrawable2.setCornerRadius(100.0F);
        cellDrawable2.setColor(colors[1]);
        cellButton2.setImageDrawable(cellDrawable2);
        cellButton2.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        cellButton2.setBackgroundResource(R.drawable.colorpalette_cell);

        cellDrawable3 = new GradientDrawable();
        cellDrawable3.setCornerRadius(100.0F);
        cellDrawable3.setColor(colors[2]);
        cellButton3.setImageDrawable(cellDrawable3);
        cellButton3.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        cellButton3.setBackgroundResource(R.drawable.colorpalette_cell);

        cellDrawable4 = new GradientDrawable();
        cellDrawable4.setCornerRadius(100.0F);
        cellDrawable4.setColor(colors[3]);
        cellButton4.setImageDrawable(cellDrawable4);
        cellButton4.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        cellButton4.setBackgroundResource(R.drawable.colorpalette_cell);

        cellDrawable5 = new GradientDrawable();
        cellDrawable5.setCornerRadius(100.0F);
        cellDrawable5.setColor(colors[4]);
        cellButton5.setImageDrawable(cellDrawable5);
        cellButton5.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        cellButton5.setBackgroundResource(R.drawable.colorpalette_cell);

        cellDrawable6 = new GradientDrawable();
        cellDrawable6.setCornerRadius(100.0F);
        cellDrawable6.setColor(colors[5]);
        cellButton6.setImageDrawable(cellDrawable6);
        cellButton6.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        cellButton6.setBackgroundResource(R.drawable.colorpalette_cell);

        cellDrawable7 = new GradientDrawable();
        cellDrawable7.setCornerRadius(100.0F);
        cellDrawable7.setColor(colors[6]);
        cellButton7.setImageDrawable(cellDrawable7);
        cellButton7.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        cellButton7.setBackgroundResource(R.drawable.colorpalette_cell);

        cellDrawable8 = new GradientDrawable();
        cellDrawable8.setCornerRadius(100.0F);
        cellDrawable8.setColor(colors[7]);
        cellButton8.setImageDrawable(cellDrawable8);
        cellButton8.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        cellButton8.setBackgroundResource(R.drawable.colorpalette_cell);

    }

    /**
     * Makes cell 1 current: marks its background as focused, sets selectedCell to 1 and passes
     * colors[0] through applyColor, which also recomputes flag 0 from that colour. That call
     * refreshes the sliders from the previous hsv contents, so loadHsv and refreshSliders follow
     * to make them match cell 1. Other cells' backgrounds are left unchanged, which relies on
     * buildCellDrawables having reset them.
     */
    public final void selectFirstCell() {
        cellButton1.setBackgroundResource(R.drawable.colorpalette_cell_focus);
        selectedCell = 1;

        // 選択カラーをSeekBarに反映
        applyColor(colors[0]);

        // HSV 値を取得
        loadHsv(colors[0]);

        refreshSliders();
    }

    public final void refreshSliders() {
        // シークバー値の設定
        hueSeekBar.setProgress((int) hsv[0]);
        // Hue comes from colorToHSV in degrees and is only truncated; saturation and brightness
        // lie between 0 and 1 and are scaled to 0–100 before truncation, so 0.456 becomes 45.
        saturationSeekBar.setProgress((int) (hsv[1] * 100.0F));
        brightnessSeekBar.setProgress((int) (hsv[2] * 100.0F));

        // テキストの更新
        String hueTextStr = getString(R.string.hue) + ": " + hueSeekBar.getProgress();
        // Each label reads back getProgress rather than hsv, so it shows the value the bar
        // actually holds after any clamping to its range.
        String saturationTextStr = getString(R.string.saturation) + ": " + saturationSeekBar.getProgress();
        String brightnessTextStr = getString(R.string.brightness) + ": " + brightnessSeekBar.getProgress();
        hueText.setText(hueTextStr);
        saturationText.setText(saturationTextStr);
        brightnessText.setText(brightnessTextStr);
    }

    /**
     * Requires selectedCell between 1 and 8, since outside that range no drawable changes and
     * colors[selectedCell - 1] throws. It also needs a colour whose alpha byte is at least 0x10,
     * so that Integer.toHexString yields eight digits and substring(2) leaves exactly six.
     */
    public final void applyColor(int color) {
        // 選択したセルのカラーを変更
        switch (selectedCell) {
            case 1: cellDrawable1.setColor(color); break;
            case 2: cellDrawable2.setColor(color); break;
            case 3: cellDrawable3.setColor(color); break;
            case 4: cellDrawable4.setColor(color); break;
            case 5: cellDrawable5.setColor(color); break;
            case 6: cellDrawable6.setColor(color); break;
            case 7: cellDrawable7.setColor(color); break;
            case 8: cellDrawable8.setColor(color); break;
        }
        colors[selectedCell - 1] = color;

        // refreshSliders reads hsv, which this method does not change, so the sliders show
        // whatever a caller last loaded with loadHsv.
        refreshSliders();
        // For example, 0xFF3366CC prints as "ff3366cc" and loses its alpha pair to become
        // "3366cc".
        String colorCodeStr = Integer.toHexString(color).substring(2);
        colorCodeText.setText(getString(R.string.colorcode) + ": #" + colorCodeStr);

        // 色が白から十分に離れているかどうかのフラグをセット
        colorDiffFlags[selectedCell - 1] = false;
        boolean farFromWhite = true;
        int r = Integer.parseInt(colorCodeStr.substring(0, 2), 16);
        int g = Integer.parseInt(colorCodeStr.substring(2, 4), 16);
        int b = Integer.parseInt(colorCodeStr.substring(4, 6), 16);
        // The weights are the BT.601 luma coefficients 0.299, 0.587 and 0.114, scaled by 1000.
        float yuv = 299F * r + 587F * g + 114F * b;

        // Dividing by 1000 gives luma from 0 to 255, and subtracting it from 255 gives darkness;
        // darkness below 100 (luma above 155) counts as too close to white. For "3366cc": 15249 +
        // 59874 + 23256 = 98379, so luma is 98.379 and darkness about 156.6, and the colour moves
        // on to the distance check.
        yuv = 255F - yuv / 1000F;
        if (yuv < 100F) {
            farFromWhite = false;
        } else {
            // Each channel is at most 255, so each term equals 255 minus the channel and the sum
            // is the Manhattan distance from white. "3366cc" gives 204 + 153 + 51 = 408, which
            // keeps the flag true. "ff50ff" passes the darkness test at about 102.7, but its
            // distance of 0 + 175 + 0 = 175 is under 250, so it is still marked false.
            float distanceFromWhite = (float)(Math.max(r, 255) - Math.min(r, 255))
                    + (float)(Math.max(g, 255) - Math.min(g, 255))
                    + (float)(Math.max(b, 255) - Math.min(b, 255));

            if (distanceFromWhite < 250F) {
                farFromWhite = false;
            }
        }
        colorDiffFlags[selectedCell - 1] = farFromWhite;


    }

    /**
     * Overwrites the shared hsv array in place with hue in degrees from 0 up to 360 and saturation
     * and value from 0 to 1; refreshSliders reads it afterwards.
     */
    public final void loadHsv(int color) {
        // HSVの値を読み込む
        Color.colorToHSV(color, hsv);
    }

    /**
     * Adds a single item with id 0, the id that onOptionsItemSelected treats as restoring the
     * default colours; returning true lets the menu show.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // メニュー項目を追加
        menu.add(0, 0, 0, getString(R.string.pref_markcoloredit_menu)).
                setIcon(android.R.drawable.ic_menu_preferences);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // メニューのクリック時の動作
        switch (item.getItemId()) {

            // Restoring only replaces the in-memory arrays with new ones; nothing reaches
            // preferences until onStop saves them.
            case 0:
                int D_COLOR_MARK1 = -6974059;
                int D_COLOR_MARK2 = -6675352;
                int D_COLOR_MARK3 = -8037478;
                int D_COLOR_MARK4 = -10779238;
                int D_COLOR_MARK5 = -11829173;
                int D_COLOR_MARK6 = -5789906;
                int D_COLOR_MARK7 = -4948611;
                int D_COLOR_MARK8 = -6664151;

                // Color 基本情報のデフォルトデータ保持
                colors = new int[]{D_COLOR_MARK1, D_COLOR_MARK2, D_COLOR_MARK3, D_COLOR_MARK4,
                        D_COLOR_MARK5, D_COLOR_MARK6, D_COLOR_MARK7, D_COLOR_MARK8};
                // 同様にフラグのデフォルトデータ保持
                colorDiffFlags = new boolean[]{true, true, true, true, true, true, true, true};

                //カレンダーマークカラーの復元が行われる

                // Color - イメージセル作り直し
                buildCellDrawables();
                // buildCellDrawables comes first so the default colours reach fresh drawables and
                // every background is cleared. selectFirstCell then returns the selection to cell
                // 1, and its applyColor call recomputes flag 0 from the colour instead of keeping
                // the true just assigned.
                selectFirstCell();
                return true;

            // Finishing leads to onStop, which saves the current colours.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every stop, so edits and resets are saved whenever the screen leaves view, not only
     * when the up button is pressed.
     */
    @Override
    public final void onStop() {
        super.onStop();
        /** Activity以外に移行するときに呼ばれる。
         * 他のアプリが起動したり、ホームボタンを押下したときなど。
         **/

        // カレンダーマーク色の保存作業
        // 配色セットされた色配列8を取得・保存
        SharedPreferences.Editor editor = prefs.edit();
        // Index i is stored under "markcolor" followed by i + 1, the same keys onCreate reads.
        editor.putInt("markcolor1", colors[0]);
        editor.putInt("markcolor2", colors[1]);
        editor.putInt("markcolor3", colors[2]);
        editor.putInt("markcolor4", colors[3]);
        editor.putInt("markcolor5", colors[4]);
        editor.putInt("markcolor6", colors[5]);
        editor.putInt("markcolor7", colors[6]);
        editor.putInt("markcolor8", colors[7]);
        // 白から十分に離れた色かどうかのフラグ
        editor.putBoolean("markcolor1_diff", colorDiffFlags[0]);
        editor.putBoolean("markcolor2_diff", colorDiffFlags[1]);
        editor.putBoolean("markcolor3_diff", colorDiffFlags[2]);
        editor.putBoolean("markcolor4_diff", colorDiffFlags[3]);
        editor.putBoolean("markcolor5_diff", colorDiffFlags[4]);
        editor.putBoolean("markcolor6_diff", colorDiffFlags[5]);
        editor.putBoolean("markcolor7_diff", colorDiffFlags[6]);
        editor.putBoolean("markcolor8_diff", colorDiffFlags[7]);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();

        // メイン画面に再描画を要求
        MainActivity.needsRefresh = true;

    }
}
