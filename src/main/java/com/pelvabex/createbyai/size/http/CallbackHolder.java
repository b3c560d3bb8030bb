/*
 * Keeps one raw Callbacks.Callback in a protected field for subclasses; the constructor goes
 * through setCallback, which can also replace it later.
 */
package com.pelvabex.createbyai.size.http;

public class CallbackHolder {
    protected Callbacks.Callback callback;

    public CallbackHolder(Callbacks.Callback callback) {
        setCallback(callback);
    }

    public void setCallback(Callbacks.Callback callback) {
        this.callback = callback;
    }

}
