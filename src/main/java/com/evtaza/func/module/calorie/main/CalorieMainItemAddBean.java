/*
 * Carries the menu list, the date and its id, unchanged, for the row that starts recording a meal.
 * Nothing is validated or copied, so every getter returns the list that was passed in, and later
 * edits to that list show through.
 */
package com.evtaza.func.module.calorie.main;

import com.evtaza.func.module.calorie.add.menu.CalorieMenu;

import java.util.List;

/**
 * The "record a meal" row: the meals to pick from and the day to record into.
 */
public class CalorieMainItemAddBean {
    private final List<CalorieMenu> list;
    private final String date;
    private final String dateId;

    public CalorieMainItemAddBean(List<CalorieMenu> list, String date, String dateId) {
        this.list = list;
        this.date = date;
        this.dateId = dateId;
    }

    public List<CalorieMenu> getList() {
        return list;
    }

    public String getDate() {
        return date;
    }

    public String getDateId() {
        return dateId;
    }
}
