/*
 * Shows a launch screen with a start button and a three-column grid of other apps fetched from a
 * remote endpoint. onCreate sets up the grid and calls loadApps. The asynchronous response is
 * filtered through isAppInstalled, so only apps missing from the device become MapSummary entries
 * in appList. The inner AppsAdapter binds each entry's name and Glide-loaded image, and a tap
 * opens that app's store page. The start button opens MainActivity and finishes this activity.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mellaren.sp29apps.clans.coc.maps.model.MapSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private RecyclerView appsRecyclerView;
    TextView startButton;
    static Context appContext;
    /**
     * Filled only by loadApps' success handler. The same list object is handed to the adapter, not
     * a copy of it.
     */
    ArrayList<MapSummary> appList = new ArrayList<MapSummary>();
    String logTag = "SplashActivity";
    AppsAdapter appsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        appContext = this;

        startButton = (TextView) findViewById(R.id.txt_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeScreen = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(homeScreen);
                // Finishing removes this screen from the back stack, so pressing back in
                // MainActivity cannot return here.
                SplashActivity.this.finish();
            }
        });

        appsRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_frame);
        // Lays the grid out in three columns. setHasFixedSize tells RecyclerView that content
        // changes do not change the list's own size.
        appsRecyclerView.setHasFixedSize(true);
        appsRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        loadApps();
    }

    /**
     * Issues one asynchronous GET with the tag and this app's package already placed in the URL's
     * query, and params stays empty. If the request fails, only the failure is logged and no
     * adapter is ever set, so the grid stays empty.
     */
    private void loadApps() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.appstudio.example/android_app/all/app.php?tag=sampleapps&pid=" + getPackageName();
        Log.e(logTag, "URL:" + url + "?" + params);
        client.get(this, url,
                params, new JsonHttpResponseHandler() {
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
                            JSONObject responseJson = new JSONObject("" + response);
                            // Entries are read only when status is "200". For any other status the
                            // adapter is still attached, with appList as it stands.
                            if (responseJson.getString("status").equals("200")) {
                                JSONArray jsonArray = responseJson.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Apps already installed on this device are skipped. Every
                                    // remaining entry must have all six string fields. A missing
                                    // field throws, which ends the loop through the catch and
                                    // skips setting the adapter, so entries added before it are
                                    // never shown.
                                    if (!isAppInstalled(obj.getString("package_name"))) {
                                        appList.add(new MapSummary(
                                                obj.getString("id"),
                                                obj.getString("name"),
                                                obj.getString("package_name"),
                                                obj.getString("link"),
                                                obj.getString("image"),
                                                obj.getString("live")));
                                    }
                                }
                            }
                            // Example: with three entries in data, one of them already installed,
                            // appList gets two items and the grid shows two cells.
                            appsAdapter = new AppsAdapter(SplashActivity.this, appList);
                            appsRecyclerView.setAdapter(appsAdapter);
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
     * NameNotFoundException is the only signal for "not installed".
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            // The returned PackageInfo is discarded. Only whether this lookup throws decides the
            // result.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Binds each MapSummary to an all_apps_items_1 cell. It stores a reference to the list it is
     * given rather than copying it.
     */
    private class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        LayoutInflater inflater;
        ArrayList<MapSummary> apps;

        public AppsAdapter(Context context, ArrayList<MapSummary> apps) {
            this.context = context;
            this.apps = apps;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // There is only one cell layout, so viewType is ignored.
            return inflateViewHolder(viewGroup, viewType);
        }

        public AppViewHolder inflateViewHolder(ViewGroup parentViewGroup, int viewType) {
            View convertView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.all_apps_items_1, parentViewGroup, false);
            return new AppViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // This cast holds because onCreateViewHolder only ever builds AppViewHolder instances.
            bindItem((AppViewHolder) viewHolder, position);
        }

        public void bindItem(AppViewHolder holder, final int position) {
            holder.nameText.setText(apps.get(position).getName());
            // A marquee-ellipsized TextView only scrolls while it is selected, so selecting it
            // lets long names move.
            holder.nameText.setSelected(true);
            // Glide caches both the original and the transformed image on disk, then center-crops
            // the result into the icon.
            Glide.with(this.context).load(apps.get(position).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.iconImage);
            // The position is captured as final at bind time. A tap opens the Play Store web page
            // for the package at that position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName()));
                    context.startActivity(marketIntent);
                }
            });
        }

        /**
         * Holds the three views of one cell. They are looked up once per inflation, so binding
         * does not call findViewById again.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            ImageView iconImage;
            LinearLayout container;

            public AppViewHolder(View view) {
                super(view);
                this.nameText = (TextView) view.findViewById(R.id.txt_app_name);
                this.iconImage = (ImageView) view.findViewById(R.id.img_app);
                this.container = (LinearLayout) view.findViewById(R.id.lay_main);
            }
        }
    }
}
