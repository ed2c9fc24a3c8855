/*
 * Builds the home activity under Robolectric, taps its lists, bottom menu, floating menu and back
 * key, and checks the intents started and the static fields of HomeActivityL_Poly left behind.
 * Several tests seed "RandomValue", completed puzzles or thumbnail files before calling home(),
 * because the activity reads them while it sets up. Taps go through item(), which scrolls and
 * idles so a view holder exists, and TestHost.tapAndFollow, which waits for the started intent.
 * The back test swaps the JVM security manager to turn the exit call into a catchable exception.
 */
package com.britera.lowpoly;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.britera.lowpoly.broadcastreceiverForLowPoly.AlarmL_Poly;
import com.britera.lowpoly.store.CompletedPuzzleStore;
import com.britera.lowpoly.thumbnails.FirstCategoryAdapter;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-7: the home screen, opening a puzzle, the bottom and FAB menus, leaving, the daily trending pick. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The Robolectric application and its default preferences; the activity and the alarm receiver
     * read and write "RandomValue" and "StartService" here.
     */
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private HomeActivityL_Poly home() {
        // setup() runs the activity through create, start and resume; idling then runs work posted
        // without delay, such as list layout, while delayed posts like the splash timeout stay
        // pending.
        HomeActivityL_Poly home = Robolectric.buildActivity(HomeActivityL_Poly.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private View item(HomeActivityL_Poly home, int row, int position) {
        RecyclerView list = home.findViewById(row);
        // findViewHolderForAdapterPosition returns null for positions not yet laid out, so
        // scrolling and idling first keeps itemView from throwing NullPointerException.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int drawableRes(ImageView view) {
        // The shadow remembers the resource id a drawable was inflated from; a bitmap read from a
        // file has none, which is why the saved thumbnail is checked by its width instead.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeFillsTheRowsAndShowsSavedThumbnails() throws Exception {
        // A 7x7 PNG saved for "beartwo", plus "beartwo" and "apple" stored as completed, lets the
        // test tell a saved thumbnail from a gray placeholder.
        File thumbnails = new File(context.getApplicationInfo().dataDir, "thumbnail");
        thumbnails.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(thumbnails, "beartwo.png"));
        Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        new CompletedPuzzleStore(context).saveCompletedPuzzles("beartwo,apple");
        // RandomValue picks the trending tile, expected below as categoryThumbnails[5].
        prefs.edit().putInt("RandomValue", 5).commit();

        HomeActivityL_Poly home = home();
        int[] rows = {R.id.rv_imageList, R.id.rv_imageList2, R.id.rv_imageList3, R.id.rv_imageList4};
        // Row sizes 24, 14, 15 and 15 cover 68 puzzles, laid out one row after another.
        int[] counts = {24, 14, 15, 15};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(counts[i], ((RecyclerView) home.findViewById(rows[i])).getAdapter().getItemCount());
        }
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.bottomLayer)).getAdapter().getItemCount());
        // Position 0 is not completed, so it shows the gray drawable; position 1 is completed and
        // has a saved file, so it shows the 7-pixel bitmap.
        assertEquals(R.drawable.beargray, drawableRes((ImageView) item(home, R.id.rv_imageList, 0).findViewById(R.id.iv_thumbnail)));
        ImageView saved = item(home, R.id.rv_imageList, 1).findViewById(R.id.iv_thumbnail);
        assertEquals(7, ((BitmapDrawable) saved.getDrawable()).getBitmap().getWidth());
        // "apple" is completed but has no saved file, so the first tile of the second row stays
        // gray; its index is 24, after the 24 tiles of the first row.
        assertEquals(R.drawable.applegray, drawableRes((ImageView) item(home, R.id.rv_imageList2, 0).findViewById(R.id.iv_thumbnail)));
        // completed names map to their puzzle indices
        assertEquals("[1, 24]", HomeActivityL_Poly.selectedPositions.toString());
        assertEquals(FirstCategoryAdapter.categoryThumbnails[5], drawableRes((ImageView) home.findViewById(R.id.trendingImage)));

        // The splash stays until three seconds of looper time pass; idleFor runs that delayed
        // callback, which hides both the splash and the loading text.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_splashScreen).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, home.findViewById(R.id.iv_splashScreen).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_loading).getVisibility());
    }

    @Test
    public void eachRowAndTheTrendingTileOpenTheirPuzzle() throws Exception {
        prefs.edit().putInt("RandomValue", 3).commit();
        HomeActivityL_Poly home = home();
        // Each entry is row id, adapter position and expected index in imageNames, the position
        // plus the sizes of earlier rows: 24+1=25, 24+14=38, 24+14+15+14=67.
        int[][] taps = {{R.id.rv_imageList, 2, 2}, {R.id.rv_imageList2, 1, 25}, {R.id.rv_imageList3, 0, 38}, {R.id.rv_imageList4, 14, 67}};
        for (int[] tap : taps) {
            Intent game = TestHost.tapAndFollow(home, item(home, tap[0], tap[1]).findViewById(R.id.iv_thumbnail));
            assertEquals(MainActivityL_Poly.class.getName(), game.getComponent().getClassName());
            // currentGifFile is static and each tap overwrites it, so it is read right after its
            // own tap.
            assertEquals("gif/" + HomeActivityL_Poly.imageNames[tap[2]] + ".gif", HomeActivityL_Poly.currentGifFile);
        }
        TestHost.tapAndFollow(home, home.findViewById(R.id.trendingLayout));
        assertEquals("gif/chamelien.gif", HomeActivityL_Poly.currentGifFile);
        assertEquals(4, HomeActivityL_Poly.loadedBitmaps.size());
        assertEquals("animals/border.png", HomeActivityL_Poly.currentBorderImageFile);
    }

    /** Every entry of data/image.json names its own puzzle and files that exist, in imageNames order. */
    @Test
    public void puzzleDataMatchesImageNames() throws Exception {
        HomeActivityL_Poly home = home();
        for (int i = 0; i < HomeActivityL_Poly.imageNames.length; i++) {
            // Every index is opened; the asset opens below throw IOException if a named file does
            // not exist, and piece count must equal both data-part arrays.
            home.openFirstCategory(i);
            // Waiting pops this puzzle's intent and lets opening finish, so the static fields read
            // next belong to index i.
            TestHost.nextStarted(home);
            assertEquals("gif/" + HomeActivityL_Poly.imageNames[i] + ".gif", HomeActivityL_Poly.currentGifFile);
            context.getAssets().open(HomeActivityL_Poly.currentGifFile).close();
            context.getAssets().open(HomeActivityL_Poly.currentBorderImageFile).close();
            int pieces = HomeActivityL_Poly.loadedBitmaps.size();
            assertTrue(pieces > 0 && HomeActivityL_Poly.loadedBitmaps.get(0) != null);
            assertEquals(pieces, HomeActivityL_Poly.imageDataParts.length);
            assertEquals(pieces, HomeActivityL_Poly.numberDataParts.length);
        }
    }

    private Intent tapMenu(HomeActivityL_Poly home, int position) throws Exception {
        // Bottom menu entries react to clicks on the whole item view, not on an inner thumbnail.
        return TestHost.tapAndFollow(home, item(home, R.id.bottomLayer, position));
    }

    @Test
    public void bottomMenuItems() throws Exception {
        HomeActivityL_Poly home = home();
        // Positions 0 to 4 are My Work, share text, rate through a market: link, the blog page and
        // the developer page.
        assertEquals(MyWorkL_Poly.class.getName(), tapMenu(home, 0).getComponent().getClassName());
        Intent share = tapMenu(home, 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));
        assertEquals("market://details?id=" + context.getPackageName(), tapMenu(home, 2).getDataString());
        assertEquals("http://puzzleblog.example/", tapMenu(home, 3).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", tapMenu(home, 4).getDataString());

        // Without a store app the rate item falls back to the web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "browser.Main"));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        assertEquals(web, tapMenu(home, 2).getDataString());
    }

    @Test
    public void fabTogglesItsRowsAndEachRowActs() throws Exception {
        HomeActivityL_Poly home = home();
        int[] rows = {R.id.layoutFabrate, R.id.layoutFabinvite, R.id.layoutFabmore, R.id.layoutFabsettings, R.id.layoutFabgallery};
        // Clicks alternate: the first shows all five rows, the second hides them as INVISIBLE
        // rather than GONE, and the third shows them again so they can be tapped.
        View fab = home.findViewById(R.id.fabSetting);
        fab.performClick();
        for (int row : rows) {
            assertEquals(View.VISIBLE, home.findViewById(row).getVisibility());
        }
        fab.performClick();
        for (int row : rows) {
            assertEquals(View.INVISIBLE, home.findViewById(row).getVisibility());
        }
        fab.performClick();
        assertEquals("market://details?id=" + context.getPackageName(), TestHost.tapAndFollow(home, home.findViewById(R.id.layoutFabrate)).getDataString());
        assertEquals(Intent.ACTION_SEND, TestHost.tapAndFollow(home, home.findViewById(R.id.layoutFabinvite)).getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", TestHost.tapAndFollow(home, home.findViewById(R.id.layoutFabmore)).getDataString());
        assertEquals(SwithActivityL_Poly.class.getName(), TestHost.tapAndFollow(home, home.findViewById(R.id.layoutFabsettings)).getComponent().getClassName());
        assertEquals(MyWorkL_Poly.class.getName(), TestHost.tapAndFollow(home, home.findViewById(R.id.layoutFabgallery)).getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("removal")
    public void backWarnsThenExitsOnlyWithinTwoSeconds() {
        HomeActivityL_Poly home = home();
        home.onBackPressed();
        assertEquals(context.getString(R.string.pressback), ShadowToast.getTextOfLatestToast());
        // After 2.1 seconds the earlier press no longer counts, so this back shows the toast a
        // second time instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());

        // checkExit throws so System.exit(0) becomes a SecurityException; checkPermission is
        // emptied so every other operation, including restoring the old manager, still goes
        // through, and finally restores it for later tests. The JVM marks SecurityManager for
        // removal, hence the suppressed warning on the method.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // This press follows the previous one with no looper time in between, so it falls
            // inside the two-second window.
            home.onBackPressed();
            fail("a second back within 2 s exits");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void dailyAlarmIsArmedOnceAndPicksTheTrendingPuzzle() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        // Taken before setup, so the alarm's trigger must lie at least one day after this moment.
        long before = System.currentTimeMillis();
        home();
        assertEquals(1, shadowAlarms.getScheduledAlarms().size());
        // getNextScheduledAlarm also removes the alarm from the shadow's list, which is why the
        // count after the second home() is 0: that start sees StartService set and schedules
        // nothing.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + AlarmManager.INTERVAL_DAY);
        assertTrue(prefs.getBoolean("StartService", false));
        home();
        assertEquals(0, shadowAlarms.getScheduledAlarms().size());

        // -1 lets the test see that the receiver stored a new pick, which must be a valid
        // categoryThumbnails index; the receiver also arms one alarm at least a day ahead.
        prefs.edit().putInt("RandomValue", -1).commit();
        new AlarmL_Poly().onReceive(context, new Intent(context, AlarmL_Poly.class));
        int pick = prefs.getInt("RandomValue", -1);
        assertTrue(pick >= 0 && pick < FirstCategoryAdapter.categoryThumbnails.length);
        assertEquals(1, shadowAlarms.getScheduledAlarms().size());
        assertTrue(shadowAlarms.getNextScheduledAlarm().getTriggerAtMs() >= before + AlarmManager.INTERVAL_DAY);
    }
}
