/*
 * Runs the home screen: a banner ad, a navigation drawer and four content tiles, each of which
 * leads to a feature screen through a shared interstitial ad. onCreate wires every tile, drawer
 * row and toolbar icon to this class's onClick. onClick closes the drawer and then, by view id,
 * calls an open* method, starts a store or mail intent, or reopens the drawer. At startup
 * initPushNotifications subscribes to a messaging topic and, once a push token exists, reports the
 * token, device id and notification permission to a remote endpoint through registerUser. The
 * static currentActivity and appContext fields are set in onCreate and read later by ad callbacks,
 * the delayed registration task and the static rateApp and sendFeedback.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;
import com.mellaren.sp29apps.clans.coc.maps.Custom.MyFirebaseInstanceIDService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate. rateApp and sendFeedback are static and have no instance of their own, so
     * they reach the activity only through this field and depend on onCreate having run first.
     */
    private static Activity currentActivity;
    /**
     * Also set in onCreate. It is passed to AppConfig.showLoader and to NotificationManagerCompat
     * in the delayed registration task.
     */
    static Context appContext;
    private DrawerLayout drawerLayout;
    /**
     * The four content tiles on the main screen. Each has a matching drawer row in the menu
     * layouts below, and both open the same screen.
     */
    private RelativeLayout topMapLayout, funnyLayout, builderBaseLayout, xpCalculatorLayout;
    private LinearLayout homeMenuLayout, topMapMenuLayout, funnyMenuLayout, builderBaseMenuLayout, xpCalculatorMenuLayout, rateUsMenuLayout, feedbackMenuLayout;
    private TextView toolbarTitle;
    private ImageView rateAppIcon, menuIcon;

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Starts empty and is overwritten in initPushNotifications with whatever getToken returns,
     * which may be null when no token exists yet.
     */
    String pushToken = "";
    String logTag = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        currentActivity = this;
        appContext = this;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        // Load the banner ad.
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        // This single request object is reused by the banner and by every interstitial load in the
        // open* methods.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Every open* method calls loadAd(adRequest) and setAdListener(listener) on this one instance rather than
        // creating its own.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_main_ad_unit_id));

        // Called before any view is bound. It only subscribes, starts a service or posts a delayed
        // task, so it needs none of the views.
        initPushNotifications();

        rateAppIcon = (ImageView) findViewById(R.id.rate_app);
        menuIcon = (ImageView) findViewById(R.id.ic_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Registered as a drawer listener and synced once, so its indicator matches the drawer's
        // initial closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // The menu rows are looked up within the drawer's own view tree.
        homeMenuLayout = (LinearLayout) navigationView.findViewById(R.id.Menu_Home_layout);
        topMapMenuLayout = (LinearLayout) navigationView.findViewById(R.id.Menu_Top_Map_Layout);
        funnyMenuLayout = (LinearLayout) navigationView.findViewById(R.id.Menu_Funny_layout);
        builderBaseMenuLayout = (LinearLayout) navigationView.findViewById(R.id.Menu_Builder_Base_layout);
        xpCalculatorMenuLayout = (LinearLayout) navigationView.findViewById(R.id.Menu_XP_Calculator_layout);
        rateUsMenuLayout = (LinearLayout) navigationView.findViewById(R.id.Menu_Rate_Us_layout);
        feedbackMenuLayout = (LinearLayout) navigationView.findViewById(R.id.Menu_Feedback_layout);

        // The view with id toolbar is cast to a TextView and used as the title. Passing its
        // current typeface keeps the font family and only adds bold.
        toolbarTitle = (TextView) findViewById(R.id.toolbar);
        toolbarTitle.setTypeface(toolbarTitle.getTypeface(), Typeface.BOLD);

        topMapLayout = (RelativeLayout) findViewById(R.id.Top_Map_Layout);
        funnyLayout = (RelativeLayout) findViewById(R.id.Funny_Layout);
        builderBaseLayout = (RelativeLayout) findViewById(R.id.Builder_Base_Layout);
        xpCalculatorLayout = (RelativeLayout) findViewById(R.id.XP_Calculator_Layout);

        // Every clickable view routes to this activity's onClick, which tells them apart by id.
        rateAppIcon.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        homeMenuLayout.setOnClickListener(this);
        topMapMenuLayout.setOnClickListener(this);
        funnyMenuLayout.setOnClickListener(this);
        builderBaseMenuLayout.setOnClickListener(this);
        xpCalculatorMenuLayout.setOnClickListener(this);
        rateUsMenuLayout.setOnClickListener(this);
        feedbackMenuLayout.setOnClickListener(this);

        topMapLayout.setOnClickListener(this);
        funnyLayout.setOnClickListener(this);
        builderBaseLayout.setOnClickListener(this);
        xpCalculatorLayout.setOnClickListener(this);

        // onAdLoaded shows the banner and onAdFailedToLoad hides it, so the
        // layout has no empty ad slot.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends one asynchronous GET that registers this device for pushes. The request carries the
     * tag add, the push token, the device id, this app's package, a fixed account name and a
     * status of "1" or "0". Failures are only logged. A success body is parsed inside a try, so a
     * malformed body is logged rather than thrown.
     */
    private void registerUser(String pushToken, String androidID, String allow) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tag", "add");
        params.put("token", pushToken);
        params.put("deviceID", androidID);
        params.put("package", getPackageName());
        params.put("account", "sampleapps");
        params.put("status", allow);
        Log.e(logTag, "URL:https://api.appstudio.example/android_app/ads/user.php?" + params);
        client.get(this, "https://api.appstudio.example/android_app/ads/user.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e(logTag, "onFailure", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e(logTag, "onSuccess--====>" + response);
                    // The response is parsed again from its string form. getString throws a
                    // JSONException when the body has no status field, and the catch below logs
                    // it.
                    JSONObject responseJson = new JSONObject("" + response);
                    if (responseJson.getString("status").equals("200")) {

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(logTag, "Exception error : " + ex.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Subscribes to the news topic, then branches on whether a push token is already available.
     * Without a token it starts MyFirebaseInstanceIDService, and no registration happens here.
     * With a token, registration waits 2000 ms on a Handler created on the main thread. It is
     * skipped entirely if no network is active when that delay ends.
     */
    private void initPushNotifications() {
        String TOPIC = "news";
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC);
        Log.d("AndroidBash", "Subscribed");
        pushToken = FirebaseInstanceId.getInstance().getToken();

        if (pushToken == null || pushToken.equals("")) {
            Intent intent = new Intent(MainActivity.this, MyFirebaseInstanceIDService.class);
            startService(intent);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isNetworkAvailable() == true) {
                        Log.e("AndroidBash", "token : " + pushToken);
                        // ANDROID_ID is sent as the deviceID parameter.
                        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        Log.e("AndroidBash", "android_id : " + android_id);

                        // The status that is sent reflects whether the user currently allows this
                        // app's notifications: "1" when enabled, "0" when blocked.
                        if (NotificationManagerCompat.from(appContext).areNotificationsEnabled())
                            registerUser(pushToken, android_id, "1");
                        else
                            registerUser(pushToken, android_id, "0");
                    }
                }
            }, 2000);
        }
    }

    /**
     * Returns true when the system reports an active network and false when getActiveNetworkInfo
     * returns null.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null ? true : false;
    }

    /**
     * Back first closes an open drawer. Otherwise it brings up the launcher and finishes this
     * activity instead of returning to any earlier screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // A CATEGORY_HOME intent shows the launcher. NEW_TASK lets that launch happen outside
            // this activity's task.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The drawer is closed on every click, including the menu icon, whose case then opens it
        // again.
        drawerLayout.closeDrawer(Gravity.START);
        switch (v.getId()) {
            case R.id.Top_Map_Layout:
                openTopMap();
                break;

            case R.id.Funny_Layout:
                openFunny();
                break;

            case R.id.Builder_Base_Layout:
                openBuilderBase();
                break;

            case R.id.XP_Calculator_Layout:
                openXpCalculator();
                break;

            case R.id.ic_menu:
                drawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.rate_app:
                // The toolbar icon opens the Play Store page for this package by web URL, while
                // the drawer's Rate Us row goes through rateApp and the market scheme.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(marketIntent);
                break;

            // Home is already showing, so this row does nothing beyond closing the drawer, which
            // happened above the switch.
            case R.id.Menu_Home_layout:
                break;

            case R.id.Menu_Top_Map_Layout:
                openTopMap();
                break;

            case R.id.Menu_Funny_layout:
                openFunny();
                break;

            case R.id.Menu_Builder_Base_layout:
                openBuilderBase();
                break;

            case R.id.Menu_XP_Calculator_layout:
                openXpCalculator();
                break;

            case R.id.Menu_Rate_Us_layout:
                rateApp();
                break;

            case R.id.Menu_Feedback_layout:
                sendFeedback();
                break;
        }
    }

    /**
     * The loader is shown before the request. onAdLoaded dismisses it and calls
     * interstitialAd.show(). onAdFailedToLoad dismisses it and opens the screen directly. onAdClosed opens
     * the screen. So the screen opens from either onAdFailedToLoad or onAdClosed.
     */
    private void openXpCalculator() {
        AppConfig.showLoader(appContext);
        interstitialAd.loadAd(adRequest);
        // This replaces any listener that an earlier open* call installed on the shared ad. Only
        // the screen named by the most recent tap is opened from these callbacks.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissLoadingDialog();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                dismissLoadingDialog();
                Intent goTo = new Intent(currentActivity, XP_Calculator_Activity.class);
                startActivity(goTo);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent goTo = new Intent(currentActivity, XP_Calculator_Activity.class);
                startActivity(goTo);
            }
        });
    }

    /**
     * Follows the same loader, load, show and open flow as openXpCalculator, but its target is
     * BuilderBaseActivity.
     */
    private void openBuilderBase() {
        AppConfig.showLoader(appContext);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissLoadingDialog();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                dismissLoadingDialog();
                Intent goTo = new Intent(currentActivity, BuilderBaseActivity.class);
                startActivity(goTo);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent goTo = new Intent(currentActivity, BuilderBaseActivity.class);
                startActivity(goTo);
            }
        });
    }

    /**
     * Follows the same loader, load, show and open flow as openXpCalculator, but its target is
     * FunnyActivity.
     */
    private void openFunny() {
        AppConfig.showLoader(appContext);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissLoadingDialog();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                dismissLoadingDialog();
                Intent goTo = new Intent(currentActivity, FunnyActivity.class);
                startActivity(goTo);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent goTo = new Intent(currentActivity, FunnyActivity.class);
                startActivity(goTo);
            }
        });
    }

    /**
     * Follows the same loader, load, show and open flow as openXpCalculator, but its target is
     * TopMapActivity.
     */
    private void openTopMap() {
        AppConfig.showLoader(appContext);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissLoadingDialog();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                dismissLoadingDialog();
                Intent goTo = new Intent(currentActivity, TopMapActivity.class);
                startActivity(goTo);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent goTo = new Intent(currentActivity, TopMapActivity.class);
                startActivity(goTo);
            }
        });
    }

    /**
     * Checks both for a loader that was never created and for one that is no longer showing, so a
     * second call in a row does nothing.
     */
    private void dismissLoadingDialog() {
        if (AppConfig.loaderDialog != null) {
            if (AppConfig.loaderDialog.isShowing()) {
                AppConfig.loaderDialog.dismiss();
            }
        }
    }

    /**
     * Opens the store listing through the market scheme. If no app can handle that intent, the
     * ActivityNotFoundException is caught and a toast is shown instead.
     */
    private static void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + currentActivity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            currentActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(currentActivity, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a mailto intent with the subject Feedback and an empty body. If no app can handle it,
     * the ActivityNotFoundException is caught and a toast is shown.
     */
    private static void sendFeedback() {
        Intent Email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@appstudio.example"));
        Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        Email.putExtra(Intent.EXTRA_TEXT, "");
        try {
            currentActivity.startActivity(Email);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(currentActivity, "Unable to find mail app", Toast.LENGTH_LONG).show();
        }
    }
}
