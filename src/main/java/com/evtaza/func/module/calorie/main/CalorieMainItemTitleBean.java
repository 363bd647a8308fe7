/*
 * Wraps a meal for its header row and reads the name and kcal from the menu on each call, so edits
 * to the menu show without rebuilding this bean.
 */
package com.evtaza.func.module.calorie.main;

import com.evtaza.func.module.calorie.add.menu.CalorieMenu;

/**
 * The header row of a meal: its name and kcal.
 */
public class CalorieMainItemTitleBean {
    private final CalorieMenu calorieMenu;
    private final boolean first;

    public CalorieMainItemTitleBean(CalorieMenu calorieMenu, boolean first) {
        this.calorieMenu = calorieMenu;
        this.first = first;
    }

    /**
     * Throws NullPointerException if the bean was built with a null menu; getCurValue does the
     * same.
     */
    public String getName() {
        return calorieMenu.getName();
    }

    public String getCurValue() {
        return calorieMenu.getSumValue();
    }

    public CalorieMenu getCalorieMenu() {
        return calorieMenu;
    }

    public boolean isFirst() {
        return first;
    }
}
