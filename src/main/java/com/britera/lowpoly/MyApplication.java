/*
 * Initializes the Flurry analytics agent with logging turned off, once, when the application
 * process is created and before any activity starts.
 */
package com.britera.lowpoly;

import android.app.Application;

import com.flurry.android.FlurryAgent;

public class MyApplication extends Application {
    final String apiKey = "YOUR_ANALYTICS_API_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        FlurryAgent.Builder builder = new FlurryAgent.Builder();
        builder.withLogEnabled(false).build(this, apiKey);
    }
}
