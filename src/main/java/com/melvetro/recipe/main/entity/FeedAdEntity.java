/*
 * Tracks one feed ad slot: its rendered View, height, display name, an int closed field, and a
 * status code drawn from the LOAD_AD_* constants.
 */
package com.melvetro.recipe.main.entity;

import android.view.View;

import com.melvetro.recipe.keep.INoProguard;


public class FeedAdEntity implements INoProguard {

    /**
     * Status codes 0 to 8 are stored in status; a new instance starts at 0, LOAD_AD_UN_START,
     * because int fields default to zero.
     */
    public static final int LOAD_AD_UN_START = 0;
    public static final int LOAD_AD_ING = 1;
    public static final int LOAD_AD_SUCCESS = 2;
    public static final int LOAD_AD_FAILED = 3;
    public static final int LOAD_AD_CLOSED = 4;
    public static final int LOAD_AD_NOT_SHOW = 5;
    public static final int LOAD_AD_SUCCESS_UPDATING = 6;
    public static final int LOAD_AD_SUCCESS_UPDATE_FAIL = 7;
    public static final int LOAD_AD_SUCCESS_WITHOUT_RENDER = 8;


    public long uniqueMark;

    public View adView;
    public int adHeight;
    public int status;
    public String adName = "";

    public int closed;

}
