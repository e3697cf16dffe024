/*
 * Carries the data for one indicator's screen; both colour getters add the "#" to give a colour
 * string such as "#FF0000".
 */
package com.welnera.herbalife.model;

import java.util.List;

/**
 * One indicator of a measurement: its value and unit, the colour of its category (stored without
 * "#"), the explanation as HTML and the standard ranges.
 */
public class ItemDetail {
    private String indexdescription;
    private float value;
    private String unit;
    private String color;
    private List<ItemRange> range;

    public String getIndexdescription() {
        return indexdescription;
    }

    public float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getColor() {
        // A stored "FF0000" is returned as "#FF0000", the form android.graphics.Color.parseColor
        // takes.
        return "#" + color;
    }

    public List<ItemRange> getRange() {
        return range;
    }
}
