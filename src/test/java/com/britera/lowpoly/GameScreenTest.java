/*
 * Robolectric tests that play puzzle 0 as a player would, dragging pieces from the strip onto the
 * board with synthesized drag events. They check the shared completed-piece state, the strip
 * count, the congratulations dialog, the saved thumbnail and store entry, the toolbar toggles, the
 * music player's life cycle and the exit dialog. setUp starts a fresh game for each test.
 * placeAllPieces builds on dropFirstPiece, and the sharing and next tests build on placeAllPieces.
 */
package com.britera.lowpoly;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import com.britera.lowpoly.common.AppState;
import com.britera.lowpoly.store.CompletedPuzzleStore;
import com.britera.lowpoly.viewForLowPoly.ConnectDotGameViewL_Poly;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-10: playing the puzzle "bear" (four triangles), the game toolbar, finishing. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private MainActivityL_Poly game;
    private ConnectDotGameViewL_Poly board;
    private RecyclerView strip;

    @Before
    public void setUp() throws Exception {
        game = TestHost.startGame(0);
        board = game.findViewById(R.id.connectDotView);
        strip = game.findViewById(R.id.recyclerView);
    }

    /**
     * Long-presses the strip's first piece, drags it and drops it with its centre at its number spot
     * moved by (dx, dy) board units. The host reports the drag as Android does: its start and end to
     * the strip's listener, the drop to the board's.
     */
    private void dropFirstPiece(float dx, float dy) {
        // Lets the strip lay out and bind its holders, so that position 0 exists to be
        // long-pressed.
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Advances the main looper by 150 ms, so that work the long press delayed runs before the
        // drag events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        strip.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        // The long press has told the game which piece is dragged. The strip always lists the
        // lowest unplaced index first, so this is the next piece in order.
        int piece = game.lastPointIndex;
        // The spot is parsed as "x,y" in 600-unit board space, then scaled to pixels below.
        String[] spot = HomeActivityL_Poly.numberDataParts[piece].split(",");
        float boardScale = board.getWidth() / 600f;
        // Adds the gap between the finger and the piece's centre: a tenth of the screen width plus
        // half the piece's on-screen height. On a 1080-pixel screen, with a 100-unit-tall piece,
        // pieceScale 0.6 and scale 3, that is 108 + 90 = 198 pixels.
        float shift = game.screenWidth / 10 + HomeActivityL_Poly.loadedBitmaps.get(piece).getHeight() * board.pieceScale * game.scale / 2;
        board.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX((Integer.parseInt(spot[0]) + dx) * boardScale)
                .setY((Integer.parseInt(spot[1]) + dy) * boardScale + shift).build());
        strip.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog placeAllPieces() {
        // Four drops, one per piece of this puzzle. Each drop takes the lowest unplaced piece, so
        // the pieces land in the order 0 to 3.
        for (int i = 0; i < 4; i++) {
            dropFirstPiece(0, 0);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDropOnItsNumberPlacesThePieceAndElsewhereNot() {
        assertEquals(4, strip.getAdapter().getItemCount());
        // 120 units below the spot is beyond the 50-unit drop radius, so nothing is placed and the
        // piece's strip item becomes visible again.
        dropFirstPiece(0, 120);
        assertTrue(MainActivityL_Poly.completedIndices.isEmpty());
        assertFalse(game.pointDrawn[0]);
        assertEquals(4, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, game.dragOverlay.getVisibility());

        // (20, -20) is about 28 units from the spot, within the radius, so piece 0 is placed.
        dropFirstPiece(20, -20);
        assertEquals("[0]", MainActivityL_Poly.completedIndices.toString());
        assertTrue(game.pointDrawn[0]);
        assertEquals(3, strip.getAdapter().getItemCount());
        // nextLL stays hidden while pieces remain; the next test sees it appear after the last
        // one.
        assertEquals(View.GONE, game.findViewById(R.id.nextLL).getVisibility());
    }

    @Test
    public void theLastPieceOpensCongratulationsAndDoneClosesThem() {
        Dialog congratulations = placeAllPieces();
        assertEquals("[0, 1, 2, 3]", MainActivityL_Poly.completedIndices.toString());
        assertEquals(0, strip.getAdapter().getItemCount());
        assertTrue(congratulations.isShowing());
        assertEquals(View.VISIBLE, game.findViewById(R.id.nextLL).getVisibility());
        congratulations.findViewById(R.id.dialogButtonDONE).performClick();
        assertFalse(congratulations.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareRecordsTheFinishedPictureAndOpensTheSavedScreen() throws Exception {
        // Seeds an earlier entry, so the test can check that the new name is appended after a
        // comma rather than replacing the list.
        new CompletedPuzzleStore(game).saveCompletedPuzzles("apple");
        placeAllPieces().findViewById(R.id.dialogButtonShare).performClick();

        assertEquals("apple,bear", new CompletedPuzzleStore(game).getCompletedPuzzles());
        assertEquals(ShowSavedActivityL_Poly.class.getName(), TestHost.nextStarted(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
        // Sharing also writes dataDir/thumbnail/bear.png, the file the home grid prefers over the
        // gray drawable.
        Bitmap thumbnail = BitmapFactory.decodeStream(new FileInputStream(new File(game.getApplicationInfo().dataDir, "thumbnail/bear.png")));
        // The 600x600 size matches the board's unit size, the size prepareForSnapshot lays the
        // board out at.
        assertEquals(600, thumbnail.getWidth());
        assertEquals(600, thumbnail.getHeight());
        // The placed pieces at their own size: the top triangle red, the bottom one green
        assertEquals(Color.rgb(229, 57, 53), thumbnail.getPixel(300, 150) | 0xff000000);
        assertEquals(Color.rgb(67, 160, 71), thumbnail.getPixel(300, 450) | 0xff000000);
        assertEquals(600, AppState.finishedBitmap.getWidth());
    }

    @Test
    public void toolbar() throws Exception {
        // The tutorial opens on the first run only
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.help2_webView) != null);
        // The flag already reads false while the first tutorial is still showing.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("FirstTymTutorial", true));
        ShadowDialog.getLatestDialog().dismiss();
        game.findViewById(R.id.helpLL).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Hint is a toggle: the first tap shows iv_hint and hides iv_hintHover, and the second tap
        // shows iv_hintHover again.
        game.findViewById(R.id.hintLL).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_hint).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.iv_hintHover).getVisibility());
        game.findViewById(R.id.hintLL).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_hintHover).getVisibility());

        game.findViewById(R.id.onetwothreeLL).performClick();
        // Idling lets the strip rebind, so the new number visibility reaches its items.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pieceNumber).getVisibility());
        assertEquals(R.drawable.onetwothree, shadowOf(((ImageView) game.findViewById(R.id.showhidenumber)).getDrawable()).getCreatedFromResId());
        game.findViewById(R.id.onetwothreeLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pieceNumber).getVisibility());

        assertTrue(game.music.isPlaying());
        // Turning the music off stops the player. Turning it on uses a new MediaPlayer, and the
        // END state shows that the old one was released.
        game.findViewById(R.id.ll_music).performClick();
        assertFalse(game.music.isPlaying());
        MediaPlayer stopped = game.music;
        game.findViewById(R.id.ll_music).performClick();
        assertTrue(game.music.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());

        // Back does not close the screen at once. It opens exitDialog, where No keeps the game
        // open and Yes finishes it.
        game.onBackPressed();
        assertTrue(game.exitDialog.isShowing());
        game.exitDialog.findViewById(R.id.no).performClick();
        assertFalse(game.exitDialog.isShowing());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        game.exitDialog.findViewById(R.id.yes).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void musicGoesOnWhenTheScreenComesBackAndEveryPlayerIsReleased() throws Exception {
        ActivityController<MainActivityL_Poly> controller = Robolectric.buildActivity(MainActivityL_Poly.class, TestHost.openPuzzle(0)).setup();
        MainActivityL_Poly game = controller.get();
        // Paused under a dialog or overlay, then resumed
        controller.pause().resume();
        assertTrue(game.music.isPlaying());
        // Sent to the background and back
        MediaPlayer first = game.music;
        // A full stop and restart replaces the player, and the first player must end up released.
        controller.pause().stop().start().resume();
        assertTrue(game.music.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        controller.pause().stop().destroy();
        // Destroy releases the last player too, so no MediaPlayer outlives the activity.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.music).getState());
    }

    @Test
    public void nextSavesAndOpensTheSavedScreen() throws Exception {
        // DONE only closes the dialog; tapping nextLL afterwards saves and opens the saved screen.
        placeAllPieces().findViewById(R.id.dialogButtonDONE).performClick();
        Intent saved = TestHost.tapAndFollow(game, game.findViewById(R.id.nextLL));
        assertEquals(ShowSavedActivityL_Poly.class.getName(), saved.getComponent().getClassName());
        // With no earlier entry, the store holds just "bear", with no leading comma.
        assertEquals("bear", new CompletedPuzzleStore(game).getCompletedPuzzles());
        assertTrue(new File(game.getApplicationInfo().dataDir, "thumbnail/bear.png").exists());
    }
}
