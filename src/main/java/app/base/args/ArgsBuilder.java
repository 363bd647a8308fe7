/*
 * Each builder starts from its own empty Bundle; put stores a string and returns this builder so
 * calls chain.
 */
package app.base.args;

import android.os.Bundle;

import app.base.BundleBuilder;

/**
 * app.base.BundleBuilder with the names the upload page uses: obtain() and put(key, String).
 */
public class ArgsBuilder extends BundleBuilder {

    public ArgsBuilder() {
        super(new Bundle());
    }

    public static ArgsBuilder obtain() {
        return new ArgsBuilder();
    }

    public ArgsBuilder put(String key, String value) {
        putString(key, value);
        return this;
    }
}
