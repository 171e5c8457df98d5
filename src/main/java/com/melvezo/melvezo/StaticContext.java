package com.melvezo.melvezo;

import android.app.Application;
import android.content.Context;

/**
 * The application (android:name of <application> in the manifest). Its onCreate runs before any
 * activity is created, so getAppContext() already returns the application context when
 * CharacterSelectionActivity's static views are first built.
 */
public class StaticContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        StaticContext.context = getApplicationContext();
    }

    public static Context getAppContext() {
        return StaticContext.context;
    }
}
