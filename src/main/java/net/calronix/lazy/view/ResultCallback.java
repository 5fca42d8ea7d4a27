/*
 * Holds a tag plus delayed and retained flags for a handler that receives a typed result through
 * onResult; the shorter constructors set both flags to false.
 */
package net.calronix.lazy.view;

public abstract class ResultCallback<T> {
    public String tag;
    public boolean delayed;
    public boolean retained;

    public ResultCallback(String tag) {
        this(tag, false);
    }

    public ResultCallback(String tag, boolean delayed) {
        this(tag, delayed, false);
    }

    public ResultCallback(String tag, boolean delayed, boolean retained) {
        this.tag = tag;
        this.delayed = delayed;
        this.retained = retained;
    }

    public abstract void onResult(T data);
}
