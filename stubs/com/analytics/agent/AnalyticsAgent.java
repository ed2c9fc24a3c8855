/*
 * Stand-in for the analytics service's client library, which can't be had here. It sends nothing:
 * build() only logs that the agent was set up, when logging is enabled.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {
    public static class Builder {
        private boolean logEnabled = true;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (logEnabled) {
                Log.i("AnalyticsAgent", "started for " + context.getPackageName());
            }
        }
    }
}
