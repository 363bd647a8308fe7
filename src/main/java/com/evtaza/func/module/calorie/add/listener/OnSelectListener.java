/*
 * Callback from the food dialog carrying the chosen portion option's index and its weight in
 * grams.
 */
package com.evtaza.func.module.calorie.add.listener;

/**
 * Told which portion the user confirmed in the food dialog: the index of the option and its
 * weight in grams.
 */
public interface OnSelectListener {
    void onSelect(int position, float value);
}
