/*
 * Parcelable base whose describeContents returns 0 and whose parseToContentValues returns null
 * unless a subclass overrides it.
 */
package com.welnera.herbalife.model;

import android.content.ContentValues;
import android.os.Parcelable;

public abstract class BaseEntity implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    protected ContentValues parseToContentValues() {
        return null;
    }
}
