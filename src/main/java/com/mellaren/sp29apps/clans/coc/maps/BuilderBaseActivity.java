/*
 * Shows a two-column grid of builder base map entries and lets the user filter it by town hall
 * level 1 to 7. onCreate wires the views, starts a banner ad, prepares an interstitial, and starts
 * a MapIndexLoader only when a network is available. Tapping a town hall tile highlights that tile
 * and calls the static filterRecords, which rebuilds MapIndexLoader.builderBaseItems from
 * builderBaseEntries and swaps the list adapter. Leaving through the back key or back icon first
 * loads the interstitial, and finish() runs only from its callbacks.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;
import com.mellaren.sp29apps.clans.coc.maps.Custom.NetworkUtils;
import com.mellaren.sp29apps.clans.coc.maps.adapter.MapListAdapter;
import com.mellaren.sp29apps.clans.coc.maps.loader.MapIndexLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class BuilderBaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so the static filterRecords can reach the list and the empty-state text; onCreate
     * overwrites them each time the activity is created.
     */
    public static RecyclerView recordsList;
    public static TextView noRecordsView;
    /**
     * appContext and activity both point to the current instance; the drawables, the adapter and
     * the loader dialog all use them as their Context.
     */
    static Context appContext;
    private static Activity activity;
    /**
     * Built once in onCreate and reused for both the banner and the interstitial load.
     */
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    private TextView toolbarTitle;
    private ImageView backButton;
    private ImageView rateAppButton;
    private LinearLayout townHall7Layout;
    private LinearLayout townHall6Layout;
    private LinearLayout townHall5Layout;
    private LinearLayout townHall4Layout;
    private LinearLayout townHall3Layout;
    private LinearLayout townHall2Layout;
    private LinearLayout townHall1Layout;
    private ImageView townHall7Image;
    private ImageView townHall6Image;
    private ImageView townHall5Image;
    private ImageView townHall4Image;
    private ImageView townHall3Image;
    private ImageView townHall2Image;
    private ImageView townHall1Image;

    /**
     * Rebuilds builderBaseItems from builderBaseEntries, keeping entries whose town hall level
     * equals townHallLevel ignoring case. Must run after onCreate has set activity, recordsList and
     * noRecordsView, or the static references are null.
     */
    public static void filterRecords(String townHallLevel) {
        // Clearing first keeps repeated taps from piling matches onto the previous filter's
        // results.
        MapIndexLoader.builderBaseItems.clear();
        for (int index = 0; index < MapIndexLoader.builderBaseEntries.size(); index++) {
            // For a level of "5", only entries whose getTownHallLevel() is "5" are kept, compared
            // ignoring case, in the order of builderBaseEntries.
            if (MapIndexLoader.builderBaseEntries.get(index).getTownHallLevel().equalsIgnoreCase(townHallLevel)) {
                MapIndexLoader.builderBaseItems.add(MapIndexLoader.builderBaseEntries.get(index));
            }
        }
        // With no matches the old adapter is left attached and only hidden, and the no-records
        // text is shown instead.
        if (MapIndexLoader.builderBaseItems.size() > 0) {
            // A new adapter is built over the shared builderBaseItems list on every filter that
            // has at least one match.
            MapIndexLoader.builderBaseAdapter = new MapListAdapter(activity, MapIndexLoader.builderBaseItems);
            recordsList.setAdapter(MapIndexLoader.builderBaseAdapter);
            recordsList.setVisibility(View.VISIBLE);
            noRecordsView.setVisibility(View.GONE);
        } else {
            recordsList.setVisibility(View.GONE);
            noRecordsView.setVisibility(View.VISIBLE);
        }
    }

    private void showInterstitialThenFinish() {
        // The loader dialog covers the wait for the ad; dismissDialog removes it in both the
        // loaded and the failed callbacks.
        AppConfig.showLoader(appContext);

        interstitialAd.loadAd(adRequest);
        // The listener decides how the activity ends. On load the ad is shown and finish waits for
        // it to close. On failure the activity finishes at once.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissDialog();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                dismissDialog();
                // Without this finish, a failed ad would leave the user unable to exit.
                finish();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });
    }

    private void dismissDialog() {
        // Checking for null and isShowing means the call does nothing when no loader dialog is up.
        if (AppConfig.loaderDialog != null && AppConfig.loaderDialog.isShowing()) {
            AppConfig.loaderDialog.dismiss();
        }
    }

    /**
     * Clears the highlight on all seven tiles so that only the one tapped next ends up
     * highlighted.
     */
    private void resetTownHallSelection() {
        townHall7Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_white));
        townHall6Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_white));
        townHall5Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_white));
        townHall4Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_white));
        townHall3Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_white));
        townHall2Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_white));
        townHall1Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_white));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only through the interstitial
        // callbacks.
        showInterstitialThenFinish();
    }

    @Override
    public void onClick(View view) {
        // Defaults to "7" because the town hall 7 case leaves townHallLevel unchanged.
        String townHallLevel = "7";
        switch (view.getId()) {
            case R.id.TownHall_7_layout:
                resetTownHallSelection();
                // setBackground exists only from API 16 (Jelly Bean), so older devices fall back
                // to setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall7Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                } else {
                    townHall7Image.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                }
                break;
            case R.id.TownHall_6_layout:
                resetTownHallSelection();
                townHallLevel = "6";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall6Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                } else {
                    townHall6Image.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                }
                break;
            case R.id.TownHall_5_layout:
                resetTownHallSelection();
                townHallLevel = "5";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall5Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                } else {
                    townHall5Image.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                }
                break;
            case R.id.TownHall_4_layout:
                resetTownHallSelection();
                townHallLevel = "4";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall4Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                } else {
                    townHall4Image.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                }
                break;
            case R.id.TownHall_3_layout:
                resetTownHallSelection();
                townHallLevel = "3";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall3Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                } else {
                    townHall3Image.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                }
                break;
            case R.id.TownHall_2_layout:
                resetTownHallSelection();
                townHallLevel = "2";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall2Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                } else {
                    townHall2Image.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                }
                break;
            case R.id.TownHall_1_layout:
                resetTownHallSelection();
                townHallLevel = "1";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall1Image.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                } else {
                    townHall1Image.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_img_select));
                }
                break;
            case R.id.ic_back:
                showInterstitialThenFinish();
                // Returning here skips the filterRecords call below, because the back icon does
                // not change the filter.
                return;
            case R.id.rate_app:
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the app's own store listing, built from getPackageName(), in whatever app
                // handles ACTION_VIEW for that URL.
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rateIntent);
                return;
            default:
                // Clicks from any other view are ignored.
                return;
        }
        // Reached only from the town hall cases, each of which set townHallLevel to its level.
        BuilderBaseActivity.filterRecords(townHallLevel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or the lookups would
        // find nothing.
        setContentView(R.layout.activity_builderbase_layout);
        // These statics are set before the loader starts, so anything that reads them during the
        // load sees this instance.
        activity = this;
        appContext = this;

        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        AdView adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        // The interstitial only gets its unit id here; it is not loaded until the user tries to
        // leave.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_builderbase_ad_unit_id));

        toolbarTitle = (TextView) findViewById(R.id.toolbar);
        Typeface titleFont = toolbarTitle.getTypeface();
        // Reuses the current typeface so the font family stays the same and only the bold style is
        // added.
        toolbarTitle.setTypeface(titleFont, Typeface.BOLD);
        backButton = (ImageView) findViewById(R.id.ic_back);
        rateAppButton = (ImageView) findViewById(R.id.rate_app);

        // Town hall layouts
        townHall7Layout = (LinearLayout) findViewById(R.id.TownHall_7_layout);
        townHall6Layout = (LinearLayout) findViewById(R.id.TownHall_6_layout);
        townHall5Layout = (LinearLayout) findViewById(R.id.TownHall_5_layout);
        townHall4Layout = (LinearLayout) findViewById(R.id.TownHall_4_layout);
        townHall3Layout = (LinearLayout) findViewById(R.id.TownHall_3_layout);
        townHall2Layout = (LinearLayout) findViewById(R.id.TownHall_2_layout);
        townHall1Layout = (LinearLayout) findViewById(R.id.TownHall_1_layout);

        // Town hall images
        townHall7Image = (ImageView) findViewById(R.id.TownHall_7_img);
        townHall6Image = (ImageView) findViewById(R.id.TownHall_6_img);
        townHall5Image = (ImageView) findViewById(R.id.TownHall_5_img);
        townHall4Image = (ImageView) findViewById(R.id.TownHall_4_img);
        townHall3Image = (ImageView) findViewById(R.id.TownHall_3_img);
        townHall2Image = (ImageView) findViewById(R.id.TownHall_2_img);
        townHall1Image = (ImageView) findViewById(R.id.TownHall_1_img);

        // Records
        noRecordsView = (TextView) findViewById(R.id.No_Records_Found);
        recordsList = (RecyclerView) findViewById(R.id.Funny_Records);
        // The grid has two columns.
        LayoutManager layoutManager = new GridLayoutManager(activity, 2);
        // setHasFixedSize tells RecyclerView that adapter changes never alter its own size, which
        // lets it skip re-measuring.
        recordsList.setHasFixedSize(true);
        recordsList.setLayoutManager(layoutManager);

        // When offline, only an alert is shown and no loader is started.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppConfig.showAlert(activity, getResources().getString(R.string.no_internet_connection));
        } else {
            MapIndexLoader builderBaseDataExecuter = new MapIndexLoader(activity);
            // The loader is given the builderbase string resource as its argument.
            builderBaseDataExecuter.execute(getResources().getString(R.string.builderbase));
        }

        // Every button and tile routes to this activity's onClick, which tells them apart by view
        // id.
        rateAppButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        townHall7Layout.setOnClickListener(this);
        townHall6Layout.setOnClickListener(this);
        townHall5Layout.setOnClickListener(this);
        townHall4Layout.setOnClickListener(this);
        townHall3Layout.setOnClickListener(this);
        townHall2Layout.setOnClickListener(this);
        townHall1Layout.setOnClickListener(this);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only once an ad has loaded, and is removed from the
                // layout when loading fails.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        AppConfig.checkRateDialog(appContext);
    }
}
