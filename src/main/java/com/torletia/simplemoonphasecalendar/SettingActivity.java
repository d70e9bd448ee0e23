/*
 * Builds the settings screen: a toolbar with an up arrow, window-inset handling, an optional
 * banner ad sized from the screen height, an in-app review prompt and six navigation buttons. The
 * "pref" store drives it. The consent value decides whether any ad is tried, and purchase_noads
 * hides ads. purchase_color and purchase_noads together gate the review counter. onResume hides
 * the banner when purchase_noads is set by the time the screen returns, and onDestroy releases the
 * banner.
 */
package com.torletia.simplemoonphasecalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import unnamed.AdLoadCallback2;
import unnamed.AdLoader;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdUtils;
import unnamed.AsyncActionDispatcher;
import unnamed.ButtonClickListener;
import unnamed.CollectionUtils;
import unnamed.DispatchTask;
import unnamed.HttpDispatcher;
import unnamed.PlayCoreLogger;
import unnamed.ReviewCallback;
import unnamed.ReviewErrorCodes;
import unnamed.ReviewException;
import unnamed.ReviewManager;
import unnamed.ReviewManagerImpl;
import unnamed.ReviewRequestTask;
import unnamed.ReviewService;

public class SettingActivity extends AppCompatActivity {

    /**
     * Set from the configuration in onCreate and used only to choose the banner size.
     */
    public boolean isLandscape; // 画面の向き
    public static final int NONE_CODE = 0;
    /**
     * adsRemoved and colorUnlocked mirror the purchase_noads and purchase_color flags read in
     * onCreate.
     */
    public boolean adsRemoved = false;
    public boolean colorUnlocked = false;
    /**
     * Created in onCreate only when an ad is shown and null otherwise, which onDestroy and
     * onResume both check.
     */
    public AdLoader adBanner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar_setting);
        String activity_title = getString(R.string.action_settings);
        toolbar.setTitle(activity_title);

        setSupportActionBar(toolbar);

        // アクションバーの設定
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // アクションバー＞戻るボタンを表示
            actionBar.setDisplayHomeAsUpEnabled(true);
            // アクションバー＞戻るボタン有効化
            actionBar.setHomeButtonEnabled(true);
        }

        // システムバーのインセットを適用
        FrameLayout layout = findViewById(R.id.layout_setting);
        ViewCompat.setOnApplyWindowInsetsListener(layout,new HttpDispatcher(this,(byte)22));
        // Androidシステムバーエッジ表示　ここまで

        // ---------- 画面の向きによる処理 ----------
        // ほとんど使用されるのは Configration.ORIENTATION_PORTRAIT(縦向き) と
        // Configration.ORIENTATION_LANDSCAPE(横向き)
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横画面
            isLandscape = true;
        }

        // ----------- 広告の初期化-----------

        // 同意状態のチェック
        SharedPreferences pref_gdpr = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Defaults to 2, so a user with no stored value gets no ad at all; only values below 2 go
        // on to load one.
        int unconsentedcheck = pref_gdpr.getInt("gdpr_firstaccess_donetype", 2);

        // 2未満の場合のみ広告を読み込む
        if (unconsentedcheck < 2) {
            SharedPreferences sp = getSharedPreferences("pref", Context.MODE_PRIVATE);
            // The purchase flag can switch the ad off before sizing, and the height check below
            // can also switch it off.
            boolean isDisplayAd = !sp.getBoolean("purchase_noads", false);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // 画面サイズ取得
            int itemHeightForAd = (int) (dm.heightPixels / dm.density);

            // Under 360 dp the ad is dropped, and 360 to 549 dp gets the 350-wide banner. At 550
            // dp and up, portrait gets the big box and landscape gets the 350-wide banner, so the
            // 914 dp example gives 2 in portrait. Type 0 never goes with a shown ad, because the
            // under-360 case also clears isDisplayAd.
            int gam_type = 0; // 0:表示なし 1:幅350のバナー 2:大きいサイズ
            if (itemHeightForAd < 550) {
                if (itemHeightForAd < 360) {
                    isDisplayAd = false;
                } else {
                    gam_type = 1;
                }
            } else {
                if (isLandscape) {
                    gam_type = 1;
                } else {
                    gam_type = 2;
                }
            }

            FrameLayout adViewContainer = findViewById(R.id.ad_view_container);
            if (!isDisplayAd) {
                if (adBanner != null) {
                    adBanner.setVisibility(View.GONE);
                    adBanner.destroy();
                    adBanner = null;
                    adViewContainer.setVisibility(View.GONE);
                }
            } else {
                boolean isLocationInEu = pref_gdpr.getBoolean("gdpr_eu_location", false);

                // 広告表示部分のインスタンス生成
                this.adBanner = new AdLoader(this);
                runOnUiThread(new DispatchTask(this,adViewContainer,(byte) 28));

                if (gam_type == 1) { // 1画面にadmobと画像を表示できる場合

                    AdSize adSize = AdSize.DEFAULT;
                    int widthpixs = 350;
                    // The size comes from AdUtils.getAdSize for width 350, replacing the
                    // AdSize.DEFAULT set just above.
                    adSize = AdUtils.getAdSize(this, widthpixs, 0);
                    String adUnitId = getString(R.string.banner_ad_unit_id_menu);
                    List<AdSize> adSizes = CollectionUtils.listOf(adSize);
                    // Only the unit ID, the chosen size and the one-element size list carry
                    // values; the other arguments are new empty collections, nulls and false.
                    AdRequest adReq = new AdRequest(adUnitId, new LinkedHashSet<>(), null, new LinkedHashMap<>(),
                            new Bundle(), new HashSet<>(), new HashSet<>(), new LinkedHashMap<>(), null,
                            adSize, adSizes, null, false);

                    this.adBanner.loadAd(adReq, new AdLoadCallback2(this, isLocationInEu, (byte)0));
                } else {
                    // Reached for type 2, since the shown-ad path never has type 0.
                    String adUnitId = getString(R.string.banner_ad_unit_id_menu);
                    AdSize adSize = AdSize.BIG_BOX;
                    List<AdSize> adSizes = CollectionUtils.listOf(adSize);
                    AdRequest adReq = new AdRequest(adUnitId, new LinkedHashSet<>(), null, new LinkedHashMap<>(),
                            new Bundle(), new HashSet<>(), new HashSet<>(), new LinkedHashMap<>(), null,
                            adSize, adSizes, null, false);
                    this.adBanner.loadAd(adReq, new AdLoadCallback2(this, isLocationInEu, (byte)1));

                    // 下マージンを設定
                    ViewGroup.MarginLayoutParams params0 = (ViewGroup.MarginLayoutParams) adViewContainer.getLayoutParams();
                    // 40 dp in pixels; for example, 40 × 2.625 = 105 px.
                    params0.bottomMargin = (int) (40 * (getResources().getDisplayMetrics().density));
                    adViewContainer.setLayoutParams(params0);
                }
            }

        }

        // ---------- 購入状態
        SharedPreferences purchases = getSharedPreferences("pref", Context.MODE_PRIVATE);
        colorUnlocked = purchases.getBoolean("purchase_color", false);
        adsRemoved = purchases.getBoolean("purchase_noads", false);

        // view_count counts visits to this screen, but only while both purchases are owned.
        int actionCount = purchases.getInt("view_count", 0);

        // Showing the in-app reviews
        // 両方購入していなければレビューを依頼しない
        if (colorUnlocked && adsRemoved) {
            // Counting stops at 61. A stored 60 becomes 61, and no later visit writes again, so
            // the prompt can come on visits 10, 30 and 60 and never after.
            if (actionCount < 61) {
                // 10, 30, 60回目にレビューを依頼
                int newActionCount = actionCount + 1;
                SharedPreferences.Editor editor = purchases.edit();
                editor.putInt("view_count", newActionCount);
                editor.apply();

                if (newActionCount == 10 || newActionCount == 30 || newActionCount == 60) {
                    // アプリ内レビュー
                    Context context = getApplicationContext();
                    // Falls back to the activity itself when no application context is returned.
                    if (context == null) {
                        context = this;
                    }
                    ReviewManager manager = new ReviewManager(new ReviewManagerImpl(context));
                    ReviewManagerImpl managerImpl = (ReviewManagerImpl) manager.delegate;
                    PlayCoreLogger logger = ReviewManagerImpl.logger;
                    logger.log("requestInAppReview (%s)", new Object[]{managerImpl.packageName});
                    ReviewService service = managerImpl.service;
                    Task request;
                    // Without a service, the request fails at once with a ReviewException of
                    // status -1. Its message uses the registered text for code -1, or is empty
                    // when none is registered.
                    if (service == null) {
                        if (Log.isLoggable("PlayCore", Log.ERROR)) {
                            Log.e("PlayCore", PlayCoreLogger.format(logger.tag,
                                    "Play Store app is either not installed or not the official version",
                                    new Object[0]));
                        }
                        HashMap errorMessages = ReviewErrorCodes.ERROR_MESSAGES;
                        String errorText = !errorMessages.containsKey(-1) ? ""
                                : (String) errorMessages.get(-1)
                                + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                                + (String) ReviewErrorCodes.ERROR_NAMES.get(-1) + ")";
                        String message = String.format(Locale.getDefault(), "Review Error(%d): %s", -1, errorText);
                        request = Tasks.forException(new ReviewException(new Status(-1, message)));
                    } else {
                        // Otherwise the request runs on the service handler and completes this
                        // TaskCompletionSource, whose task becomes the result.
                        TaskCompletionSource source = new TaskCompletionSource<>();
                        ReviewCallback callback = new ReviewCallback(managerImpl, source, source);
                        ReviewRequestTask requestTask = new ReviewRequestTask(service, source, source, callback);
                        service.getHandler().post(requestTask);
                        request = source.getTask();
                    }

                    // 完了時の処理
                    request.addOnCompleteListener(new AsyncActionDispatcher(this,manager,(byte)7));
                }
            }
        }

        Button generalButton = findViewById(R.id.button_general);
        // Each button gets a ButtonClickListener with its own code, 0 for general through 5 for
        // purchase.
        generalButton.setOnClickListener(new ButtonClickListener(this,(byte) 0));

        Button calendarButton = findViewById(R.id.button_calendar);
        calendarButton.setOnClickListener(new ButtonClickListener(this,(byte) 1));

        Button widgetButton = findViewById(R.id.button_widget);
        widgetButton.setOnClickListener(new ButtonClickListener(this,(byte) 2));

        Button appsButton = findViewById(R.id.button_apps);
        appsButton.setOnClickListener(new ButtonClickListener(this,(byte) 3));

        Button helpButton = findViewById(R.id.button_help);
        helpButton.setOnClickListener(new ButtonClickListener(this,(byte) 4));

        Button purchaseButton = findViewById(R.id.button_purchase);
        purchaseButton.setOnClickListener(new ButtonClickListener(this,(byte) 5));
    }

    @Override
    public final void onDestroy() {
        // The banner exists only when onCreate loaded one, hence the null check.
        if (this.adBanner != null) {
            this.adBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the toolbar up arrow enabled in onCreate; finishing returns to the
        // previous screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // 広告消すを購入した場合は、画面表示時に消す
        SharedPreferences sp = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Read on each resume, so an ad-removal purchase made elsewhere takes effect when this
        // screen comes back. The banner is only hidden here and is destroyed in onDestroy.
        boolean isDisplayAd = !sp.getBoolean("purchase_noads", false);

        if (!isDisplayAd) {
            if (adBanner != null) {
                adBanner.setVisibility(View.GONE);
            }
        }
    }

}
