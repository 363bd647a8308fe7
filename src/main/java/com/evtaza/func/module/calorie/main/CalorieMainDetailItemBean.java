/*
 * Pairs a whole-number percent with a text gram value for one nutrient row; neither is checked, so
 * keeping progress in range is up to the caller.
 */
package com.evtaza.func.module.calorie.main;

/**
 * One nutrient of a day: grams eaten and its share of the day's kcal in percent.
 */
public class CalorieMainDetailItemBean {
    private int progress;
    private String value;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
