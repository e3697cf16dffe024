/*
 * Holds a caption and its colour string; unlike the other colour models, its getter adds no "#".
 */
package com.welnera.herbalife.model;

/**
 * A tip shown beside a measured value. Filled by Gson from {"caption", "color"}; color is used as
 * sent ("#RRGGBB"), since the screens skip a tip whose color is empty.
 */
public class MultimediaText {
    private String caption;
    private String color;

    public String getCaption() {
        return caption;
    }

    public String getColor() {
        return color;
    }
}
