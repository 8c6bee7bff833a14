/*
 * Application subclass whose only added behaviour is installing MultiDex in attachBaseContext,
 * before the rest of the application's code runs.
 */
package com.mellaren.sp29apps.clans.coc.maps;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
