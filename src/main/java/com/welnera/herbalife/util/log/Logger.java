/*
 * Declares a logging contract with five levels, v, i, e, d and w. Each level takes a tag and a
 * message, optionally a Throwable, and returns an int; no implementation appears here.
 */
package com.welnera.herbalife.util.log;

public interface Logger
{
    public abstract int v(String tag, String msg);

    public abstract int v(String tag, String msg, Throwable tr);

    public abstract int i(String tag, String msg);

    public abstract int i(String tag, String msg, Throwable tr);

    public abstract int e(String tag, String msg);

    public abstract int e(String tag, String msg, Throwable tr);

    public abstract int d(String tag, String msg);

    public abstract int d(String tag, String msg, Throwable tr);

    public abstract int w(String tag, String msg);

    public abstract int w(String tag, String msg, Throwable tr);
}
