/*
 * Static helpers shared by the tests. idleUntil alternates idling the main looper with short
 * sleeps so background threads can post their results; nextStarted and tapAndFollow build on it to
 * wait for a started intent. openPuzzle and startGame build on nextStarted, and startGame
 * registers the music's media info before setting up the game. freshFileProvider clears
 * FileProvider's static cache between tests.
 */
package com.britera.lowpoly;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.britera.lowpolyartcolorbynumberpuzzel.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the host does for the tests: idling, following started activities, the music's media info. */
class TestHost {
    interface Condition {
        boolean met();
    }

    /** Idles the main looper until the condition holds; background work (AsyncTask, Glide, Timer) runs meanwhile. */
    static void idleUntil(Condition condition) throws InterruptedException {
        // 500 rounds of 10 ms sleeps bound the wait at about five seconds plus idling time, after
        // which the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            // The sleep gives background threads time to run; the next idle then runs whatever
            // they posted to the main looper.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The next activity that activity starts, once it has started it. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // A one-element array because a lambda cannot assign a captured local;
        // getNextStartedActivity removes the intent it returns, so each intent is seen once.
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the view and returns the intent of the activity that this starts. */
    static Intent tapAndFollow(Activity activity, View view) throws InterruptedException {
        view.performClick();
        return nextStarted(activity);
    }

    /** The host's part for R.raw.music: Robolectric's media player knows its data source. */
    static void knowMusic() {
        // MediaInfo(1000, 0) gives the shadow player a duration of 1000 ms and no preparation
        // delay for the music's android.resource URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                        + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * A new process, as on a device: FileProvider forgets the folders that it cached for an earlier
     * test, whose external storage was another temporary folder.
     */
    static void freshFileProvider() {
        // sCache maps a provider authority to its cached paths; clearing it by reflection makes
        // FileProvider read the current external storage folder again.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Opens puzzle index from the home screen, as a thumbnail tap does; returns the game's intent. */
    static Intent openPuzzle(int index) throws InterruptedException {
        // A new home activity each call; openFirstCategory fills HomeActivityL_Poly's static
        // puzzle fields before it starts the game.
        HomeActivityL_Poly home = Robolectric.buildActivity(HomeActivityL_Poly.class).setup().get();
        home.openFirstCategory(index);
        return nextStarted(home);
    }

    static MainActivityL_Poly startGame(int index) throws InterruptedException {
        // knowMusic is called before setup so the game's media player has info for R.raw.music
        // when it starts.
        Intent game = openPuzzle(index);
        knowMusic();
        return Robolectric.buildActivity(MainActivityL_Poly.class, game).setup().get();
    }
}
