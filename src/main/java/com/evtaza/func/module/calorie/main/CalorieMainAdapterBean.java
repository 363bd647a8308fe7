/*
 * Pairs a row kind with its data for the diary list; getInternal returns a plain Object, so
 * readers cast it according to getType.
 */
package com.evtaza.func.module.calorie.main;

/**
 * One row of the calorie diary: its kind and what it shows (a CalorieMainDetailBean,
 * CalorieMainItemTitleBean, CalorieMainItemContentBean or CalorieMainItemAddBean).
 */
public class CalorieMainAdapterBean {
    private final int type;
    private final Object internal;

    public CalorieMainAdapterBean(int type, Object internal) {
        this.type = type;
        this.internal = internal;
    }

    public int getType() {
        return type;
    }

    public Object getInternal() {
        return internal;
    }
}
