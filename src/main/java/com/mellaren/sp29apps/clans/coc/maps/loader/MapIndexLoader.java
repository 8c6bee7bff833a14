/*
 * Fetches one category of map listings from the index service and loads them into static lists
 * that the map screens and MapViewLoader share. onPreExecute shows the loader and opens the app
 * preferences. doInBackground posts the category tag, saves that tag under LAYOUT_TAG_KEY once the
 * request returns, and parses the body into rootJson. onPostExecute clears every static list, then
 * reads the saved tag back to choose which list to fill and which screen to update. The
 * preferences carry the category from the worker thread to the UI thread because doInBackground
 * always returns null.
 */
package com.mellaren.sp29apps.clans.coc.maps.loader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.mellaren.sp29apps.clans.coc.maps.BuilderBaseActivity;
import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;
import com.mellaren.sp29apps.clans.coc.maps.FunnyActivity;
import com.mellaren.sp29apps.clans.coc.maps.R;
import com.mellaren.sp29apps.clans.coc.maps.TopMapActivity;
import com.mellaren.sp29apps.clans.coc.maps.adapter.MapListAdapter;
import com.mellaren.sp29apps.clans.coc.maps.adapter.NumberedMapAdapter;
import com.mellaren.sp29apps.clans.coc.maps.adapter.TitledMapAdapter;
import com.mellaren.sp29apps.clans.coc.maps.model.MapInfo;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class MapIndexLoader extends AsyncTask<String, String, String> {
    /**
     * The adapters and lists are static so that MapViewLoader can update an item in place by index
     * and notify the same adapter. Each run replaces funnyAdapter only when it receives at least
     * one funny map.
     */
    public static MapListAdapter funnyAdapter;
    public static MapListAdapter builderBaseAdapter;
    public static NumberedMapAdapter topMapAdapter;
    /**
     * Every parse clears topMapItems and builderBaseItems but does not fill them here; the parsed
     * rows go into topMapEntries, funnyItems and builderBaseEntries.
     */
    public static ArrayList<MapInfo> topMapItems = new ArrayList<>();
    public static ArrayList<MapInfo> topMapEntries = new ArrayList<>();
    public static ArrayList<MapInfo> funnyItems = new ArrayList<>();
    public static ArrayList<MapInfo> builderBaseItems = new ArrayList<>();
    public static ArrayList<MapInfo> builderBaseEntries = new ArrayList<>();
    private Activity activity;
    private JSONObject rootJson, itemJson;
    private JSONArray dataArray;
    private SharedPreferences preferences;
    /**
     * Collects the response body for one request. It belongs to this instance, and an AsyncTask
     * instance can be executed only once, so it starts empty for each request.
     */
    private StringBuilder responseBuilder = new StringBuilder();
    private HttpResponse httpResponse;

    public MapIndexLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppConfig.showLoader(activity);
        preferences = activity.getSharedPreferences(AppConfig.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected String doInBackground(String... requestTag) {
        try {
            String requestUrl = AppConfig.INDEX_URL;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(requestUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // requestTag[0] is the category tag and must be present. With no arguments, the
            // ArrayIndexOutOfBoundsException is caught below, httpResponse stays null, and the
            // next block fails too.
            nameValuePairs.add(new BasicNameValuePair("tag", requestTag[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            Log.e("Url", " : WS_Index => " + requestUrl + "?tag=" + requestTag[0]);
            httpResponse = httpClient.execute(httpPost);
            // Saved here because onPostExecute receives only the null result and reads the
            // category back from preferences. A failed request skips this line.
            preferences.edit().putString(AppConfig.LAYOUT_TAG_KEY, requestTag[0]).apply();
        } catch (Exception e) {
            AppConfig.loaderDialog.dismiss();
            Log.e("Fail", " : WS_Index " + e);
        }
        try {
            InputStream inputStream = httpResponse.getEntity().getContent();
            // readLine strips line breaks, so the lines are joined directly. The JSON still
            // parses, because line breaks only ever separate tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            String line;
            while ((line = reader.readLine()) != null)
                responseBuilder.append(line);
            inputStream.close();
            String result = responseBuilder.toString();
            Log.e("Result", " : WS_Index => " + result);
            rootJson = new JSONObject(result);
        } catch (Exception e) {
            AppConfig.loaderDialog.dismiss();
            Log.e("Error Converting Result", " : WS_Index " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            AppConfig.loaderDialog.dismiss();
            preferences.edit();
            // All five lists are emptied before rootJson is read. If the request or the parse
            // failed, rootJson is null, the next line throws into the catch, and the lists stay
            // empty with no screen refreshed.
            topMapItems.clear();
            topMapEntries.clear();
            funnyItems.clear();
            builderBaseItems.clear();
            builderBaseEntries.clear();
            dataArray = rootJson.optJSONArray("Data");
            // Compares the saved tag to string resources, ignoring case. A tag that matches none
            // of the three leaves every list empty and updates nothing.
            if (preferences.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(activity.getResources().getString(R.string.topmap))) {
                for (int i = 0; i < dataArray.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object, so the next
                    // setter throws and ends the whole parse, keeping only the rows added before
                    // it. Missing keys become empty strings through optString.
                    itemJson = dataArray.optJSONObject(i);
                    MapInfo mapInfo = new MapInfo();
                    mapInfo.setNumber(itemJson.optString("id"));
                    mapInfo.setTitle(itemJson.optString("title"));
                    mapInfo.setViews(itemJson.optString("view"));
                    mapInfo.setLikes(itemJson.optString("like1"));
                    mapInfo.setDownloads(itemJson.optString("download"));
                    mapInfo.setImageUrl(itemJson.optString("images_s_name"));
                    mapInfo.setLargeImageUrl(itemJson.optString("images_l_name"));
                    mapInfo.setTownHallLevel(itemJson.optString("hall"));
                    mapInfo.setMapType(itemJson.optString("type"));
                    topMapEntries.add(mapInfo);
                }
                // These static fields are set before refreshMapList so that the refresh reads the
                // new values.
                TopMapActivity.townHallLevel = "11";
                TopMapActivity.mapType = "war";
                TopMapActivity.refreshMapList();
            } else if (preferences.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(activity.getResources().getString(R.string.funny))) {
                for (int i = 0; i < dataArray.length(); i++) {
                    itemJson = dataArray.optJSONObject(i);
                    MapInfo mapInfo = new MapInfo();
                    mapInfo.setNumber(itemJson.optString("id"));
                    mapInfo.setTitle(itemJson.optString("title"));
                    mapInfo.setViews(itemJson.optString("view"));
                    mapInfo.setLikes(itemJson.optString("like1"));
                    mapInfo.setDownloads(itemJson.optString("download"));
                    mapInfo.setImageUrl(itemJson.optString("images_s_name"));
                    mapInfo.setLargeImageUrl(itemJson.optString("images_l_name"));
                    funnyItems.add(mapInfo);
                }
                // The adapter wraps funnyItems itself, so edits made later by MapViewLoader appear
                // after notifyDataSetChanged. An empty result hides the list and shows
                // noRecordsView instead.
                if (funnyItems.size() > 0) {
                    funnyAdapter = new MapListAdapter(activity, funnyItems);
                    FunnyActivity.recordsList.setAdapter(funnyAdapter);
                    FunnyActivity.recordsList.setVisibility(View.VISIBLE);
                    FunnyActivity.noRecordsView.setVisibility(View.GONE);
                } else {
                    FunnyActivity.recordsList.setVisibility(View.GONE);
                    FunnyActivity.noRecordsView.setVisibility(View.VISIBLE);
                }
            } else if (preferences.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(activity.getResources().getString(R.string.builderbase))) {
                for (int i = 0; i < dataArray.length(); i++) {
                    itemJson = dataArray.optJSONObject(i);
                    MapInfo mapInfo = new MapInfo();
                    mapInfo.setNumber(itemJson.optString("id"));
                    mapInfo.setTitle(itemJson.optString("title"));
                    mapInfo.setViews(itemJson.optString("view"));
                    mapInfo.setLikes(itemJson.optString("like1"));
                    mapInfo.setDownloads(itemJson.optString("download"));
                    mapInfo.setImageUrl(itemJson.optString("images_s_name"));
                    mapInfo.setLargeImageUrl(itemJson.optString("images_l_name"));
                    mapInfo.setTownHallLevel(itemJson.optString("hall"));
                    builderBaseEntries.add(mapInfo);
                }
                // Builder-base rows go only into builderBaseEntries, and the screen is updated
                // through filterRecords with this fixed argument.
                BuilderBaseActivity.filterRecords("7");
            }
        } catch (Exception e) {
            AppConfig.loaderDialog.dismiss();
            Log.e("Error Parsing Result", " : WS_Index " + e);
        }
    }
}
