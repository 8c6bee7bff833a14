/*
 * Holds app-wide constants and static helpers for dialogs and a rate-the-app prompt. showAlert and
 * showLoader build dialogs and keep the newest one in a static field, so other classes, such as
 * the XP calculator's dismissLoader, can close the loader later. The rate prompt keeps its state
 * in SharedPreferences named after the package: a first-launch flag, a don't-show flag and the
 * time the prompt was last shown. checkRateDialog reads and updates that state and calls
 * showRateDialog, which reads the package name that checkRateDialog caches.
 */
package com.mellaren.sp29apps.clans.coc.maps.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mellaren.sp29apps.clans.coc.maps.R;

public class AppConfig {

    /**
     * INDEX_URL and VIEW_URL are built from BASE_URL once, during class initialisation, so
     * reassigning BASE_URL later does not change them.
     */
    public static String BASE_URL = "http://backend.example/clashofclans/";

    public static String INDEX_URL = BASE_URL+"index.php";
    public static String VIEW_URL = BASE_URL+"view.php";

    /**
     * Holds only the most recent alert, because each showAlert call replaces it.
     */
    public static AlertDialog alertDialog;

    public static String PREFERENCE_NAME = "MyPreference";
    public static String LAYOUT_TAG_KEY = "layout_tag";
    public static String POSITION_KEY = "position";

    public static void showAlert(Activity activity, String msg){
        alertDialog = new AlertDialog.Builder(activity)
                .create();
        alertDialog.setMessage(msg);
        // Back presses and outside taps do not close the alert, so the OK button is the only way
        // to close it.
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
        // The button is looked up after show() because an AlertDialog creates its buttons when it
        // is shown, and getButton can return null before then; the null check protects the tint.
        Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }
    }

    //Loader
    public static Dialog loaderDialog;
    /**
     * The user cannot cancel the loader, so it stays up until code dismisses it through
     * loaderDialog; a second call before that replaces the reference, and the earlier dialog can
     * no longer be reached through it.
     */
    public static void showLoader(Context context){
        loaderDialog = new Dialog(context, R.style.CustomDialog);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loaderDialog.setCanceledOnTouchOutside(false);
        loaderDialog.setCancelable(false);
        loaderDialog.setContentView(R.layout.layout_loader_dialog);
        loaderDialog.show();
    }

    //RateApp
    private static String appName = "";
    /**
     * checkRateDialog fills this in, and showRateDialog builds its store links from it, so if
     * showRateDialog runs before any checkRateDialog call, the id part of the link is empty.
     */
    private static String packageName = "";
    private static String DONT_SHOW_KEY = "dont_show_pref";
    private static String FIRST_LAUNCH_KEY = "first_launch_pref";
    private static String LAST_LAUNCH_KEY = "last_launch_pref";
    //15 minutes
    private static long rateIntervalMillis = 900000L;

    /**
     * Each setter writes with commit(), which saves synchronously before returning, to the
     * preference file named after the package rather than PREFERENCE_NAME.
     */
    public static void setLastLaunchTime(Context context, long time) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong(LAST_LAUNCH_KEY, time).commit();
    }

    public static void setDontShowAgain(Context context, boolean dontShowAgain) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean(DONT_SHOW_KEY, dontShowAgain).commit();
    }

    /**
     * This defaults to 0 when nothing has been stored, so the first interval check after the first
     * launch passes at once.
     */
    public static long getLastLaunchTime(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getLong(LAST_LAUNCH_KEY, 0L);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putBoolean(FIRST_LAUNCH_KEY, firstLaunch).commit();
    }

    public static boolean isDontShowAgain(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(DONT_SHOW_KEY, false);
    }

    /**
     * This defaults to true, so only the very first checkRateDialog call sees a first launch and
     * flips it.
     */
    public static boolean isFirstLaunch(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(FIRST_LAUNCH_KEY, true);
    }

    // Shows the rate dialog once the interval since the last showing has passed, skipping the first launch
    public static void checkRateDialog(Context context){
        appName = context.getResources().getString(R.string.app_name);
        packageName = context.getPackageName();
        // The first call only clears the flag and shows nothing. The last-shown time is still 0
        // then, so the next call shows the prompt at once. After that, a prompt shown at time T
        // returns no earlier than T + 900000 ms.
        if (AppConfig.isFirstLaunch(context)) {
            AppConfig.setFirstLaunch(context, false);
        } else {
            if (!AppConfig.isDontShowAgain(context) &&
                    System.currentTimeMillis() >= AppConfig.getLastLaunchTime(context) + rateIntervalMillis) {
                // The time is stored before the dialog opens, so pressing Later still waits a full
                // interval before the next prompt.
                AppConfig.setLastLaunchTime(context,  System.currentTimeMillis());
                AppConfig.showRateDialog(context);
            }
        }
    }

    public static void showRateDialog(final Context context){
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_rate_app_dialog);
        dialog.show();

        TextView rateLater = (TextView) dialog.findViewById(R.id.txt_rate_later);
        TextView rateNow = (TextView) dialog.findViewById(R.id.txt_rate_now);
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }

                // The flag is set before leaving the app, so once the user chooses to rate, the
                // prompt never returns.
                AppConfig.setDontShowAgain(context, true);
                try {
                    // The market: scheme opens the store app; if no activity handles it,
                    // ActivityNotFoundException sends the user to the store's web page instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        rateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later only closes the dialog and leaves the don't-show flag unset, so the prompt
                // can appear again once the interval passes.
                if (dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }
}
