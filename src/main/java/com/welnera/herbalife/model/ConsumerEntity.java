/*
 * Holds a user's profile, body measures and weights, and turns them into ContentValues for the
 * local user table, one column per field under the field's own name.
 */
package com.welnera.herbalife.model;

import android.content.ContentValues;
import android.os.Parcel;

/**
 * A user as kept in the local "user" table; the fields carry the column names of UserEntry.
 */
public class ConsumerEntity extends BaseEntity {
    private String userid;
    private String name;
    private String phone;
    private String birthday;
    private int gender;
    private int height;
    private int iscoach;
    private String portrait;
    private String qq;
    private String wechat;
    /**
     * The three weights are floats, while height and the measure fields below are whole numbers.
     */
    private float default_weight;
    private float current_weight;
    private float target_weight;
    private int yaowei;
    private int tunwei;
    private int xiongwei;
    private int shoubiwei;
    private int datuiwei;
    private int xiaotuiwei;
    private int cycle;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public ContentValues parseToContentValues() {
        // Every field is put each time, with null strings as null values and unset numbers as 0,
        // so an update with these values writes all twenty columns.
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("name", name);
        values.put("phone", phone);
        values.put("birthday", birthday);
        values.put("gender", gender);
        values.put("height", height);
        values.put("iscoach", iscoach);
        values.put("portrait", portrait);
        values.put("qq", qq);
        values.put("wechat", wechat);
        values.put("default_weight", default_weight);
        values.put("current_weight", current_weight);
        values.put("target_weight", target_weight);
        values.put("yaowei", yaowei);
        values.put("tunwei", tunwei);
        values.put("xiongwei", xiongwei);
        values.put("shoubiwei", shoubiwei);
        values.put("datuiwei", datuiwei);
        values.put("xiaotuiwei", xiaotuiwei);
        values.put("cycle", cycle);
        return values;
    }
}
