package com.evtanix.cardservice;

import android.app.Application;

/**
 * The app's Application: it hands its Context to the helpers that get none from their callers (SPUtils).
 */
public class App extends Application {

    static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
