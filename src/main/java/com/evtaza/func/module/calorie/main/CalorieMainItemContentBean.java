/*
 * Immutable pair linking one food to the meal it belongs to, so a list row can reach both the food
 * and its parent menu; both references are stored as given, and null is not checked.
 */
package com.evtaza.func.module.calorie.main;

import com.evtaza.func.module.calorie.add.menu.CalorieMenu;
import com.evtaza.func.module.calorie.add.menu.CalorieMenuFood;

/**
 * A food row of a meal.
 */
public class CalorieMainItemContentBean {
    private final CalorieMenu calorieMenu;
    private final CalorieMenuFood menuFood;

    public CalorieMainItemContentBean(CalorieMenu calorieMenu, CalorieMenuFood menuFood) {
        this.calorieMenu = calorieMenu;
        this.menuFood = menuFood;
    }

    public CalorieMenu getCalorieMenu() {
        return calorieMenu;
    }

    public CalorieMenuFood getMenuFood() {
        return menuFood;
    }
}
