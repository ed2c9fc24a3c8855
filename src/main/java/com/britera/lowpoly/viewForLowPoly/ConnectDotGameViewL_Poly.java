/*
 * Holds the board state that the game screen hands over through the setters: piece bitmaps, number
 * spots, top-left draw points and placed flags. It draws that state scaled from 600 units to its
 * own width. The lists must be at least as long as isDraw, because onDraw indexes them by piece.
 * The host sets lastPointIndex when a drag starts and forwards the drop as a touch; a hit marks
 * the piece placed, adds it to the shared completedIndices and calls showCongratulations.
 */
package com.britera.lowpoly.viewForLowPoly;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.britera.lowpoly.MainActivityL_Poly;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The game board. Points are in the 600x600 space that AnimatePolyViewL_Poly uses, and the board
 * maps that space onto its width. It draws the outline, each placed piece at its top-left point and
 * the number of each piece still to place at its number spot, where that piece must be dropped.
 */
public class ConnectDotGameViewL_Poly extends View {
    /** How far from its number spot, in 600-space units, a dropped piece still counts as placed. */
    private static final float DROP_RADIUS = 50;
    /**
     * The board's logical side in units. Drawing and hit tests convert between units and pixels
     * with getWidth() / BOARD_SIZE.
     */
    private static final float BOARD_SIZE = 600;

    /** A piece's size on screen is its bitmap's size times pieceScale times MainActivityL_Poly's scale. */
    public float pieceScale = 1;

    private final CompletionListener listener;
    private ArrayList<Bitmap> polyImages = new ArrayList<>();
    private Bitmap borderImage;
    private List<PointF> points = new ArrayList<>();
    private List<PointF> drawImagePoints = new ArrayList<>();
    /**
     * polyImages, points, drawImagePoints and isDraw run in parallel by piece index, and the
     * length of isDraw sets how many pieces are drawn.
     */
    private boolean[] isDraw = new boolean[0];
    private boolean hintMode;
    private RelativeLayout baseLayout;
    private int lastPointIndex = -1;
    /**
     * prepareForSnapshot sets this and nothing clears it, so from then on the board never draws
     * numbers or the hint.
     */
    private boolean snapshot;
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The context must implement CompletionListener, or this cast throws ClassCastException.
     */
    public ConnectDotGameViewL_Poly(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = (CompletionListener) context;
        numberPaint.setColor(Color.BLACK);
        // The size is in board units, because onDraw draws after scaling the canvas. On a
        // 1200-pixel-wide board the numbers are 64 pixels tall.
        numberPaint.setTextSize(32);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        // Alpha 120 of 255 keeps the outline and pieces visible under the hint circle.
        hintPaint.setColor(Color.argb(120, 255, 193, 7));
    }

    public void setPolyImages(ArrayList<Bitmap> polyImages) {
        this.polyImages = polyImages;
    }

    /** Loads the outline from the assets; without it the board draws no outline. */
    public void setBorderImage(String assetPath) {
        try {
            InputStream stream = getContext().getAssets().open(assetPath);
            borderImage = BitmapFactory.decodeStream(stream);
            // The stream is closed only after decoding returns. If open throws, borderImage keeps
            // its previous value.
            stream.close();
        } catch (IOException e) {
            Log.e("ConnectDotGameView", "no outline at " + assetPath, e);
        }
    }

    public void setPoints(List<PointF> points) {
        this.points = points;
    }

    public void setDrawImagePoint(List<PointF> drawImagePoints) {
        this.drawImagePoints = drawImagePoints;
    }

    public void setIsDraw(boolean[] isDraw) {
        this.isDraw = isDraw;
    }

    public void setHintMode(boolean hintMode) {
        this.hintMode = hintMode;
        invalidate();
    }

    /** The strip item that holds the dragged piece; a drop that places nothing shows it again. */
    public void setBaseLayout(RelativeLayout baseLayout) {
        this.baseLayout = baseLayout;
    }

    /** The piece being dragged over the board, or -1 for none. */
    public void setLastPointIndex(int lastPointIndex) {
        this.lastPointIndex = lastPointIndex;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Readies the board for createBitmapFromView(board, 600, 600): laid out at 600x600 it draws the
     * placed pieces at their own size, without numbers or hint marks.
     */
    public void prepareForSnapshot() {
        snapshot = true;
        // Only the layout params change here. The new size applies at the next layout pass, where
        // onSizeChanged also recomputes pieceScale.
        getLayoutParams().width = (int) BOARD_SIZE;
        getLayoutParams().height = (int) BOARD_SIZE;
    }

    /** The board is a square as wide as it is given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width, so in a 1080-pixel-wide slot the board is 1080x1080 whatever
        // height it is offered.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // MainActivityL_Poly's scale is the screen width over 320, in whole numbers.
        int screenScale = getResources().getDisplayMetrics().widthPixels / 320;
        // Example: with w of 1080 on a 1080-pixel screen, screenScale is 3 and pieceScale is 1080
        // / 600 / 3 = 0.6. A piece then appears at 0.6 × 3 = 1.8 times its bitmap size, which
        // equals boardScale.
        pieceScale = w / BOARD_SIZE / screenScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        float boardScale = getWidth() / BOARD_SIZE;
        // From here on, everything is drawn in 600-unit space. On a 1080-pixel board the point
        // (300, 150) lands at pixel (540, 270).
        canvas.scale(boardScale, boardScale);
        if (borderImage != null) {
            // The outline is stretched to fill the whole 600x600 square, whatever its own size.
            canvas.drawBitmap(borderImage, null, new Rect(0, 0, (int) BOARD_SIZE, (int) BOARD_SIZE), null);
        }
        for (int i = 0; i < isDraw.length; i++) {
            if (isDraw[i]) {
                // Pieces are drawn unscaled in board units, with their top-left at
                // drawImagePoints[i], so each bitmap must already be sized for 600-unit space.
                canvas.drawBitmap(polyImages.get(i), drawImagePoints.get(i).x, drawImagePoints.get(i).y, null);
            } else if (!snapshot) {
                // Adding a third of the text size moves the baseline down so the digits sit
                // roughly centred on the spot; at size 32 that is about 10.7 units.
                canvas.drawText(String.valueOf(i + 1), points.get(i).x, points.get(i).y + numberPaint.getTextSize() / 3, numberPaint);
            }
        }
        if (hintMode && !snapshot && lastPointIndex >= 0) {
            // The circle marks the drag target with the same radius that onTouchEvent accepts.
            canvas.drawCircle(points.get(lastPointIndex).x, points.get(lastPointIndex).y, DROP_RADIUS, hintPaint);
        }
        canvas.restore();
    }

    /**
     * A drop arrives as the ACTION_UP that MainActivityL_Poly.onDrag forwards, at the dragged
     * piece's centre. Near that piece's number spot the piece is placed; elsewhere it stays in the
     * strip.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any event other than a release, and a release while no piece is being dragged, is
        // consumed and ignored.
        if (event.getAction() != MotionEvent.ACTION_UP || lastPointIndex < 0) {
            return true;
        }
        float boardScale = getWidth() / BOARD_SIZE;
        PointF spot = points.get(lastPointIndex);
        // The touch is converted back to board units before measuring. On a 1080-pixel board, a
        // drop at pixel (594, 306) is (330, 170) units, about 36 units from a spot at (300, 150),
        // so it falls inside the radius of 50.
        if (Math.hypot(event.getX() / boardScale - spot.x, event.getY() / boardScale - spot.y) <= DROP_RADIUS) {
            // isDraw is the array the host passed in, so this also marks the piece in the host's
            // array.
            isDraw[lastPointIndex] = true;
            // The contains check keeps the indices unique if the same piece is dropped twice.
            if (!MainActivityL_Poly.completedIndices.contains(lastPointIndex)) {
                MainActivityL_Poly.completedIndices.add(lastPointIndex);
            }
            invalidate();
            // This is called after every successful drop, not only the last. This view never
            // checks whether all pieces are placed.
            listener.showCongratulations();
        } else if (baseLayout != null) {
            baseLayout.setVisibility(View.VISIBLE);
        }
        // Neither branch resets lastPointIndex. It keeps naming the last dragged piece until the
        // host sets another.
        return true;
    }

    public interface CompletionListener {
        void showCongratulations();
    }
}
