/*
 * Carries one timed set of six float measurements. It is built from a server JSON object and
 * written out as ContentValues for the weidudata table. The JSON constructor and
 * parseToContentValues use different names for the same values (JSON keys versus column names), so
 * adding a measurement means changing both.
 */
package com.welnera.herbalife.model;

import android.content.ContentValues;
import android.os.Parcel;

import org.json.JSONObject;

public class WeiDuHistoryEntity extends BaseEntity {


    /**
     * The table that rows built by parseToContentValues are meant for.
     */
    public static final String TABLE_NAME = "weidudata";


    public WeiDuHistoryEntity() {
    }

    public WeiDuHistoryEntity(String id) {
        this.id = id;
    }

    public WeiDuHistoryEntity(String id, String time, float yaowei, float xiongwei, float tunwei, float biwei, float datuiwei, float xiaotuiwei) {
        this.id = id;
        this.time = time;
        this.yaowei = yaowei;
        this.xiongwei = xiongwei;
        this.tunwei = tunwei;
        this.biwei = biwei;
        this.datuiwei = datuiwei;
        this.xiaotuiwei = xiaotuiwei;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Stores the id under the "userid" column. The six measurements go under columns named like
     * their fields, and time goes under "time".
     */
    @Override
    public ContentValues parseToContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("userid", getId());
        cv.put("yaowei", getYaowei());
        cv.put("xiongwei", getXiongwei());
        cv.put("tunwei", getTunwei());
        cv.put("biwei", getBiwei());
        cv.put("datuiwei", getDatuiwei());
        cv.put("xiaotuiwei", getXiaotuiwei());
        cv.put("time", getTime());
        return cv;
    }

    /**
     * Reads each value with getString or getDouble, which throw JSONException when a key is
     * missing or cannot be converted, so a partial object fails construction. Doubles are narrowed
     * to float. The keys map as follows: lenwaist to yaowei, lenhip to tunwei, lenbust to
     * xiongwei, lenarm to biwei, lenthigh to datuiwei, lencalf to xiaotuiwei, and created to time.
     */
    public WeiDuHistoryEntity(JSONObject jsonObject) throws Exception {
        setId(jsonObject.getString("id"));
        setYaowei((float) jsonObject.getDouble("lenwaist"));
        setTunwei((float) jsonObject.getDouble("lenhip"));
        setXiongwei((float) jsonObject.getDouble("lenbust"));
        setBiwei((float) jsonObject.getDouble("lenarm"));
        setDatuiwei((float) jsonObject.getDouble("lenthigh"));
        setXiaotuiwei((float) jsonObject.getDouble("lencalf"));
        setTime(jsonObject.getString("created"));
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getYaowei() {
        return yaowei;
    }

    public void setYaowei(float yaowei) {
        this.yaowei = yaowei;
    }

    public float getXiongwei() {
        return xiongwei;
    }

    public void setXiongwei(float xiongwei) {
        this.xiongwei = xiongwei;
    }

    public float getTunwei() {
        return tunwei;
    }

    public void setTunwei(float tunwei) {
        this.tunwei = tunwei;
    }

    public float getBiwei() {
        return biwei;
    }

    public void setBiwei(float biwei) {
        this.biwei = biwei;
    }

    public float getDatuiwei() {
        return datuiwei;
    }

    public void setDatuiwei(float datuiwei) {
        this.datuiwei = datuiwei;
    }

    public float getXiaotuiwei() {
        return xiaotuiwei;
    }

    public void setXiaotuiwei(float xiaotuiwei) {
        this.xiaotuiwei = xiaotuiwei;
    }

    /**
     * The fields are declared after the methods. Each measurement stays 0 until it is set.
     */
    private String id;
    private String time;
    private float yaowei;
    private float xiongwei;
    private float tunwei;
    private float biwei;
    private float datuiwei;
    private float xiaotuiwei;
}
