/*
 * Records a view, like or download of one map with the view service, then shows the returned count
 * on the detail screen and in the matching static list from MapIndexLoader. onPreExecute shows the
 * loader, opens the preferences and prepares an interstitial ad. doInBackground posts the three
 * arguments and parses the reply into rootJson. onPostExecute picks the list from the category
 * saved under LAYOUT_TAG_KEY and the item from POSITION_KEY, writes the count, and notifies that
 * list's adapter. A view never opens the detail screen directly; it always goes through
 * showInterstitialAd.
 */
package com.mellaren.sp29apps.clans.coc.maps.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;
import com.mellaren.sp29apps.clans.coc.maps.Layout_View_Activity;
import com.mellaren.sp29apps.clans.coc.maps.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class MapViewLoader extends AsyncTask<String, String, String> {
    private Activity activity;
    private SharedPreferences preferences;
    private JSONObject rootJson;
    private StringBuilder responseBuilder = new StringBuilder();
    private HttpResponse httpResponse;
    /**
     * Created in onPreExecute, but loaded only from onPostExecute after the reply has been
     * handled.
     */
    private InterstitialAd interstitialAd;
    /**
     * The request tag from params[2]. onPostExecute receives a null result, so it reads this field
     * to know which counter was updated. It is set before the network call, so it is available
     * even when the request fails.
     */
    private String tag;

    public MapViewLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both checks let the many exit paths call this more than once per run. Every call after the
     * first finds the dialog not showing and does nothing.
     */
    private void hideProgressDialog() {
        if (AppConfig.loaderDialog != null)
            if (AppConfig.loaderDialog.isShowing())
                AppConfig.loaderDialog.dismiss();
    }

    /**
     * The listener is attached after loadAd is called; the progress dialog stays visible until one
     * of these callbacks runs. A failed ad opens the detail screen at once.
     */
    private void showInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                hideProgressDialog();
                activity.startActivity(new Intent(activity, Layout_View_Activity.class));
            }

            @Override
            public void onAdLoaded() {
                hideProgressDialog();
                interstitialAd.show();
            }

            // The detail screen starts only after the user closes the ad, so it is never launched
            // while the ad is on top.
            @Override
            public void onAdClosed() {
                hideProgressDialog();
                Intent intent = new Intent(activity, Layout_View_Activity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppConfig.showLoader(activity);
        preferences = activity.getSharedPreferences(AppConfig.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The ad object is built here but stays unloaded until onPostExecute reaches a view
        // branch.
        MobileAds.initialize(activity, activity.getResources().getString(R.string.app_id));
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.Interstitial_id));
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String requestUrl = AppConfig.VIEW_URL;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(requestUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // params must hold the type, the map id and the request tag, in that order. With fewer
            // than three, an exception is thrown before the request and caught below, leaving tag
            // null, and onPostExecute then fails inside its own catch.
            nameValuePairs.add(new BasicNameValuePair("type", params[0]));
            nameValuePairs.add(new BasicNameValuePair("id1", params[1]));
            nameValuePairs.add(new BasicNameValuePair("tag", params[2]));
            tag = params[2];
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            Log.e("Url", " : WS_View => " + requestUrl + "?type=" + params[0] + "&id1=" + params[1] + "&tag=" + params[2]);
            httpResponse = httpClient.execute(httpPost);
        } catch (Exception e) {
            hideProgressDialog();
            Log.e("Fail", " : WS_View " + e);
        }
        // If the request failed, httpResponse is null and this read throws into its catch, leaving
        // rootJson null; onPostExecute then keeps the counts as they were.
        try {
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            String line;
            while ((line = reader.readLine()) != null)
                responseBuilder.append(line);
            inputStream.close();
            String result = responseBuilder.toString();
            Log.e("Result", " : WS_View => " + result);
            rootJson = new JSONObject(result);
        } catch (Exception e) {
            hideProgressDialog();
            Log.e("Error Converting Result", " : WS_View " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (rootJson == null) {
                // The request failed: a view still opens the map, like and download are given back.
                hideProgressDialog();
                if (tag.equalsIgnoreCase("view")) {
                    showInterstitialAd();
                } else if (tag.equalsIgnoreCase("like1")) {
                    Layout_View_Activity.likeLayout.setEnabled(true);
                    Layout_View_Activity.likeIcon.setEnabled(true);
                    Layout_View_Activity.likeIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack), PorterDuff.Mode.SRC_IN);
                } else if (tag.equalsIgnoreCase("download")) {
                    Layout_View_Activity.downloadIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack), PorterDuff.Mode.SRC_IN);
                }
                return;
            }
            // The category comes from the preference MapIndexLoader saved on its last run, so this
            // follows whichever category was loaded last. The three branches differ only in the
            // list and the adapter they use.
            if (preferences.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(activity.getResources().getString(R.string.topmap))) {
                if (tag.equalsIgnoreCase("download")) {
                    // POSITION_KEY defaults to 0 when it was never written. A position outside
                    // topMapItems makes get throw; the catch then hides the dialog, and no screen
                    // text changes.
                    MapIndexLoader.topMapItems.get(preferences.getInt(AppConfig.POSITION_KEY, 0)).setDownloads(rootJson.optString("download"));
                    Layout_View_Activity.downloadText.setText(rootJson.optString("download"));
                    Layout_View_Activity.downloadIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack), PorterDuff.Mode.SRC_IN);
                    hideProgressDialog();
                } else if (tag.equalsIgnoreCase("view")) {
                    // No detail-screen text is set here because the detail screen opens only after
                    // showInterstitialAd. The ad callbacks hide the dialog instead of this branch.
                    MapIndexLoader.topMapItems.get(preferences.getInt(AppConfig.POSITION_KEY, 0)).setViews(rootJson.optString("view"));
                    showInterstitialAd();
                } else if (tag.equalsIgnoreCase("like1")) {
                    // The request tag is like1, but the reply carries the count under like.
                    // likeLayout and likeIcon are enabled once the new count is shown.
                    MapIndexLoader.topMapItems.get(preferences.getInt(AppConfig.POSITION_KEY, 0)).setLikes(rootJson.optString("like"));
                    Layout_View_Activity.likeText.setText(rootJson.optString("like"));
                    Layout_View_Activity.likeLayout.setEnabled(true);
                    Layout_View_Activity.likeIcon.setEnabled(true);
                    Layout_View_Activity.likeIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack), PorterDuff.Mode.SRC_IN);
                    hideProgressDialog();
                }
                // Runs for any tag, including one that matches none of the branches above.
                // topMapAdapter must already be assigned, or this call throws into the catch.
                MapIndexLoader.topMapAdapter.notifyDataSetChanged();
            } else if (preferences.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(activity.getResources().getString(R.string.funny))) {
                if (tag.equalsIgnoreCase("download")) {
                    MapIndexLoader.funnyItems.get(preferences.getInt(AppConfig.POSITION_KEY, 0)).setDownloads(rootJson.optString("download"));
                    Layout_View_Activity.downloadText.setText(rootJson.optString("download"));
                    Layout_View_Activity.downloadIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack), PorterDuff.Mode.SRC_IN);
                    hideProgressDialog();
                } else if (tag.equalsIgnoreCase("view")) {
                    MapIndexLoader.funnyItems.get(preferences.getInt(AppConfig.POSITION_KEY, 0)).setViews(rootJson.optString("view"));
                    showInterstitialAd();
                } else if (tag.equalsIgnoreCase("like1")) {
                    MapIndexLoader.funnyItems.get(preferences.getInt(AppConfig.POSITION_KEY, 0)).setLikes(rootJson.optString("like"));
                    Layout_View_Activity.likeText.setText(rootJson.optString("like"));
                    Layout_View_Activity.likeLayout.setEnabled(true);
                    Layout_View_Activity.likeIcon.setEnabled(true);
                    Layout_View_Activity.likeIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack), PorterDuff.Mode.SRC_IN);
                    hideProgressDialog();
                }
                // MapIndexLoader sets funnyAdapter only when funnyItems was non-empty, and the get
                // calls above also need funnyItems to be non-empty.
                MapIndexLoader.funnyAdapter.notifyDataSetChanged();
            } else if (preferences.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(activity.getResources().getString(R.string.builderbase))) {
                if (tag.equalsIgnoreCase("download")) {
                    MapIndexLoader.builderBaseItems.get(preferences.getInt(AppConfig.POSITION_KEY, 0)).setDownloads(rootJson.optString("download"));
                    Layout_View_Activity.downloadText.setText(rootJson.optString("download"));
                    Layout_View_Activity.downloadIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack), PorterDuff.Mode.SRC_IN);
                    hideProgressDialog();
                } else if (tag.equalsIgnoreCase("view")) {
                    MapIndexLoader.builderBaseItems.get(preferences.getInt(AppConfig.POSITION_KEY, 0)).setViews(rootJson.optString("view"));
                    showInterstitialAd();
                } else if (tag.equalsIgnoreCase("like1")) {
                    MapIndexLoader.builderBaseItems.get(preferences.getInt(AppConfig.POSITION_KEY, 0)).setLikes(rootJson.optString("like"));
                    Layout_View_Activity.likeText.setText(rootJson.optString("like"));
                    Layout_View_Activity.likeLayout.setEnabled(true);
                    Layout_View_Activity.likeIcon.setEnabled(true);
                    Layout_View_Activity.likeIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack), PorterDuff.Mode.SRC_IN);
                    hideProgressDialog();
                }
                MapIndexLoader.builderBaseAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure ends here, from an out-of-range position to a null adapter or view
            // field, with the dialog hidden and the error logged. Updates made before the failure
            // are kept.
            hideProgressDialog();
            Log.e("Error Parsing Result", " : WS_View " + e);
        }
    }
}
