/*
 * Mutable holder for one diary day as the main screen uses it. The meals list is kept by
 * reference, not copied, so changes made through getItemBeanList show in the bean. Nothing is
 * filled in by default, so every getter may return null.
 */
package com.evtaza.func.module.calorie.main;

import com.evtaza.func.module.calorie.add.menu.CalorieMenu;

import java.util.List;

/**
 * One day of the calorie diary: its date id, the day's totals and its meals.
 */
public class CalorieMainBean {
    private String id;
    private CalorieMainDetailBean detailBean;
    private List<CalorieMenu> itemBeanList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CalorieMainDetailBean getDetailBean() {
        return detailBean;
    }

    public void setDetailBean(CalorieMainDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public List<CalorieMenu> getItemBeanList() {
        return itemBeanList;
    }

    public void setItemBeanList(List<CalorieMenu> itemBeanList) {
        this.itemBeanList = itemBeanList;
    }
}
