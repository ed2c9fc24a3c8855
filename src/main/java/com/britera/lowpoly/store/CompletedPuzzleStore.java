/*
 * Wraps a private SharedPreferences file that holds one string of finished puzzle names. Callers
 * read it, append a name and save the whole string back; in the test, "apple" becomes
 * "apple,bear".
 */
package com.britera.lowpoly.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The names of the completed puzzles, kept as one comma-separated string in SharedPreferences.
 */
public class CompletedPuzzleStore {
    private static final String PREFS_NAME = "completed_puzzles";
    private static final String KEY = "completed";
    private final SharedPreferences prefs;

    public CompletedPuzzleStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored list, or null while nothing has been saved. */
    public String getCompletedPuzzles() {
        return prefs.getString(KEY, null);
    }

    public void saveCompletedPuzzles(String completed) {
        // The whole value is replaced each time, and commit blocks until it is written.
        prefs.edit().putString(KEY, completed).commit();
    }
}
