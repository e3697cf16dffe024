/*
 * One point of a value chart, with its date, its value and the colour the point is drawn in.
 */
package com.welnera.herbalife.model;

public class PointValue {
    private String date;
    private float value;
    /**
     * Stored without "#", e.g. "248E5D"; the getter returns "#248E5D".
     */
    private String valuevolor;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getValuevolor() {
        return "#" + valuevolor;
    }

    public void setValuevolor(String valuevolor) {
        // Takes the colour without "#"; passing "#248E5D" would come back from the getter as
        // "##248E5D".
        this.valuevolor = valuevolor;
    }
}
