/*
 * Application subclass whose onCreate only calls the superclass, adding no startup work.
 */
package com.obletix.memegenerator2source;

import android.app.Application;

public class MemeApplication extends Application {

    private final static String LOG_TAG = "MemeApplication";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
