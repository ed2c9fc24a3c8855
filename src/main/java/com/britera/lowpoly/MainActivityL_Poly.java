/*
 * Runs one low-poly puzzle using data that HomeActivityL_Poly has already loaded into static
 * fields. onCreate parses the "x,y" strings of numberDataParts and imageDataParts into point
 * lists, gives them and the piece bitmaps to the game view, and fills a horizontal thumbnail strip
 * with the same bitmaps. Selecting a thumbnail starts a drag with a scaled copy of that piece, and
 * a drop on the game view is passed back to it as a touch release. Once completedIndices holds one
 * entry per dot, the save path records the image name, renders the view to a 600x600 bitmap in
 * AppState, writes it as a thumbnail and opens ShowSavedActivityL_Poly. Background music is
 * managed across onCreate, onStop, onStart and onDestroy.
 */
package com.britera.lowpoly;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britera.lowpoly.common.AppState;
import com.britera.lowpoly.dragshadow.ScaledDragShadowBuilder;
import com.britera.lowpoly.store.CompletedPuzzleStore;
import com.britera.lowpoly.thumbnails.PuzzleThumbAdapter;
import com.britera.lowpoly.viewForLowPoly.ConnectDotGameViewL_Poly;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivityL_Poly extends Activity implements View.OnDragListener, PuzzleThumbAdapter.PuzzleSelectListener, ConnectDotGameViewL_Poly.CompletionListener {
    RecyclerView recyclerView;
    ImageView showHideNumberImage;
    PuzzleThumbAdapter thumbAdapter;
    ConnectDotGameViewL_Poly gameView;
    /**
     * Read from the "FirstTymTutorial" preference in onCreate; showTutorial writes false to both
     * the preference and this field, so the tutorial opens on its own only until it has been shown
     * once.
     */
    boolean firstTimeTutorial = true;
    SharedPreferences prefs;
    MediaPlayer music;
    ImageView shadowImage;
    LinearLayout nextLayout;
    List<PointF> dotPoints;
    List<PointF> drawPoints;
    /**
     * Static, so it outlives this activity; onCreate clears it, and showCongratulations compares
     * its size with the number of dot entries to decide whether the puzzle is complete.
     */
    public static ArrayList<Integer> completedIndices = new ArrayList<>();
    /**
     * Static flag toggled by the onetwothree button and reset to false in onCreate; the thumbnail
     * adapter is re-bound after every change so the strip is redrawn.
     */
    public static boolean numbersVisible = false;
    RelativeLayout mainLayout;
    /**
     * One flag per dot entry, all false at the start, handed to the game view through setIsDraw.
     */
    boolean[] pointDrawn;
    /**
     * Base name of the current image, set by saveCompletedPuzzle; saveThumbnail uses it as the
     * file name, so the two must run in that order.
     */
    String imageName;
    DisplayMetrics metrics;
    int screenWidth, screenHeight;
    /**
     * Set in onCreate as screenWidth / 320 in integer arithmetic, so it only takes whole values: a
     * 1080-pixel-wide screen gives 3, not 3.375, and a screen under 320 pixels wide gives 0.
     */
    float scale;
    /**
     * musicWasPlaying is recorded in onStop and read in onStart, so music comes back after the
     * activity returns only if it was playing when the activity left.
     */
    boolean musicWasPlaying = true, resumeMusic = true;
    /**
     * Index of the piece whose thumbnail was selected last; the drop handler uses its bitmap
     * height for the offset, and the strip's drag listener passes it to the game view.
     */
    int lastPointIndex;
    /**
     * Overlay passed with the last selection; the strip's drag listener shows it while a drag is
     * over the strip and hides it otherwise.
     */
    RelativeLayout dragOverlay;

    /**
     * Lays the view out at its layout-params width and height from the top-left corner and draws
     * it into a new ARGB_8888 bitmap of the given size; anything beyond width x height is cut off,
     * and any area the view does not cover stays transparent.
     */
    public static Bitmap createBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }

    /**
     * Shows the help page from the app's assets in an untitled dialog with a transparent window
     * background. Any touch on the web view, or a click on the container, closes it; onTouch
     * returns true, so the page never handles the touch itself.
     */
    private void showTutorial() {
        final Dialog dialog = new Dialog(MainActivityL_Poly.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_help_lpoly);
        WebView mywebview = dialog.findViewById(R.id.help2_webView);
        mywebview.loadUrl("file:///android_asset/responsive/tutorial.html");
        mywebview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        View main = dialog.findViewById(R.id.main_ralative);
        main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        window.setAttributes(lp);
        dialog.show();
        // commit writes the preference synchronously, so the next onCreate already sees false and
        // does not open the tutorial again.
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("FirstTymTutorial", false);
        e.commit();

        firstTimeTutorial = false;

    }

    /**
     * Does nothing until completedIndices holds as many entries as there are dot entries; with 12
     * dots, only a call made while the list holds 12 entries opens the dialog.
     */
    @Override
    public void showCongratulations() {
        Log.e("indexPosition", ":" + completedIndices.size());
        Log.e("Number Poly Length", ":" + HomeActivityL_Poly.numberDataParts.length);

        if (completedIndices.size() == HomeActivityL_Poly.numberDataParts.length) {
            // The next button is shown as well, so the puzzle can still be saved after the dialog
            // is closed with Done.
            nextLayout.setVisibility(View.VISIBLE);
            final Dialog dialog = new Dialog(MainActivityL_Poly.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.congratulationdialog_lpoly);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.black);
            // Not cancelable: the back key cannot close it, so one of its two buttons has to be
            // used.
            dialog.setCancelable(false);

            TextView photoName = dialog.findViewById(R.id.textTop);
            TextView photoUrl = dialog.findViewById(R.id.textBelow);

            Button shareButton = dialog.findViewById(R.id.dialogButtonShare);

            // Order matters: saveCompletedPuzzle sets imageName before saveThumbnail uses it,
            // prepareForSnapshot runs before the view is drawn, and finishedBitmap is set before
            // saveThumbnail compresses it; the activity then finishes so it is not left under the
            // saved-work screen.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCompletedPuzzle();
                    dialog.dismiss();
                    gameView.prepareForSnapshot();
                    AppState.finishedBitmap = createBitmapFromView(gameView, 600, 600);
                    saveThumbnail();
                    Intent i = new Intent(MainActivityL_Poly.this, ShowSavedActivityL_Poly.class);
                    startActivity(i);
                    finish();

                }
            });

            Button doneButton = dialog.findViewById(R.id.dialogButtonDONE);
            // Closes the dialog and refreshes the view, leaving the player on the finished puzzle.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    gameView.refresh();
                }
            });
            dialog.show();
        }
    }

    /**
     * Acts only for the strip's own adapter. The selected bitmap is scaled by 1.2 x pieceScale x
     * scale; with pieceScale 0.5 and scale 3 the factor is 1.8, so a 100x100 piece becomes a
     * 180x180 shadow image.
     */
    @Override
    public void onPuzzleSelected(RecyclerView.Adapter adapter, View view, int pointIndex, RelativeLayout overlay) {
        if (adapter == thumbAdapter) {
            gameView.setBaseLayout(overlay);
            lastPointIndex = pointIndex;
            dragOverlay = overlay;
            Matrix matrix = new Matrix();
            matrix.postScale((gameView.pieceScale + gameView.pieceScale / 5f) * scale, (gameView.pieceScale + gameView.pieceScale / 5f) * scale);
            shadowImage.setImageBitmap(Bitmap.createBitmap(HomeActivityL_Poly.loadedBitmaps.get(pointIndex), 0, 0, HomeActivityL_Poly.loadedBitmaps.get(pointIndex).getWidth(), HomeActivityL_Poly.loadedBitmaps.get(pointIndex).getHeight(), matrix, true));
            shadowImage.invalidate();

            // The drag is started 100 ms later through a Handler on the calling thread's looper,
            // after shadowImage has been given the new bitmap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScaledDragShadowBuilder shadowBuilder = new ScaledDragShadowBuilder(MainActivityL_Poly.this, shadowImage);
                    shadowBuilder.startDrag(null, shadowBuilder, shadowImage, 0);
                }
            }, 100);
        }
    }

    /**
     * Adds the current image's base name to the comma-separated completed list and sets imageName
     * for saveThumbnail. currentGifFile must contain a '/' followed by a name, so
     * "folder/cat.png" stores "cat". If the name is already present, the string passed holds it
     * twice.
     */
    public void saveCompletedPuzzle() {
        Log.e("isCompleted", "called");
        CompletedPuzzleStore completedPuzzles = new CompletedPuzzleStore(MainActivityL_Poly.this);
        String previousCompletePuzzle = completedPuzzles.getCompletedPuzzles();
        if (previousCompletePuzzle == null) {
            Log.e("Putting value", "FIrest Time");
            String[] nameOfImage = HomeActivityL_Poly.currentGifFile.split("/");
            Log.e("nameOfImage", "0:" + nameOfImage[0]);
            Log.e("nameOfImage", "1:" + nameOfImage[1]);

            String[] nameOfImage2 = nameOfImage[1].split("\\.");
            Log.e("nameOfImage2", ":" + nameOfImage2[0]);
            imageName = nameOfImage2[0];
            completedPuzzles.saveCompletedPuzzles(nameOfImage2[0]);
        } else {
            String[] nameOfImage = HomeActivityL_Poly.currentGifFile.split("/");
            Log.e("nameOfImage", "0:" + nameOfImage[0]);
            Log.e("nameOfImage", "1:" + nameOfImage[1]);
            String[] nameOfImage2 = nameOfImage[1].split("\\.");
            Log.e("nameOfImage2", ":" + nameOfImage2[0]);
            imageName = nameOfImage2[0];
            completedPuzzles.saveCompletedPuzzles(previousCompletePuzzle + "," + nameOfImage2[0]);
        }

    }

    /**
     * Writes AppState.finishedBitmap as <imageName>.png into a thumbnail folder under the app's
     * private data directory. It creates the folder first if needed and replaces any file of the
     * same name. PNG is lossless, so the quality value 20 has no effect. Any exception is printed
     * and dropped, and the try-with-resources block closes the stream either way.
     */
    public void saveThumbnail() {
        File thumbnail = new File(MainActivityL_Poly.this
                .getApplicationInfo().dataDir
                + "/thumbnail/");
        if (!thumbnail.exists()) {
            thumbnail.mkdirs();
        }
        File file = new File(thumbnail, imageName + ".png");
        try (OutputStream fOut = new FileOutputStream(file)) {
            AppState.finishedBitmap.compress(Bitmap.CompressFormat.PNG, 20, fOut);
            fOut.flush();
            Log.e("cache saved", "name:" + imageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for the screen's buttons, dispatched by view id; ids not listed fall through
     * and do nothing.
     */
    public void clicks_ma(View v) {
        switch (v.getId()) {
            case R.id.hintLL:
                // The visibility of iv_hintHover holds the hint state: when it is visible, hint
                // mode is on, and this click turns it off and swaps the two icons.
                if (findViewById(R.id.iv_hintHover).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.iv_hintHover).setVisibility(View.GONE);
                    findViewById(R.id.iv_hint).setVisibility(View.VISIBLE);
                    gameView.setHintMode(false);
                } else {
                    findViewById(R.id.iv_hint).setVisibility(View.GONE);
                    findViewById(R.id.iv_hintHover).setVisibility(View.VISIBLE);
                    gameView.setHintMode(true);
                }
                break;

            case R.id.backLL:
                onBackPressed();
                break;
            case R.id.helpLL:
                showTutorial();
                break;
            case R.id.onetwothreeLL:
                // Flips the static numbersVisible flag and re-binds the thumbnail strip so it is
                // drawn again.
                if (numbersVisible) {
                    numbersVisible = false;
                    thumbAdapter.notifyDataSetChanged();
                    showHideNumberImage.setImageResource(R.drawable.onetwothreeunselected);
                } else {
                    numbersVisible = true;
                    thumbAdapter.notifyDataSetChanged();
                    showHideNumberImage.setImageResource(R.drawable.onetwothree);
                }
                break;
            case R.id.ll_music:
                // A stopped MediaPlayer cannot simply be started again, so it is released and a
                // new one is created when music is turned back on.
                if (music.isPlaying()) {
                    music.stop();
                    ((ImageView) findViewById(R.id.iv_music)).setImageResource(R.drawable.ic_volume_off);
                } else {
                    music.release();
                    music = MediaPlayer.create(MainActivityL_Poly.this, R.raw.music);
                    music.start();
                    music.setLooping(true);
                    ((ImageView) findViewById(R.id.iv_music)).setImageResource(R.drawable.ic_volume_up);
                }
                break;
            // Same save sequence as the congratulations dialog's Share button, in the same order
            // and for the same reasons.
            case R.id.nextLL:
                saveCompletedPuzzle();
                gameView.prepareForSnapshot();
                AppState.finishedBitmap = createBitmapFromView(gameView, 600, 600);
                saveThumbnail();
                Intent i = new Intent(MainActivityL_Poly.this, ShowSavedActivityL_Poly.class);
                startActivity(i);
                finish();
                break;
        }
    }

    /**
     * Back never closes the activity directly; it opens the exit dialog built in onCreate, whose
     * Yes button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    Dialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_main_lpoly);

        // Built once and kept, so onBackPressed can show it at any time; it cannot be cancelled,
        // so only Yes or No closes it.
        exitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exitdialog_lpoly);
        exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.black);
        exitDialog.setCancelable(false);

        Button yesButton = exitDialog.findViewById(R.id.yes);
        Button noButton = exitDialog.findViewById(R.id.no);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                exitDialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        shadowImage = findViewById(R.id.shadowImage);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        firstTimeTutorial = prefs.getBoolean("FirstTymTutorial", true);
        showHideNumberImage = findViewById(R.id.showhidenumber);

        // completedIndices is static, so entries from a previous puzzle are cleared before this
        // one begins.
        completedIndices.clear();
        nextLayout = findViewById(R.id.nextLL);

        gameView = findViewById(R.id.connectDotView);
        gameView.setOnDragListener(this);
        gameView.setPolyImages(HomeActivityL_Poly.loadedBitmaps);
        gameView.setBorderImage(HomeActivityL_Poly.currentBorderImageFile);
        dotPoints = new ArrayList<>();
        // Each entry is an "x,y" pair of integers, so "120,45" becomes the point (120, 45); an
        // entry with fewer than two parts or a non-integer part throws.
        for (int i = 0; i < HomeActivityL_Poly.numberDataParts.length; i++) {
            String[] dataParts = HomeActivityL_Poly.numberDataParts[i].split(",");
            dotPoints.add(new PointF(new Point(Integer.parseInt(dataParts[0]), Integer.parseInt(dataParts[1]))));
        }
        gameView.setPoints(dotPoints);
        drawPoints = new ArrayList<>();
        for (int i = 0; i < HomeActivityL_Poly.imageDataParts.length; i++) {
            String[] dataParts = HomeActivityL_Poly.imageDataParts[i].split(",");
            drawPoints.add(new PointF(new Point(Integer.parseInt(dataParts[0]), Integer.parseInt(dataParts[1]))));
        }
        gameView.setDrawImagePoint(drawPoints);
        // One flag per dot, so its length always matches dotPoints.
        pointDrawn = new boolean[HomeActivityL_Poly.numberDataParts.length];
        for (int i = 0; i < HomeActivityL_Poly.numberDataParts.length; i++) {
            pointDrawn[i] = false;
        }
        gameView.setIsDraw(pointDrawn);

        // The game starts in hint mode.
        gameView.setHintMode(true);


        thumbAdapter = new PuzzleThumbAdapter(this, gameView, HomeActivityL_Poly.loadedBitmaps);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(thumbAdapter);
        // While a drag is over the strip, the overlay is shown and the game view gets -1 as its
        // last index. While the drag is elsewhere, the overlay is hidden and the selected index is
        // restored. When the drag ends, the strip is re-bound and the index is reset to -1.
        // Returning true keeps the strip receiving the rest of the drag's events.
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        dragOverlay.setVisibility(View.GONE);
                        gameView.setLastPointIndex(lastPointIndex);
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        dragOverlay.setVisibility(View.VISIBLE);
                        gameView.setLastPointIndex(-1);
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        dragOverlay.setVisibility(View.GONE);
                        gameView.setLastPointIndex(lastPointIndex);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        thumbAdapter.notifyDataSetChanged();
                        gameView.setLastPointIndex(-1);
                        break;
                }
                return true;
            }
        });
        gameView.refresh();

        numbersVisible = false;

        mainLayout = findViewById(R.id.mainLayout);
        // The same background from AppState is applied to both the game view and the layout behind
        // it.
        gameView.setBackgroundResource(AppState.backgrounds[AppState.backgroundIndex]);
        mainLayout.setBackgroundResource(AppState.backgrounds[AppState.backgroundIndex]);

        if (firstTimeTutorial)
            showTutorial();


        // This player is created from the application context; the players that onStart and the
        // music button create later use the activity.
        music = MediaPlayer.create(getApplicationContext(), R.raw.music);
        music.start();
        music.setLooping(true);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        scale = screenWidth / 320;
    }

    /**
     * Only a drop is acted on; the other actions just return true, so the game view keeps
     * receiving events for the drag.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:
                Log.d("abcd", "Dropped");
                // Both times are the same instant, so the release is a zero-length gesture with no
                // matching down event; the final 0 is the meta state.
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();
                // Forward the drop as a touch release, shifted up to where the piece is drawn
                MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, dragEvent.getX(), dragEvent.getY() - (screenWidth / 10 + HomeActivityL_Poly.loadedBitmaps.get(lastPointIndex).getHeight() * gameView.pieceScale * scale / 2), 0);
                gameView.onTouchEvent(motionEvent);
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Records whether music was playing before stopping it, so music turned off with the music
     * button stays off when the activity comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (music.isPlaying()) {
            musicWasPlaying = true;
            music.stop();
        } else {
            musicWasPlaying = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces the game view to redraw each time the activity returns to the foreground.
        gameView.invalidate();
        Log.e("invalidated", ":called");
    }

    /**
     * Runs after onCreate has already started the music, and isPlaying keeps a second player from
     * starting. A restart needs a new player because the old one was stopped, and the old one is
     * released.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!music.isPlaying() && musicWasPlaying) {
            music.release();
            music = MediaPlayer.create(MainActivityL_Poly.this, R.raw.music);
            music.start();
            music.setLooping(true);
        }
    }

    /**
     * Releases the current player; each earlier player was released where it was replaced.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        music.release();
    }

}
