/*
 * Holds one day's totals as plain mutable properties: the kcal total as ready text, plus one item
 * bean each for carbohydrate, protein and fat; every field starts null and holds only what a
 * caller sets.
 */
package com.evtaza.func.module.calorie.main;

/**
 * The totals of a day: kcal, and carbohydrate, protein and fat with their shares.
 */
public class CalorieMainDetailBean {
    /**
     * Kept as text, not a number, so it is shown exactly as set; nothing here formats or checks
     * it.
     */
    private String value;
    private CalorieMainDetailItemBean carbohydrate;
    private CalorieMainDetailItemBean protein;
    private CalorieMainDetailItemBean fat;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public CalorieMainDetailItemBean getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(CalorieMainDetailItemBean carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public CalorieMainDetailItemBean getProtein() {
        return protein;
    }

    public void setProtein(CalorieMainDetailItemBean protein) {
        this.protein = protein;
    }

    public CalorieMainDetailItemBean getFat() {
        return fat;
    }

    public void setFat(CalorieMainDetailItemBean fat) {
        this.fat = fat;
    }
}
