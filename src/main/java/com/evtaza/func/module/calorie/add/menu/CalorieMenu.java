/*
 * Holds one meal and its running totals. Callers add or remove foods through getFoods and must
 * then call updateValues; until then the totals are stale. Totals are strings rebuilt from each
 * food's own rounded portion values. mealOrder gives the sort key used when a meal is inserted
 * into a day.
 */
package com.evtaza.func.module.calorie.add.menu;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One meal of a day (早餐, 午餐, ...) with its foods and their totals: kcal and grams of
 * carbohydrate, protein and fat, kept as numeric strings. A day's meals are stored as a JSON list
 * in calorie_menu.list.
 */
public class CalorieMenu {
    /**
     * The meals a day can have, in the order they are shown.
     */
    public static final String[] MEAL_NAMES = {"早餐", "午餐", "晚餐", "加餐"};

    private String name;
    private List<CalorieMenuFood> foods;
    /**
     * Totals start as "0", so a meal shows zero before updateValues first runs.
     */
    private String sumValue = "0";
    private String carbohydrateValue = "0";
    private String proteinValue = "0";
    private String fatValue = "0";

    public CalorieMenu() {
    }

    public CalorieMenu(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CalorieMenuFood> getFoods() {
        // Either constructor leaves foods null; the lazy list means callers can always add to the
        // returned list, which is the meal's own and not a copy.
        if (foods == null) {
            foods = new ArrayList<>();
        }
        return foods;
    }

    public String getSumValue() {
        return sumValue;
    }

    public String getCarbohydrateValue() {
        return carbohydrateValue;
    }

    public String getProteinValue() {
        return proteinValue;
    }

    public String getFatValue() {
        return fatValue;
    }

    /**
     * Works the totals out again from the foods.
     */
    public void updateValues() {
        // BigDecimal sums decimal strings such as "0.1" exactly, without float drift.
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal carbohydrate = BigDecimal.ZERO;
        BigDecimal protein = BigDecimal.ZERO;
        BigDecimal fat = BigDecimal.ZERO;
        for (CalorieMenuFood food : getFoods()) {
            // Null entries in the list are skipped so they cannot throw.
            if (food == null) {
                continue;
            }
            // Each food's value is already rounded to one decimal, so the total is the sum of what
            // each food shows: foods of 78 and 39.5 kcal give "117.5".
            sum = sum.add(CalorieMenuFood.num(food.getSumValue()));
            carbohydrate = carbohydrate.add(CalorieMenuFood.num(food.getCarbohydrateValue()));
            protein = protein.add(CalorieMenuFood.num(food.getProteinValue()));
            fat = fat.add(CalorieMenuFood.num(food.getFatValue()));
        }
        sumValue = CalorieMenuFood.text(sum);
        carbohydrateValue = CalorieMenuFood.text(carbohydrate);
        proteinValue = CalorieMenuFood.text(protein);
        fatValue = CalorieMenuFood.text(fat);
    }

    /**
     * Position of a meal name in MEAL_NAMES; other names go last.
     */
    public static int mealOrder(String name) {
        // Gives 0 for 早餐 up to 3 for 加餐; a null or unknown name matches nothing and gets 4, so
        // such meals sort after all known ones.
        for (int i = 0; i < MEAL_NAMES.length; i++) {
            if (MEAL_NAMES[i].equals(name)) {
                return i;
            }
        }
        return MEAL_NAMES.length;
    }
}
