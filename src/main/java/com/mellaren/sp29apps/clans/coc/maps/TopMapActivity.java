/*
 * Shows a two-column grid of top-ranked base maps, filtered by town-hall level and map type.
 * onCreate finds the views and sets up the banner and the interstitial ad. If the network is
 * available, it also starts MapIndexLoader with the topmap string resource. Taps on the eleven
 * town-hall tiles or the four type labels update the static filters townHallLevel and mapType, and
 * then call refreshMapList. refreshMapList copies the matching entries from
 * MapIndexLoader.topMapEntries into topMapItems and binds them to the grid. Back presses and the
 * back icon both leave through the interstitial's listener rather than finishing directly.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;
import com.mellaren.sp29apps.clans.coc.maps.Custom.NetworkUtils;
import com.mellaren.sp29apps.clans.coc.maps.adapter.NumberedMapAdapter;
import com.mellaren.sp29apps.clans.coc.maps.loader.MapIndexLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Registers itself as the single click listener for every tappable view, so onClick tells the
 * views apart by their id.
 */
public class TopMapActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so that the static refreshMapList can pass it to the adapter; onCreate assigns it,
     * and resetTownHallSelection and onClick also use it to load drawables.
     */
    private static Activity hostActivity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    /**
     * Set to the same instance as hostActivity in onCreate; it is passed to the loader dialog and
     * the rate dialog helpers.
     */
    static Context appContext;
    /**
     * The default filters are "11" and "war". Because they are static, they keep their last values
     * across instances of the screen, and refreshMapList compares them case-insensitively.
     */
    public static String townHallLevel = "11";
    public static String mapType = "war";
    private TextView toolbarTitle;
    private ImageView backButton;
    private ImageView rateAppButton;
    private LinearLayout townHall11Layout;
    private LinearLayout townHall10Layout;
    private LinearLayout townHall9Layout;
    private LinearLayout townHall8Layout;
    private LinearLayout townHall7Layout;
    private LinearLayout townHall6Layout;
    private LinearLayout townHall5Layout;
    private LinearLayout townHall4Layout;
    private LinearLayout townHall3Layout;
    private LinearLayout townHall2Layout;
    private LinearLayout townHall1Layout;
    private ImageView townHall11Img;
    private ImageView townHall10Img;
    private ImageView townHall9Img;
    private ImageView townHall8Img;
    private ImageView townHall7Img;
    private ImageView townHall6Img;
    private ImageView townHall5Img;
    private ImageView townHall4Img;
    private ImageView townHall3Img;
    private ImageView townHall2Img;
    private ImageView townHall1Img;
    private TextView warText;
    private TextView trophyText;
    private TextView farmingText;
    private TextView hybridText;
    /**
     * Public static so that refreshMapList can reach these views without an instance; onCreate
     * must have assigned them before that method runs.
     */
    public static TextView noRecordsText;
    public static RecyclerView mapRecyclerView;
    
    /**
     * Rebuilds the visible list from scratch. It keeps each entry whose town-hall level and map
     * type both match the current filters. For example, with "11" and "war", an entry with level
     * "11" and type "War" is kept, while an entry with level "10" and type "war" is dropped.
     */
    public static void refreshMapList() {
        // topMapItems is a shared list that is refilled in place, so clearing it first stops the
        // results of an earlier filter from piling up.
        MapIndexLoader.topMapItems.clear();

        for (int index = 0; index < MapIndexLoader.topMapEntries.size(); index++) {
            if (MapIndexLoader.topMapEntries.get(index).getTownHallLevel().equalsIgnoreCase(townHallLevel) &&
                    MapIndexLoader.topMapEntries.get(index).getMapType().equalsIgnoreCase(mapType)) {
                MapIndexLoader.topMapItems.add(MapIndexLoader.topMapEntries.get(index));
            }
        }
        // A fresh adapter is built over the same shared list each time, and the grid is made
        // visible in place of the no-records text.
        if (MapIndexLoader.topMapItems.size() > 0) {
            MapIndexLoader.topMapAdapter = new NumberedMapAdapter(hostActivity, MapIndexLoader.topMapItems);
            mapRecyclerView.setAdapter(MapIndexLoader.topMapAdapter);
            mapRecyclerView.setVisibility(View.VISIBLE);
            noRecordsText.setVisibility(View.GONE);
        } else {
            // An empty result, including the case where topMapEntries has not been filled yet,
            // hides the grid and shows the no-records message.
            mapRecyclerView.setVisibility(View.GONE);
            noRecordsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads an interstitial and leaves the screen through its listener. The activity only finishes
     * in the load-failure path or in onAdClosed(), so back stays blocked while the ad loads.
     */
    private void showInterstitialAd() {
        // Shows the shared loader dialog until the ad either loads or fails; dismissLoadingDialog
        // closes it in both of those callbacks.
        AppConfig.showLoader(appContext);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissLoadingDialog();
                // The ad is shown only once it has loaded. The screen closes later, in onAdClosed.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                dismissLoadingDialog();
                // A failed load still leaves the screen, so the user is never stuck when no ad is
                // available.
                finish();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing a shown interstitial is the normal way out of the screen.
                finish();
            }
        });
    }

    private void dismissLoadingDialog() {
        // The null and isShowing checks make this a no-op when the dialog was never created or has
        // already been dismissed.
        if (AppConfig.loaderDialog != null && AppConfig.loaderDialog.isShowing()) {
            AppConfig.loaderDialog.dismiss();
        }
    }

    /**
     * Clears every town-hall tile back to the plain background, so that after onClick highlights
     * one tile, exactly one is marked.
     */
    private void resetTownHallSelection() {
        townHall11Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
        townHall10Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
        townHall9Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
        townHall8Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
        townHall7Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
        townHall6Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
        townHall5Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
        townHall4Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
        townHall3Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
        townHall2Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
        townHall1Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_white));
    }

    /**
     * Unselected type labels use colorPrimaryDark; onClick then gives the tapped label
     * colorPrimary.
     */
    private void resetTypeSelection() {
        warText.setBackgroundResource(R.color.colorPrimaryDark);
        trophyText.setBackgroundResource(R.color.colorPrimaryDark);
        farmingText.setBackgroundResource(R.color.colorPrimaryDark);
        hybridText.setBackgroundResource(R.color.colorPrimaryDark);
    }

    @Override
    public void onBackPressed() {
        showInterstitialAd();
    }

    @Override
    public void onClick(View view) {
        // Empty strings mean "no filter change". The back and rate cases leave both empty, so no
        // refresh follows them.
        String currentMapType = "";
        String currentTownHall = "";

        switch (view.getId()) {
            case R.id.ic_back:
                showInterstitialAd();
                break;

            case R.id.rate_app:
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's store page, built from the running package name, with a generic
                // VIEW intent.
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rateIntent);
                break;

            case R.id.TownHall_11_layout:
                resetTownHallSelection();
                // View.setBackground exists only from API 16 (JELLY_BEAN) onward, so older devices
                // fall back to setBackgroundDrawable. Every town-hall case repeats this branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall11Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall11Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                // The level is kept as a string because refreshMapList compares it as text against
                // each entry's town-hall level.
                currentTownHall = "11";
                break;

            case R.id.TownHall_10_layout:
                resetTownHallSelection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall10Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall10Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                currentTownHall = "10";
                break;

            case R.id.TownHall_9_layout:
                resetTownHallSelection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall9Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall9Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                currentTownHall = "9";
                break;

            case R.id.TownHall_8_layout:
                resetTownHallSelection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall8Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall8Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                currentTownHall = "8";
                break;

            case R.id.TownHall_7_layout:
                resetTownHallSelection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall7Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall7Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                currentTownHall = "7";
                break;

            case R.id.TownHall_6_layout:
                resetTownHallSelection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall6Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall6Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                currentTownHall = "6";
                break;

            case R.id.TownHall_5_layout:
                resetTownHallSelection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall5Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall5Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                currentTownHall = "5";
                break;

            case R.id.TownHall_4_layout:
                resetTownHallSelection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall4Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall4Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                currentTownHall = "4";
                break;

            case R.id.TownHall_3_layout:
                resetTownHallSelection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall3Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall3Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                currentTownHall = "3";
                break;

            case R.id.TownHall_2_layout:
                resetTownHallSelection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall2Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall2Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                currentTownHall = "2";
                break;

            case R.id.TownHall_1_layout:
                resetTownHallSelection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    townHall1Img.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                } else {
                    townHall1Img.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.bg_img_select));
                }
                currentTownHall = "1";
                break;

            case R.id.War_txt:
                resetTypeSelection();
                warText.setBackgroundResource(R.color.colorPrimary);
                // The type strings set here are the values matched, ignoring case, against each
                // entry's map type.
                currentMapType = "war";
                break;

            case R.id.Trophy_txt:
                resetTypeSelection();
                trophyText.setBackgroundResource(R.color.colorPrimary);
                currentMapType = "trophy";
                break;

            case R.id.Farming_txt:
                resetTypeSelection();
                farmingText.setBackgroundResource(R.color.colorPrimary);
                currentMapType = "farming";
                break;

            case R.id.Hybrid_txt:
                resetTypeSelection();
                hybridText.setBackgroundResource(R.color.colorPrimary);
                currentMapType = "hybrid";
                break;
        }

        // A single tap sets at most one of the two locals. Tapping Trophy, for example, leaves
        // currentTownHall empty, so only mapType becomes "trophy" and townHallLevel keeps its
        // previous value, such as "11", before the list is refreshed.
        if (!currentTownHall.isEmpty()) {
            townHallLevel = currentTownHall;
            refreshMapList();
        } else if (!currentMapType.isEmpty()) {
            mapType = currentMapType;
            refreshMapList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topmap_layout);

        // These statics must be set before any click or refresh runs, because refreshMapList and
        // the selection helpers read hostActivity.
        hostActivity = TopMapActivity.this;
        appContext = hostActivity;

        // Initializes the ads SDK with the app id before either ad view requests an ad.
        MobileAds.initialize(this, this.getResources().getString(R.string.app_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // This one request object is reused for the banner here and later for the interstitial in
        // showInterstitialAd.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial is only configured here; it is not loaded until the user tries to
        // leave.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getResources().getString(R.string.interstitial_topmap_ad_unit_id));
        toolbarTitle = (TextView) findViewById(R.id.toolbar);
        // change text to bold
        toolbarTitle.setTypeface(toolbarTitle.getTypeface(), Typeface.BOLD);
        backButton = (ImageView) findViewById(R.id.ic_back);
        rateAppButton = (ImageView) findViewById(R.id.rate_app);
        townHall11Layout = (LinearLayout) findViewById(R.id.TownHall_11_layout);
        townHall10Layout = (LinearLayout) findViewById(R.id.TownHall_10_layout);
        townHall9Layout = (LinearLayout) findViewById(R.id.TownHall_9_layout);
        townHall8Layout = (LinearLayout) findViewById(R.id.TownHall_8_layout);
        townHall7Layout = (LinearLayout) findViewById(R.id.TownHall_7_layout);
        townHall6Layout = (LinearLayout) findViewById(R.id.TownHall_6_layout);
        townHall5Layout = (LinearLayout) findViewById(R.id.TownHall_5_layout);
        townHall4Layout = (LinearLayout) findViewById(R.id.TownHall_4_layout);
        townHall3Layout = (LinearLayout) findViewById(R.id.TownHall_3_layout);
        townHall2Layout = (LinearLayout) findViewById(R.id.TownHall_2_layout);
        townHall1Layout = (LinearLayout) findViewById(R.id.TownHall_1_layout);
        townHall11Img = (ImageView) findViewById(R.id.TownHall_11_img);
        townHall10Img = (ImageView) findViewById(R.id.TownHall_10_img);
        townHall9Img = (ImageView) findViewById(R.id.TownHall_9_img);
        townHall8Img = (ImageView) findViewById(R.id.TownHall_8_img);
        townHall7Img = (ImageView) findViewById(R.id.TownHall_7_img);
        townHall6Img = (ImageView) findViewById(R.id.TownHall_6_img);
        townHall5Img = (ImageView) findViewById(R.id.TownHall_5_img);
        townHall4Img = (ImageView) findViewById(R.id.TownHall_4_img);
        townHall3Img = (ImageView) findViewById(R.id.TownHall_3_img);
        townHall2Img = (ImageView) findViewById(R.id.TownHall_2_img);
        townHall1Img = (ImageView) findViewById(R.id.TownHall_1_img);
        warText = (TextView) findViewById(R.id.War_txt);
        trophyText = (TextView) findViewById(R.id.Trophy_txt);
        farmingText = (TextView) findViewById(R.id.Farming_txt);
        hybridText = (TextView) findViewById(R.id.Hybrid_txt);
        noRecordsText = (TextView) findViewById(R.id.No_Records_Found);

        mapRecyclerView = (RecyclerView) findViewById(R.id.Funny_Records);
        // Lays the map cards out in two columns; setHasFixedSize tells RecyclerView that item
        // changes will not change its own size.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(hostActivity, 2);
        mapRecyclerView.setHasFixedSize(true);
        mapRecyclerView.setLayoutManager(mLayoutManager);

        // Without a network, only an alert is shown and the loader is never started, so
        // topMapEntries is not filled by this screen.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppConfig.showAlert(hostActivity, this.getResources().getString(R.string.no_internet_connection));
        } else {
            // Starts the loader with the topmap string resource as its argument, passing the
            // activity to its constructor.
            final MapIndexLoader bgTask = new MapIndexLoader(hostActivity);
            bgTask.execute(this.getResources().getString(R.string.topmap));
        }

        // Listeners are attached only after every view has been found, so onClick never sees a
        // field that is still unassigned.
        rateAppButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        townHall11Layout.setOnClickListener(this);
        townHall10Layout.setOnClickListener(this);
        townHall9Layout.setOnClickListener(this);
        townHall8Layout.setOnClickListener(this);
        townHall7Layout.setOnClickListener(this);
        townHall6Layout.setOnClickListener(this);
        townHall5Layout.setOnClickListener(this);
        townHall4Layout.setOnClickListener(this);
        townHall3Layout.setOnClickListener(this);
        townHall2Layout.setOnClickListener(this);
        townHall1Layout.setOnClickListener(this);
        warText.setOnClickListener(this);
        trophyText.setOnClickListener(this);
        farmingText.setOnClickListener(this);
        hybridText.setOnClickListener(this);

        // The banner stays visible only after a successful load and collapses with GONE on
        // failure, so it takes no space when there is no ad.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so the rate-dialog helper is asked again each
        // time the screen returns to the foreground.
        AppConfig.checkRateDialog(appContext);
    }
}
