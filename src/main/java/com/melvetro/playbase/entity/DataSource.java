/*
 * Immutable, serializable holder of one play target string, so it can be put in a Bundle or
 * Intent; toString shows the string for logs.
 */
package com.melvetro.playbase.entity;

import java.io.Serializable;

/**
 * What the player plays: a local file path, a file:// uri or an http(s) url.
 */
public class DataSource implements Serializable {

    private final String data;

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DataSource{" + data + "}";
    }
}
