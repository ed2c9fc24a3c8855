/*
 * Tests ShowSavedActivityL_Poly for the finished puzzle at index 0. setUp opens that puzzle from
 * the home screen so the static puzzle data in HomeActivityL_Poly is filled, marks indices 0 to 3
 * completed, supplies a 600x600 AppState.finishedBitmap, and only then builds the screen, which
 * reads these during setup. Saving and sharing write into the external folder held in folder, and
 * share intents arrive wrapped in a chooser. tearDown cancels refreshTimer so its thread stops
 * before the next test.
 */
package com.britera.lowpoly;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.britera.lowpoly.common.AppState;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 11: the saved screen of the finished puzzle "bear". */
@RunWith(RobolectricTestRunner.class)
public class SavedScreenTest {
    private ShowSavedActivityL_Poly saved;
    private File folder;

    @Before
    public void setUp() throws Exception {
        TestHost.freshFileProvider();
        TestHost.openPuzzle(0);
        // completedIndices is static, so it is cleared to drop entries left by earlier tests.
        MainActivityL_Poly.completedIndices.clear();
        for (int i = 0; i < 4; i++) {
            MainActivityL_Poly.completedIndices.add(i);
        }
        AppState.finishedBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        saved = Robolectric.buildActivity(ShowSavedActivityL_Poly.class).setup().get();
        // The external folder named by R.string.foldername, where saved images and gifs go.
        folder = new File(Environment.getExternalStorageDirectory(), saved.getString(R.string.foldername));
    }

    @After
    public void tearDown() {
        saved.refreshTimer.cancel();
    }

    /** Taps the button of the dialog that tapping the screen's view opens. */
    private void choose(int view, int button) {
        saved.findViewById(view).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private Intent sharedIntent() throws InterruptedException {
        // The chooser carries the real share intent in EXTRA_INTENT, which is what callers
        // inspect.
        Intent chooser = TestHost.nextStarted(saved);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void replaysEveryPieceAndShowsTheGif() throws Exception {
        // Replay is done when the animation counter equals the number of pieces; idleUntil gives
        // it about five seconds.
        TestHost.idleUntil(() -> saved.animateView.getCounter() == HomeActivityL_Poly.imageDataParts.length);
        TestHost.idleUntil(() -> saved.gifView.getDrawable() != null);
    }

    @Test
    public void saveWritesTheImageAndTheGifAndBackAsksDifferentlyOnceSaved() throws Exception {
        // Before anything is saved, back shows exitDialog, and "no" keeps the screen open.
        saved.onBackPressed();
        assertTrue(saved.exitDialog.isShowing());
        saved.exitDialog.findViewById(R.id.no).performClick();

        choose(R.id.save, R.id.image_savedialogButton);
        // Image saving finishes in the background, so the test waits for imageSaved before reading
        // the file.
        TestHost.idleUntil(() -> saved.imageSaved);
        assertTrue(new File(folder, "bear.png").length() > 0);
        // The PNG is deleted so the next step can show that saving the gif writes the image again.
        new File(folder, "bear.png").delete();

        choose(R.id.save, R.id.gif_savedialogButton);
        // The saved gif is a byte-for-byte copy of the asset gif/bear.gif.
        assertArrayEquals(IOUtils.toByteArray(saved.getAssets().open("gif/bear.gif")), FileUtils.readFileToByteArray(new File(folder, "bear.gif")));
        assertTrue(new File(folder, "bear.png").length() > 0);

        // Once saved, back shows exitConfirmDialog instead of exitDialog, and "yes" finishes the
        // screen.
        saved.onBackPressed();
        assertFalse(saved.exitDialog.isShowing());
        assertTrue(saved.exitConfirmDialog.isShowing());
        saved.exitConfirmDialog.findViewById(R.id.yes).performClick();
        assertTrue(saved.isFinishing());
    }

    @Test
    public void shareInviteAndHome() throws Exception {
        choose(R.id.toShare, R.id.image_sharedialogButton);
        Intent image = sharedIntent();
        assertEquals("image/png", image.getType());
        // Sharing the image also saves it, so imageSaved is true afterwards.
        assertTrue(saved.imageSaved);

        choose(R.id.toShare, R.id.gif_sharedialogButton);
        Intent gif = sharedIntent();
        Uri stream = gif.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Sharing the gif writes bear.gif into the folder and hands out a content: link to exactly
        // those bytes.
        assertArrayEquals(FileUtils.readFileToByteArray(new File(folder, "bear.gif")), IOUtils.toByteArray(saved.getContentResolver().openInputStream(stream)));

        saved.findViewById(R.id.invite).performClick();
        Intent invite = sharedIntent();
        assertEquals("text/plain", invite.getType());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains(saved.getPackageName()));

        saved.findViewById(R.id.ll_home).performClick();
        Dialog home = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.yes).performClick();
        Intent toHome = TestHost.nextStarted(saved);
        assertEquals(HomeActivityL_Poly.class.getName(), toHome.getComponent().getClassName());
        // The home intent carries FLAG_ACTIVITY_CLEAR_TOP and no other flag, and the confirm
        // dialog is dismissed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, toHome.getFlags());
        assertFalse(home.isShowing());
    }
}
