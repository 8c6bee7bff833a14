package com.mellaren.sp29apps.clans.coc.maps;

import android.app.Application;
import android.content.Context;
import android.support.e.a_2;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before any onCreate.
        a_2.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
