/*
 * Reveal view that paints completed polygon pieces onto a 600x600 offscreen bitmap and draws it
 * scaled to the screen width. Piece bitmaps and their "x,y" anchor strings are read from static
 * HomeActivityL_Poly state at construction, so that state must be filled first. The caller sets
 * counter to choose how many entries of MainActivityL_Poly.completedIndices are drawn, or sets
 * showLogo to draw the logo instead.
 */
package com.britera.lowpoly.viewForLowPoly;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.britera.lowpoly.HomeActivityL_Poly;
import com.britera.lowpoly.MainActivityL_Poly;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

import java.util.ArrayList;

public class AnimatePolyViewL_Poly extends View {

    ArrayList<Bitmap> pieceBitmaps = new ArrayList<>();
    /**
     * The first onDraw draws no pieces; it only blits the bitmap, which is blank at that point.
     */
    boolean skipFirstDraw = true;

    String[] pointStrings;
    ArrayList<PointF> points;

    Bitmap canvasBitmap;

    Matrix transform = new Matrix();

    public boolean showLogo = false;

    public AnimatePolyViewL_Poly(Context context) {
        super(context);
        initialize();
    }

    public AnimatePolyViewL_Poly(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AnimatePolyViewL_Poly(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize(){
        pieceBitmaps = HomeActivityL_Poly.loadedBitmaps;

        pointStrings = HomeActivityL_Poly.imageDataParts;
        points = new ArrayList<>();
        for(int i = 0;i<pointStrings.length;i++){
            String[] parts = pointStrings[i].split(",");
            // Each string must be "x,y" with integer parts, or parseInt throws during
            // construction.
            points.add(new PointF(new Point(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]))));
        }

        canvasBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        updateTransform();
    }

    public void updateTransform(){
        Resources resources = getContext().getResources();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float deviceWidth = metrics.widthPixels;
        // For example, a 1080-pixel-wide screen gives a scale of 1.8.
        float scaleToMatchDevice = deviceWidth/600;
        // Center the 600x600 image on the screen and scale it to the screen width
        Matrix t = new Matrix();
        // With a width of 1080, this shifts the image to 240..840 so its center lands on (540,
        // 540). Scaling by 1.8 about that point then spans x and y from 0 to 1080.
        t.postTranslate(deviceWidth/2-300, deviceWidth/2-300);
        t.postScale(scaleToMatchDevice, scaleToMatchDevice, deviceWidth/2, deviceWidth/2);
        transform.reset();
        transform.set(t);
        invalidate();
    }

    int counter = 0;
    public int getCounter() {
        return counter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.concat(transform);

        // canvasBitmap persists between draws, so pieces accumulate. It is only wiped when counter
        // is 0 or the logo is shown.
        Canvas canvasCanvas = new Canvas(canvasBitmap);
        if (counter == 0)
            canvasCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (skipFirstDraw) {
            skipFirstDraw = false;
        } else if(showLogo){
            Log.e("Drawing", "Logo");
            canvasCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            canvasCanvas.drawBitmap(Bitmap.createScaledBitmap(logo,600,600,false), 0, 0, null);
        }
        else {
            // Draw the first "counter" completed pieces at their positions
            for (int i = 0; i < counter; i++) {
                // Entry i of completedIndices picks both the piece bitmap and its anchor point, so
                // counter must not exceed the size of completedIndices.
                canvasCanvas.drawBitmap(pieceBitmaps.get(MainActivityL_Poly.completedIndices.get(i)), points.get(MainActivityL_Poly.completedIndices.get(i)).x, points.get(MainActivityL_Poly.completedIndices.get(i)).y, null);
            }
        }
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
    }

    /**
     * This does not invalidate; the new count takes effect on the next draw.
     */
    public void setCounter(int counter) {
        this.counter = counter;
    }
}
