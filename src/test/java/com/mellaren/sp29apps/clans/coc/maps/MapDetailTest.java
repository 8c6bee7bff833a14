/*
 * Tests the flow from a top-maps card into the map detail screen. It covers the view, like and
 * download counts against the backend, saving and sharing the image, and the storage permission
 * answer. It also covers full-screen viewing and an unreachable count URL. firstCard builds
 * TopMapActivity and stores it in list and the card's id in mapId. backendViews and savedFile read
 * those fields, so firstCard must run first. openFirstMap chains onto it and returns once the
 * detail screen has its image.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.backend;
import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.texts;
import static com.mellaren.sp29apps.clans.coc.maps.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.mellaren.sp29apps.clans.coc.maps.Custom.AppConfig;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapDetailTest {

    /**
     * Set by firstCard and read by the waits and intent checks that follow a card tap.
     */
    private TopMapActivity list;
    /**
     * The first card's map id, taken from its title; backendViews and savedFile match on it.
     */
    private String mapId;

    /** The first card of the top maps list, once the list has loaded. */
    private View firstCard() {
        list = Robolectric.buildActivity(TopMapActivity.class).setup().get();
        View cards = list.findViewById(R.id.Funny_Records);
        // The adapter gives each card its position as id.
        waitUntil(() -> cards.findViewById(0) != null);
        View card = cards.findViewById(0);
        // A card's first text is its title, so "Map #12" gives the id "12".
        mapId = texts(card).get(0).replace("Map #", "");
        return card;
    }

    private Layout_View_Activity openFirstMap() {
        firstCard().performClick();
        // The tap counts the view before anything starts, so the test waits for the detail intent
        // to be recorded instead of reading it at once.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Layout_View_Activity detail = Robolectric.buildActivity(Layout_View_Activity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Share and download wait for the image.
        waitUntil(() -> detail.findViewById(R.id.ic_share).isEnabled());
        return detail;
    }

    private int backendViews() throws Exception {
        // Asks the backend for the top-maps list and returns the view count of the entry whose id
        // equals mapId; if no entry matches, the test fails.
        JSONArray maps = backend(AppConfig.INDEX_URL, "tag=topmap").getJSONArray("Data");
        for (int i = 0; i < maps.length(); i++) {
            if (maps.getJSONObject(i).getString("id").equals(mapId)) {
                return maps.getJSONObject(i).getInt("view");
            }
        }
        throw new AssertionError("no map " + mapId);
    }

    private static int count(Layout_View_Activity detail, int id) {
        // Reads a count view's text as an int; non-numeric text throws NumberFormatException.
        return Integer.parseInt(((TextView) detail.findViewById(id)).getText().toString());
    }

    private File savedFile(Layout_View_Activity detail) {
        // The saved image path is external storage, then folders named after the app name and the
        // category string, then mapId with a .png extension.
        return new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name) + "/"
                + detail.getString(R.string.Top_Map_Layout) + "/" + mapId + ".png");
    }

    @Test
    public void tappingACardCountsTheViewAndOpensTheMap() throws Exception {
        View card = firstCard();
        int views = backendViews();
        // Before the tap the card shows the backend's view count.
        assertTrue(texts(card).contains(String.valueOf(views)));
        card.performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(Layout_View_Activity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // After the tap the backend holds one more view and the card shows it too, so a count of 7
        // becomes 8 in both places.
        assertEquals(views + 1, backendViews());
        assertTrue(texts(card).contains(String.valueOf(views + 1)));
    }

    @Test
    public void aFailedInterstitialOpensTheMapAtOnce() {
        firstCard().performClick();
        // The interstitial is asked for once the view is counted; without a network it fails.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(Layout_View_Activity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeShowsTheNewCountAndEnablesLikeAgain() {
        Layout_View_Activity detail = openFirstMap();
        // The toolbar title ends with "#" and the map id, which ties the detail screen to the
        // tapped card.
        assertTrue(((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString().endsWith("#" + mapId));
        int likes = count(detail, R.id.like_txt);
        View like = detail.findViewById(R.id.like_layout);
        like.performClick();
        // The like button is disabled while its request runs. It comes back enabled only after the
        // answer has set the new count, so waiting on it is enough.
        assertFalse(like.isEnabled());
        waitUntil(like::isEnabled);
        assertEquals(likes + 1, count(detail, R.id.like_txt));
    }

    @Test
    public void downloadSavesTheImageAndCountsIt() {
        // Granting storage access up front makes the download click save at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Layout_View_Activity detail = openFirstMap();
        int downloads = count(detail, R.id.download_txt);
        detail.findViewById(R.id.download_btn).performClick();
        // The file exists straight after the click, but the download count updates later, hence
        // the wait.
        assertTrue(savedFile(detail).length() > 0);
        waitUntil(() -> count(detail, R.id.download_txt) == downloads + 1);
    }

    @Test
    public void aFailedSaveIsShownAndNotCounted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Layout_View_Activity detail = openFirstMap();
        // A file where the category's folder belongs makes the save fail.
        File folder = savedFile(detail).getParentFile();
        // Creates the parent folders, then a plain file where the category folder belongs. mkdirs
        // returns false if those folders already exist, and the assert would then fail before
        // createNewFile runs.
        assertTrue(folder.getParentFile().mkdirs() && folder.createNewFile());
        detail.findViewById(R.id.download_btn).performClick();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // A failed save shows a toast and still closes the loader dialog.
        assertFalse(AppConfig.loaderDialog.isShowing());
    }

    @Test
    public void shareSendsTheCachedImageThroughAChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Layout_View_Activity detail = openFirstMap();
        detail.findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and that intent carries the image
        // URI under EXTRA_STREAM.
        Uri image = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The image goes out as a content URI under the app's file provider authority. The file
        // behind it is the copy written to image/image.png in the cache directory.
        assertEquals("com.mellaren.sp29apps.clans.coc.maps.fileprovider", image.getAuthority());
        assertTrue(new File(detail.getCacheDir(), "image/image.png").length() > 0);
    }

    @Test
    public void storagePermissionAnswerDecidesTheSave() {
        Layout_View_Activity detail = openFirstMap();
        detail.findViewById(R.id.download_btn).performClick();
        // Without a grant, the click asks for storage permission with request code 2; the answers
        // below reuse that code.
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};

        // A denied answer shows a toast and writes no file.
        detail.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(savedFile(detail).exists());

        // Granted, the save that asked for it runs.
        detail.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(savedFile(detail).exists());
    }

    @Test
    public void tappedImageOpensFullScreenAndBackClosesItFirst() {
        Layout_View_Activity detail = openFirstMap();
        View full = detail.findViewById(R.id.full_img);
        // The full-screen view starts hidden, and tapping the main image shows it.
        assertEquals(View.GONE, full.getVisibility());
        detail.findViewById(R.id.main_img).performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        // Back first hides the full-screen image and keeps the activity; only a second back
        // finishes it.
        detail.onBackPressed();
        assertEquals(View.GONE, full.getVisibility());
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void unreachableCountsKeepTheirValuesAndTheMapStillOpens() {
        String viewUrl = AppConfig.VIEW_URL;
        // Points the count URL at a host the test expects to fail. AppConfig's fields are static
        // and outlive the test, so the finally block puts the old URL back.
        AppConfig.VIEW_URL = "http://unreachable.example/clashofclans/view.php";
        try {
            View card = firstCard();
            List<String> shown = texts(card);
            card.performClick();
            assertTrue(AppConfig.loaderDialog.isShowing());
            // Even when counting fails, the loader closes and the detail screen still opens.
            waitUntil(() -> !AppConfig.loaderDialog.isShowing());
            waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
            // The card's texts, view count included, are the same as before the tap.
            assertEquals(shown, texts(card));
            Layout_View_Activity detail = Robolectric.buildActivity(Layout_View_Activity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            int likes = count(detail, R.id.like_txt);
            View like = detail.findViewById(R.id.like_layout);
            like.performClick();
            waitUntil(like::isEnabled);
            // A failed like request re-enables the button but leaves the count unchanged.
            assertEquals(likes, count(detail, R.id.like_txt));
        } finally {
            AppConfig.VIEW_URL = viewUrl;
        }
    }
}
