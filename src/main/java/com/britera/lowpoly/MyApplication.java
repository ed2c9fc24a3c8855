package com.britera.lowpoly;

import android.app.Application;

import com.analytics.agent.AnalyticsAgent;

public class MyApplication extends Application {
    final String apiKey = "YOUR_ANALYTICS_API_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsAgent.Builder builder = new AnalyticsAgent.Builder();
        // The analytics agent is set up once per process, with its logging turned off.
        builder.withLogEnabled(false).build(this, apiKey);
    }
}
