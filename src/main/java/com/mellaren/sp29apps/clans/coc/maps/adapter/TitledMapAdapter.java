/*
 * Binds MapInfo entries to RecyclerView cards, showing each entry's title together with its
 * download, view and like counts. The card image is loaded with Glide from AppConfig.BASE_URL
 * joined to the entry's image path. createHolder inflates the shared card layout for
 * onCreateViewHolder, and bindHolder fills it for onBindViewHolder. On a click with a network
 * available, the card's position goes into shared preferences before a MapViewLoader starts for
 * the map's number. Without a network, only an alert appears.
 */
package com.mellaren.sp29apps.clans.coc.maps.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;
import com.mellaren.sp29apps.clans.coc.maps.Custom.NetworkUtils;
import com.mellaren.sp29apps.clans.coc.maps.R;
import com.mellaren.sp29apps.clans.coc.maps.loader.MapViewLoader;
import com.mellaren.sp29apps.clans.coc.maps.model.MapInfo;

import java.util.ArrayList;

public class TitledMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * The caller's list is used directly; after any change, the caller must notify the adapter so
     * the list and the displayed rows stay in step.
     */
    private ArrayList<MapInfo> mapList;
    private SharedPreferences preferences;

    public TitledMapAdapter(Activity activity, ArrayList<MapInfo> mapList) {
        this.activity = activity;
        this.mapList = mapList;
        this.preferences = activity.getSharedPreferences(AppConfig.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return mapList.size();
    }

    /**
     * attachToRoot is false so the RecyclerView adds the view; typeView goes unused since all rows
     * look alike.
     */
    public TitledMapHolder createHolder(ViewGroup parent, int typeView) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.graphics_layouts, parent, false);
        return new TitledMapHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast cannot fail because onCreateViewHolder builds only TitledMapHolder instances.
        final TitledMapHolder mapHolder = (TitledMapHolder) holder;
        bindHolder(mapHolder, position);
    }

    /**
     * Lint's warning about capturing the position parameter is suppressed because the listener
     * below keeps it.
     */
    @SuppressLint("RecyclerView")
    public void bindHolder(TitledMapHolder holder, int position) {
        final MapInfo info = mapList.get(position);
        // The listener closes over this copy; since each bind installs a fresh listener, a reused
        // card always reports its current position.
        final int clickHere = position;
        // Position replaces each view's ID; the holder already has references to the views, so
        // they are still reachable.
        holder.card.setId(clickHere);
        holder.titleView.setId(clickHere);
        holder.downloadView.setId(clickHere);
        holder.viewCountView.setId(clickHere);
        holder.likeView.setId(clickHere);
        holder.imageView.setId(clickHere);
        // Measured on every bind; for example, a 1440-pixel width yields a 720-pixel card.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Card height is half the screen width
        holder.card.getLayoutParams().height = width/2;
        // The title text is shown as stored, with no "Map #" prefix or number.
        holder.titleView.setText(info.getTitle());
        holder.downloadView.setText(info.getDownloads());
        holder.viewCountView.setText(info.getViews());
        holder.likeView.setText(info.getLikes());
        // BASE_URL and the image path are joined without encoding; Glide shows a half-resolution
        // preview, cross-fades to the full image, and keeps both on disk.
        Glide.with(activity).load(AppConfig.BASE_URL+ info.getImageUrl())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On no connection, an alert is shown and the click does nothing else.
                if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    AppConfig.showAlert(activity, activity.getResources().getString(R.string.no_internet_connection));
                } else {
                    // Written first so the value is in place before MapViewLoader runs; apply()
                    // updates memory at once and persists asynchronously.
                    preferences.edit().putInt(AppConfig.POSITION_KEY, clickHere).apply();
                    // Sends the category that MapIndexLoader saved as the type, as the detail screen does.
                    new MapViewLoader(activity).execute(preferences.getString(AppConfig.LAYOUT_TAG_KEY, ""), info.getNumber(), "view");
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {
        return createHolder(parent, typeView);
    }

    /**
     * Holds the six card views found at creation; the layout must supply these IDs with matching
     * types or the casts fail.
     */
    class TitledMapHolder extends RecyclerView.ViewHolder {
        private LinearLayout card;
        private ImageView imageView;
        private TextView titleView, downloadView, viewCountView, likeView;

        TitledMapHolder(View itemView) {
            super(itemView);
            // Views are looked up in this item's own view
            card = (LinearLayout) itemView.findViewById(R.id.l1);
            titleView = (TextView) itemView.findViewById(R.id.Title_txt);
            downloadView = (TextView) itemView.findViewById(R.id.download_txt);
            viewCountView = (TextView) itemView.findViewById(R.id.view_txt);
            likeView = (TextView) itemView.findViewById(R.id.like_txt);
            imageView = (ImageView) itemView.findViewById(R.id.main_img);
        }
    }

}
