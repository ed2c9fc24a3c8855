/*
 * Drag shadow that keeps the wrapped view's default look but moves the touch point below the
 * shadow. The offset comes from the screen width, which the constructor reads from the window.
 */
package com.britera.lowpoly.dragshadow;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import com.britera.lowpoly.MainActivityL_Poly;

public class ScaledDragShadowBuilder extends View.DragShadowBuilder {
    private View view;
    private Context context;

    private int width, height;
    private DisplayMetrics metrics;

    public ScaledDragShadowBuilder(Context context, View view) {
        super(view);
        this.context = context;
        this.view = view;

        // The context must be a MainActivityL_Poly, or this cast throws. The metrics are read only
        // once, so later size changes do not update width.
        metrics = new DisplayMetrics();
        ((MainActivityL_Poly)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point touchPoint) {
        super.onProvideShadowMetrics(shadowSize, touchPoint);
        // Put the touch point below the shadow so the finger does not cover it
        touchPoint.x = shadowSize.x / 2;
        // The offset is a tenth of the screen width measured at construction. On a 1080-pixel-wide
        // screen, the finger sits 108 px under the shadow's bottom edge.
        touchPoint.y = shadowSize.y + (width/10);
    }

    /**
     * Delegates to the wrapped view, so whichever builder is passed in draws the shadow, not
     * necessarily this one.
     */
    public void startDrag(ClipData clipData, View.DragShadowBuilder shadowBuilder, Object localState, int flags) {
        view.startDrag(clipData, shadowBuilder, localState, flags);
    }
}
