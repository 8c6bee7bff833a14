/*
 * Shows one base layout, chosen by a category tag and list position stored in shared preferences,
 * and lets the user zoom, share, save or like it. onCreate picks the MapInfo from one of
 * MapIndexLoader's static lists, fills in the title and counters, and starts a Glide load. The
 * load callback stores the bitmap that shareImage and saveImage later compress, and it enables
 * share and download. Taps go through onClick. Share and save may first need storage permission,
 * so pendingAction records which one onRequestPermissionsResult should run once access is granted.
 * A successful save reports a "download" through MapViewLoader, and a like sends "like1" the same
 * way.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;
import com.mellaren.sp29apps.clans.coc.maps.Custom.NetworkUtils;
import com.mellaren.sp29apps.clans.coc.maps.Custom.PermissionHelper;
import com.mellaren.sp29apps.clans.coc.maps.Custom.TouchImageView;
import com.mellaren.sp29apps.clans.coc.maps.loader.MapIndexLoader;
import com.mellaren.sp29apps.clans.coc.maps.loader.MapViewLoader;
import com.mellaren.sp29apps.clans.coc.maps.model.MapInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Layout_View_Activity extends AppCompatActivity implements View.OnClickListener {

    private TextView toolbarTitle;
    public static ImageView mainImage;
    private TouchImageView fullImage;
    public static ImageView backIcon, shareIcon, downloadIcon, likeIcon;
    public static Button downloadButton;
    /**
     * The layout picked in onCreate from the tag and position; its number is sent with every like
     * and download request.
     */
    private MapInfo layoutInfo;
    public static TextView downloadText, viewText, likeText;
    private AdView adView;
    /**
     * layoutId is the layout number and also the file name used by saveImage. pendingAction is
     * "share" or "save", set on each tap before any permission request, and read back when the
     * permission result arrives.
     */
    private String layoutId = "", pendingAction = "";
    static Context activityContext;
    public static LinearLayout downloadLayout, viewLayout, likeLayout;

    private SharedPreferences prefs;
    /**
     * Null until Glide delivers the image; share and download are only enabled from that same
     * callback, so they cannot reach this field earlier.
     */
    private Bitmap bitmap;
    private PermissionHelper permissionHelper;

    InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_view);
        // Kept in a static field so onResume can pass it to AppConfig.checkRateDialog.
        activityContext = this;
        prefs = getSharedPreferences(AppConfig.PREFERENCE_NAME, MODE_PRIVATE);
        permissionHelper = new PermissionHelper(this);
        // The ads SDK is initialised with the app id before the banner below requests its first
        // ad.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_main_ad_unit_id));

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(toolbarTitle.getTypeface(), Typeface.BOLD);

        backIcon = (ImageView) findViewById(R.id.ic_back);
        shareIcon = (ImageView) findViewById(R.id.ic_share);
        mainImage = (ImageView) findViewById(R.id.main_img);
        fullImage = (TouchImageView) findViewById(R.id.full_img);
        downloadIcon = (ImageView) findViewById(R.id.download_img);
        likeIcon = (ImageView) findViewById(R.id.like_img);
        downloadButton = (Button) findViewById(R.id.download_btn);
        downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        viewLayout = (LinearLayout) findViewById(R.id.view_layout);
        likeLayout = (LinearLayout) findViewById(R.id.like_layout);
        downloadText = (TextView) findViewById(R.id.download_txt);
        viewText = (TextView) findViewById(R.id.view_txt);
        likeText = (TextView) findViewById(R.id.like_txt);


        // Share and download stay disabled until the image has loaded
        shareIcon.setEnabled(false);
        downloadButton.setEnabled(false);

        // Screen width in physical pixels, used below to size the preview.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // Square preview: as high as the screen is wide
        mainImage.getLayoutParams().height = screenWidth;

        // The stored tag is compared case-insensitively with three category strings. If it matches
        // none, no branch runs: layoutInfo stays null, no image loads, and share and download stay
        // disabled.
        String url = "";
        if (prefs.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(getResources().getString(R.string.topmap))) {
            // Position defaults to 0 and indexes the list filled by MapIndexLoader, so it must lie
            // inside that list's bounds.
            layoutInfo = MapIndexLoader.topMapItems.get(prefs.getInt(AppConfig.POSITION_KEY, 0));
            layoutId = layoutInfo.getNumber();
            // For example, town hall level 9 and number 123 give the title "Builder Hall 9: #123".
            toolbarTitle.setText("Builder Hall " + layoutInfo.getTownHallLevel() + ": #" + layoutInfo.getNumber());
            downloadText.setText(layoutInfo.getDownloads());
            viewText.setText(layoutInfo.getViews());
            likeText.setText(layoutInfo.getLikes());


            // The stored image path is relative here, so the configured base URL is put in front
            // of it.
            url = AppConfig.BASE_URL + layoutInfo.getLargeImageUrl();
            Glide.with(getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(mainImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Runs on the main thread when the bitmap arrives. It keeps the bitmap
                            // for share and save, fills the zoomable full-screen view, then lets
                            // super draw it into mainImage.
                            bitmap = resource;
                            fullImage.setImageBitmap(resource);
                            // Enabling happens only while both controls are still off, so a second
                            // delivery does not repeat the recolouring.
                            if (!shareIcon.isEnabled() && !downloadButton.isEnabled()) {
                                shareIcon.setEnabled(true);
                                downloadButton.setEnabled(true);
                                shareIcon.setColorFilter(ContextCompat.getColor(Layout_View_Activity.this, R.color.colorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
                                downloadButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            }
                            super.setResource(bitmap);
                        }
                    });
            mainImage.setVisibility(View.VISIBLE);
        } else if (prefs.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(getResources().getString(R.string.funny))) {
            layoutInfo = MapIndexLoader.funnyItems.get(prefs.getInt(AppConfig.POSITION_KEY, 0));
            layoutId = layoutInfo.getNumber();
            toolbarTitle.setText(layoutInfo.getTitle());
            downloadText.setText(layoutInfo.getDownloads());
            viewText.setText(layoutInfo.getViews());
            likeText.setText(layoutInfo.getLikes());

            url = AppConfig.BASE_URL + layoutInfo.getLargeImageUrl();
            Glide.with(getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(mainImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            bitmap = resource;
                            fullImage.setImageBitmap(resource);
                            if (!shareIcon.isEnabled() && !downloadButton.isEnabled()) {
                                shareIcon.setEnabled(true);
                                downloadButton.setEnabled(true);
                                shareIcon.setColorFilter(ContextCompat.getColor(Layout_View_Activity.this, R.color.colorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
                                downloadButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            }
                            super.setResource(bitmap);
                        }
                    });
            mainImage.setVisibility(View.VISIBLE);
        } else if (prefs.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(getResources().getString(R.string.builderbase))) {
            // Builder base items come from their own list but use the same position key and title
            // format as top maps.
            layoutInfo = MapIndexLoader.builderBaseItems.get(prefs.getInt(AppConfig.POSITION_KEY, 0));
            layoutId = layoutInfo.getNumber();
            toolbarTitle.setText("Builder Hall " + layoutInfo.getTownHallLevel() + ": #" + layoutInfo.getNumber());
            downloadText.setText(layoutInfo.getDownloads());
            viewText.setText(layoutInfo.getViews());
            likeText.setText(layoutInfo.getLikes());

            url = "http://" + layoutInfo.getLargeImageUrl().replaceAll(" ", "%20");
            Glide.with(getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(mainImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            bitmap = resource;
                            fullImage.setImageBitmap(resource);
                            if (!shareIcon.isEnabled() && !downloadButton.isEnabled()) {
                                shareIcon.setEnabled(true);
                                downloadButton.setEnabled(true);
                                shareIcon.setColorFilter(ContextCompat.getColor(Layout_View_Activity.this, R.color.colorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
                                downloadButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            }
                            super.setResource(bitmap);
                        }
                    });
            mainImage.setVisibility(View.VISIBLE);

        }
        // All five clickable views share onClick, which tells them apart by view id.
        backIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        mainImage.setOnClickListener(this);

        // The banner is shown only once an ad has loaded and is hidden when loading fails, so no
        // empty ad space stays on screen.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the full-screen image and restores the ad background
        // set in onClick. The screen finishes only when the overlay is already hidden.
        if (fullImage.getVisibility() == View.VISIBLE) {
            fullImage.setVisibility(View.GONE);
            adView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            return;
        }
        closeScreen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeScreen();
                break;
            case R.id.ic_share:
                pendingAction = "share";
                // Runtime permission checks exist from API 23 (M). Below that, storage access is
                // granted at install, so sharing runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionHelper.hasStoragePermission())
                        shareImage();
                    else
                        permissionHelper.requestStoragePermission();
                } else
                    shareImage();
                break;
            case R.id.download_btn:
                // The download icon is greyed on tap. saveImage's failure path and the
                // permission-denied path turn it back to black.
                downloadIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorDarkGray), PorterDuff.Mode.SRC_IN);
                pendingAction = "save";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionHelper.hasStoragePermission()) {
                        // The image is written locally first. The download is then reported
                        // through MapViewLoader only when it was saved and a network is available.
                        if (saveImage(layoutId))
                            startDownload();
                    } else
                        permissionHelper.requestStoragePermission();
                } else {
                    if (saveImage(layoutId))
                        startDownload();
                }
                break;
            case R.id.like_layout:
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    AppConfig.showAlert(this, getResources().getString(R.string.no_internet_connection));
                    return;
                }
                // Like is disabled and greyed before the request, so one tap sends at most one
                // request.
                likeLayout.setEnabled(false);
                likeIcon.setEnabled(false);
                likeIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorDarkGray), PorterDuff.Mode.SRC_IN);
                // Arguments are the category tag, the layout number and the action string;
                // startDownload uses the same order with "download".
                new MapViewLoader(this).execute(prefs.getString(AppConfig.LAYOUT_TAG_KEY, ""), layoutInfo.getNumber(), "like1");
                break;
            case R.id.main_img:
                // Shows the zoomable copy over the screen and darkens the ad strip to match;
                // onBackPressed undoes both.
                fullImage.setVisibility(View.VISIBLE);
                adView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                break;
        }
    }

    /**
     * Writes the current bitmap as a full-quality PNG to image/image.png in the app cache,
     * replacing any earlier shared image. It then exposes the file as a content URI through
     * FileProvider and opens a share chooser with it.
     */
    private void shareImage() {
        try {
            File cachePath = new File(getCacheDir(), "image");
            cachePath.mkdirs();
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Rebuilds the same path written above. The authority string must match the FileProvider
        // declared for the app, or getUriForFile throws.
        File imagePath = new File(getCacheDir(), "image");
        File file = new File(imagePath, "image.png");
        Uri uri = FileProvider.getUriForFile(this, "com.mellaren.sp29apps.clans.coc.maps.fileprovider", file);
        if (uri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // If the task is later reset, for example from the launcher, the activity opened from
            // this share is cleared from it.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
        }
    }

    /**
     * Saves the bitmap as <name>.png in a per-category folder under external storage, e.g.
     * layoutId "123" in the funny category gives <storage>/<app name>/<funny folder>/123.png.
     * Returns true after writing, queuing a media scan and showing a toast. Any exception resets
     * the download icon, shows a failure toast and returns false, which keeps the caller from
     * reporting a download.
     */
    private boolean saveImage(String name) {
        try {
            File exportDir, file;
            if (prefs.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(getResources().getString(R.string.topmap))) {
                exportDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.Top_Map_Layout));
            } else if (prefs.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(getResources().getString(R.string.funny))) {
                exportDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.Funny_Layout));
            } else if (prefs.getString(AppConfig.LAYOUT_TAG_KEY, "").equalsIgnoreCase(getResources().getString(R.string.builderbase))) {
                exportDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.Builder_Base_Layout));
            } else
                exportDir = null;

            // mkdirs creates the app folder and the category folder together when neither exists
            // yet.
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            name = name + ".png";
            file = new File(exportDir.getAbsolutePath(), "/" + name);
            Log.e("path...", "" + file.getAbsolutePath());
            FileOutputStream outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();

            // The media scan makes the new PNG visible to gallery apps. Its completion callback
            // does nothing.
            MediaScannerConnection.scanFile(Layout_View_Activity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

            Toast.makeText(Layout_View_Activity.this, "Image Saved to SD Card", Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            downloadIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_IN);
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Reports the download only when a network is available; otherwise it shows the no-connection
     * alert, and the file already saved stays on disk.
     */
    private void startDownload() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppConfig.showAlert(this, getResources().getString(R.string.no_internet_connection));
            return;
        }
        new MapViewLoader(this).execute(prefs.getString(AppConfig.LAYOUT_TAG_KEY, ""), layoutInfo.getNumber(), "download");
    }

    private void closeScreen() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Maps each permission name to its result; a seeded default decides what an absent entry
        // means.
        Map<String, Integer> perms = new HashMap<String, Integer>();

        switch (requestCode) {
            case 1:

                // For code 1 an unlisted phone permission counts as granted, and a grant leads to
                // no action here.
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // nothing further to do for this request
                }
                break;
            case 2:

                // Code 2 is the storage request, whose grant resumes the share or save that was
                // pending.
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
                // The map is seeded with this permission as denied, so a result that does not
                // list it, including the empty arrays of a cancelled request, is a denial.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Storage granted: carry out the save or share that asked for it
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The action comes from the tap that started the request. If pendingAction is
                    // still empty, a grant does nothing.
                    if (pendingAction.equalsIgnoreCase("save")) {
                        if (saveImage(layoutId))
                            startDownload();
                    } else if (pendingAction.equalsIgnoreCase("share"))
                        shareImage();

                } else {
                    // Restores the download icon greyed in onClick, since no save will happen.
                    downloadIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_IN);
                    Toast.makeText(this, "Permission is Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // Camera results follow the same pattern as code 1: an unlisted camera permission
                // counts as granted, and only a denial has a visible effect, the toast.
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // nothing further to do for this request
                } else {
                    Toast.makeText(this, "Permission is Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Unknown request codes go to the superclass on API 23 and up so that fragments
                // and library components still get their results.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first one after onCreate, with the context saved
        // in onCreate.
        AppConfig.checkRateDialog(activityContext);
    }
}
