/*
 * Runs each time its own alarm fires. It stores a random puzzle index under "RandomValue" in the
 * default preferences, then arms the same PendingIntent again one day later. Each firing therefore
 * schedules only the next one, so the daily chain lasts as long as every firing reaches the last
 * line.
 */
package com.britera.lowpoly.broadcastreceiverForLowPoly;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.britera.lowpoly.thumbnails.FirstCategoryAdapter;

import java.util.Random;

/**
 * Daily alarm armed by the home screen: picks the day's trending puzzle, which the home screen
 * reads as "RandomValue", and arms itself again one day ahead.
 */
public class AlarmL_Poly extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // nextInt(n) returns 0 to n-1. With the 24 animal thumbnails the pick is 0 to 23, always a
        // valid index into that array.
        int pick = new Random().nextInt(FirstCategoryAdapter.categoryThumbnails.length);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("RandomValue", pick).commit();

        // The same intent and request code as HomeActivityL_Poly.scheduleDailyAlarm, so this is
        // the same PendingIntent.
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 234, new Intent(context, AlarmL_Poly.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A one-shot set rather than a repeating alarm: RTC_WAKEUP wakes the device at wall-clock
        // time, and the next day's alarm exists only because this line runs.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, sender);
    }
}
