/*
 * Shows a two-column grid of funny map entries, loaded by a MapIndexLoader only when a network is
 * available, with a banner ad and the store-rating prompt on resume. Leaving through the back key
 * or the back icon goes through showInterstitialThenFinish, which loads an interstitial and
 * finishes the activity only from its closed or failed callback.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;
import com.mellaren.sp29apps.clans.coc.maps.Custom.NetworkUtils;
import com.mellaren.sp29apps.clans.coc.maps.loader.MapIndexLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class FunnyActivity extends AppCompatActivity {

    /**
     * Public static, so code outside this class can reach the list and its empty-state text; each
     * onCreate replaces them with the new instance's views.
     */
    public static RecyclerView recordsList;
    public static TextView noRecordsView;
    static Context appContext;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    private TextView toolbarTitle;
    private ImageView backButton;
    private ImageView rateAppButton;

    private void showInterstitialThenFinish() {
        // The loader dialog stays up until the interstitial either loads or fails.
        AppConfig.showLoader(appContext);

        interstitialAd.loadAd(adRequest);
        // When the ad loads it is shown, and finish waits for it to close. When it fails to load,
        // the activity finishes right away.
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
        if (AppConfig.loaderDialog != null && AppConfig.loaderDialog.isShowing()) {
            AppConfig.loaderDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving depends on the interstitial callbacks.
        showInterstitialThenFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_layout);
        appContext = this;

        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        AdView adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_funny_ad_unit_id));

        toolbarTitle = (TextView) findViewById(R.id.toolbar);
        Typeface titleFont = toolbarTitle.getTypeface();
        toolbarTitle.setTypeface(titleFont, Typeface.BOLD);
        backButton = (ImageView) findViewById(R.id.ic_back);
        rateAppButton = (ImageView) findViewById(R.id.rate_app);

        // Records
        noRecordsView = (TextView) findViewById(R.id.No_Records_Found);
        recordsList = (RecyclerView) findViewById(R.id.Funny_Records);
        LayoutManager layoutManager = new GridLayoutManager(this, 2);
        recordsList.setHasFixedSize(true);
        recordsList.setLayoutManager(layoutManager);

        // When offline, only an alert is shown and no loader is started.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppConfig.showAlert(this, getResources().getString(R.string.no_internet_connection));
        } else {
            MapIndexLoader funnyDataExecuter = new MapIndexLoader(this);
            // The loader is given the funny string resource as its argument.
            funnyDataExecuter.execute(getResources().getString(R.string.funny));
        }

        // The banner is shown when an ad loads and removed from the layout when loading fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });

        // The back icon takes the same interstitial-then-finish path as the back key.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showInterstitialThenFinish();
            }
        });

        rateAppButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                // Opens this package's store listing through any app that handles ACTION_VIEW.
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rateIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.checkRateDialog(appContext);
    }
}
