/*
 * Static fields through which the home, game and saved screens hand each other the selected
 * puzzle, the finished and captured pictures and the background choices. Nothing here resets them,
 * so each value stays until some screen overwrites it.
 */
package com.britera.lowpoly.common;

import android.graphics.Bitmap;

import com.britera.lowpolyartcolorbynumberpuzzel.R;

/**
 * State shared between the screens for the current puzzle. Everything is static and lives as long
 * as the process.
 */
public class AppState {
    /** Index into the home screen's puzzle list of the puzzle being played. */
    public static int selectedCategory;
    /** The finished picture, set by the game screen and shown by the saved screen. */
    public static Bitmap finishedBitmap;
    /** The saved screen's picture as captured from its view, written by save and share. */
    public static Bitmap capturedBitmap;
    /** Index into backgrounds of the game and saved screens' background. */
    public static int backgroundIndex = 0;
    /**
     * backgroundIndex must stay within 0 to 4, the range of this array. Reading it with any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    public static int[] backgrounds = {
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4,
            R.drawable.bg5
    };
    /** One background per thumbnail position of the longest row (24 animals). */
    public static int[] thumbnailBackgrounds = {
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4
    };
}
