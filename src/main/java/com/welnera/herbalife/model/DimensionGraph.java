/*
 * Holds one date and value of a trend line; it has only getters.
 */
package com.welnera.herbalife.model;

/**
 * One point of a girth trend: the date and the value in cm, 0 when nothing was recorded.
 */
public class DimensionGraph {
    private String date;
    private float value;

    public String getDate() {
        return date;
    }

    public float getValue() {
        return value;
    }
}
