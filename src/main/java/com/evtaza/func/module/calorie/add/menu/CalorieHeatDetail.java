/*
 * Immutable row of a food's per-100 g nutrition facts, built by CalorieMenuFood.getHeatDetailList
 * with the value already formatted by its text helper, such as "52".
 */
package com.evtaza.func.module.calorie.add.menu;

/**
 * One line of a food's nutrition facts per 100 g, e.g. "蛋白质" "2.6" "克".
 */
public class CalorieHeatDetail {
    private final String name;
    private final String value;
    private final String unit;

    public CalorieHeatDetail(String name, String value, String unit) {
        this.name = name;
        this.value = value;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
