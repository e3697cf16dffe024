/*
 * Holds a weight and a goal weight, each with a display color, plus a unit and a list of ItemRange
 * entries. Its only logic is adding "#" in front of the stored colors.
 */
package com.welnera.herbalife.model;

import java.util.List;

public class WeightDesEntity {

    private float weight;
    private String weightcolor;
    private String unit;
    private float weightgoal;
    private String weightgoalcolor;
    private List<ItemRange> ranges;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Adds the leading "#", so the field holds the value without it: "FF0000" becomes "#FF0000". A
     * null field yields "#null".
     */
    public String getWeightcolor() {
        return "#" + weightcolor;
    }

    public void setWeightcolor(String weightcolor) {
        this.weightcolor = weightcolor;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getWeightgoal() {
        return weightgoal;
    }

    public void setWeightgoal(float weightgoal) {
        this.weightgoal = weightgoal;
    }

    /**
     * Uses the same "#" prefixing as getWeightcolor, so a null goal color yields "#null".
     */
    public String getWeightgoalcolor() {
        return "#" + weightgoalcolor;
    }

    public void setWeightgoalcolor(String weightgoalcolor) {
        this.weightgoalcolor = weightgoalcolor;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this entity.
     */
    public List<ItemRange> getRanges() {
        return ranges;
    }

    public void setRanges(List<ItemRange> ranges) {
        this.ranges = ranges;
    }

}
