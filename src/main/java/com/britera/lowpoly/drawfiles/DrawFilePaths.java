package com.britera.lowpoly.drawfiles;

import com.c.a.a.c;

/**
 * Holds five path strings and exposes only getters. Each field stays null until something assigns
 * it.
 */
public class DrawFilePaths {
    @com.c.a.a.a_2
    @c(a = "imageDrawFile")

    String imageDrawFile;


    @com.c.a.a.a_2
    @c(a = "imageShapeFile")
    String imageShapeFile;

    @com.c.a.a.a_2
    @c(a = "numberDrawFile")
    String numberDrawFile;


    @com.c.a.a.a_2
    @c(a = "borderImageDrawFile")
    String borderImageDrawFile;

    @com.c.a.a.a_2
    @c(a = "gif")
    String gif;

    public String getBorderImageDrawFile() {
        return borderImageDrawFile;
    }

    public String getNumberDrawFile() {
        return numberDrawFile;
    }

    public String getImageDrawFile() {
        return imageDrawFile;
    }

    public String getImageShapeFile() {
        return imageShapeFile;
    }

    public String getGif() {
        return gif;
    }
}
