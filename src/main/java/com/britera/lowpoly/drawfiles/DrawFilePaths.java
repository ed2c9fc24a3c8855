/*
 * Gson model holding the asset file paths of one drawing. Each field is filled from the JSON key
 * named in its @SerializedName, and @Expose lets it through when Gson is built to require that
 * annotation.
 */
package com.britera.lowpoly.drawfiles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrawFilePaths {
    @Expose
    @SerializedName("imageDrawFile")

    String imageDrawFile;


    @Expose
    @SerializedName("imageShapeFile")
    String imageShapeFile;

    @Expose
    @SerializedName("numberDrawFile")
    String numberDrawFile;


    @Expose
    @SerializedName("borderImageDrawFile")
    String borderImageDrawFile;

    @Expose
    @SerializedName("gif")
    String gif;

    /**
     * Each getter returns null when its key was absent from the parsed JSON.
     */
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
