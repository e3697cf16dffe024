/*
 * A read-only boundary value and colour; getColor adds the "#", so "248E5D" comes back as
 * "#248E5D".
 */
package com.welnera.herbalife.model;

/**
 * A boundary of a standard range and the colour of the segment it opens, stored without "#".
 */
public class ItemRange {
    private float value;
    private String color;

    public float getValue() {
        return value;
    }

    public String getColor() {
        return "#" + color;
    }
}
