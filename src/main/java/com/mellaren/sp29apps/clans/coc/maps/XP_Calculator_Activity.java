/*
 * Shows an XP calculator screen. A seek bar picks a level, and three text views show that level,
 * the XP for that level's step and the cumulative XP up to it. Both the back icon and the system
 * back key go through showInterstitialAd. That method shows AppConfig's shared loader, loads an
 * interstitial and finishes the activity only after that ad fails or is closed. A banner ad loads
 * on creation, onResume runs AppConfig.checkRateDialog on each resume, and the menu offers rate
 * and share actions.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class XP_Calculator_Activity extends AppCompatActivity{

    private TextView levelUpText, totalXpText, requireXpText;
    private TextView toolbarText;
    private ImageView backIcon, rateIcon;

    private SeekBar levelSeekBar;

    InterstitialAd interstitialAd;
    AdRequest adRequest;

    /**
     * Set in onCreate to this instance. showInterstitialAd and onResume read it.
     */
    Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xp_calculator);
        appContext =this;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        // The banner starts loading here. Its listener, attached below, makes it visible on load
        // and sets it to GONE on failure so it takes no space.
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial gets its unit id here, but it loads only when showInterstitialAd runs,
        // reusing the banner's adRequest.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_xp_ad_unit_id));

        toolbarText = (TextView)findViewById(R.id.toolbar);
        levelUpText = (TextView)findViewById(R.id.level_up_txt);
        totalXpText = (TextView)findViewById(R.id.total_xp_txt);
        requireXpText = (TextView)findViewById(R.id.require_xp_txt);

        toolbarText.setTypeface(toolbarText.getTypeface(),Typeface.BOLD);

        backIcon = (ImageView)findViewById(R.id.ic_back);
        rateIcon = (ImageView)findViewById(R.id.rate_app);

        levelSeekBar = (SeekBar)findViewById(R.id.level_seekbar);
        Typeface tf = Typeface.createFromAsset(getAssets(), "impact.ttf");
        levelUpText.setTypeface(tf);
        requireXpText.setTypeface(tf);
        totalXpText.setTypeface(tf);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner ad loaded: show it
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The banner ad failed to load: hide it
                mAdView.setVisibility(View.GONE);
            }
        });

        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int nextLevelReqXp = -1;
                int totalReqXp = 0;

                // Levels 0 and 1 both need 0 XP for their step. Above that, each step costs 50 XP
                // more than the one before, as (progress - 1) * 50; for progress 4 that is 150.
                if (progress == 0) {
                    nextLevelReqXp = 0;
                } else {
                    nextLevelReqXp = (progress-1)*50;
                }

                // The loop sums every step from 1 to progress, giving 50 * p * (p - 1) / 2; for
                // progress 4 that is 0 + 50 + 100 + 150 = 300 XP.
                for (int i=1;i<=progress;i++){
                    totalReqXp = totalReqXp + ((i-1)*50);
                }

                // Concatenating with "" turns the ints into strings, because passing a bare int to
                // setText would be read as a string resource id.
                levelUpText.setText(""+progress);
                requireXpText.setText(""+nextLevelReqXp+" XP");
                totalXpText.setText(""+totalReqXp+" XP");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon takes the same path as onBackPressed, so the tap does not close
                // the activity itself.
                showInterstitialAd();
            }
        });

        rateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The rate icon opens the store's web page directly, unlike AppConfig's rate
                // dialog, which first tries the market: scheme.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the activity directly; the
        // interstitial listener finishes it.
        showInterstitialAd();
    }

    /**
     * The loader is shown before the request and dismissed by onAdLoaded or onAdFailedToLoad.
     * finish() runs only in onAdFailedToLoad and onAdClosed, so both back paths wait on those.
     */
    private void showInterstitialAd() {
        AppConfig.showLoader(appContext);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                dismissLoader();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);

                dismissLoader();
                finish();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });
    }

    /**
     * Closes AppConfig's static loader only if it exists and is still showing, so a repeated call,
     * or a call before any loader was made, does nothing.
     */
    private void dismissLoader() {
        if (AppConfig.loaderDialog != null && AppConfig.loaderDialog.isShowing()) {
            AppConfig.loaderDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rate_share_menu, menu);
        MenuItem item = menu.findItem(R.id.rate_app);
        // mutate() gives this menu icon its own drawable state, so the white tint does not carry
        // over to other users of the same drawable.
        item.getIcon().mutate().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;
        if (id == R.id.rate_app) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
            startActivity(intent);
            return true;
        } else if (id == R.id.share_app){
            // Sends text with the store link through a chooser, so the user picks the receiving
            // app each time.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,"Hey check out COC Maps at: https://play.google.com/store/apps/details?id="+getPackageName());
            sendIntent.setType("text/plain");

            Intent shareIntent = Intent.createChooser(sendIntent, "choose one");
            startActivity(shareIntent);
            return true;
        } return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // appContext was set to this activity in onCreate, which runs before the first onResume,
        // so the rate check gets an Activity context and can show its dialog over this screen.
        AppConfig.checkRateDialog(appContext);
    }
}
