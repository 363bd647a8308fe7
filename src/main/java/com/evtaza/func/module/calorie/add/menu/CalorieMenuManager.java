/*
 * Process-wide editor of the diary's meals, keeping the shown day (dateId) and the meal being
 * edited (currentMenu) between calls. addFood loads a day by id, finds or creates the named meal,
 * adds the food and stores the day. updateFood and saveMenus write currentMenu back into the day,
 * while removeFood only changes memory until the next save. Every write goes through store, which
 * drops empty meals before the day is encoded and handed to the repository.
 */
package com.evtaza.func.module.calorie.add.menu;

import android.text.TextUtils;

import app.calorie.menu.CalorieMenuEntity;
import app.calorie.menu.CalorieMenuRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Edits the meals of the calorie diary and stores them, one row per day (calorie_menu.db, keyed
 * by the date id). The diary screen tells it which day is shown (setDateId); edits of a food shown
 * there are saved into that day.
 */
public class CalorieMenuManager {
    /**
     * volatile so the double-checked creation in getInstance never hands out a half-built object.
     */
    private static volatile CalorieMenuManager instance;

    /**
     * The meal removeFood and saveMenus act on; addFood and updateFood replace it with the meal
     * they just changed.
     */
    private CalorieMenu currentMenu;
    /**
     * Date id of the day on screen; updateFood saves into this day.
     */
    private String dateId;

    private CalorieMenuManager() {
    }

    public static CalorieMenuManager getInstance() {
        if (instance == null) {
            synchronized (CalorieMenuManager.class) {
                if (instance == null) {
                    instance = new CalorieMenuManager();
                }
            }
        }
        return instance;
    }

    /**
     * The day the diary shows.
     */
    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    /**
     * The meal the next removeFood or saveMenus works on.
     */
    public void setCurrentMenu(CalorieMenu menu) {
        this.currentMenu = menu;
    }

    /**
     * Takes the food out of the current meal and works out its totals again. Nothing is stored
     * until saveMenus.
     */
    public void removeFood(CalorieMenuFood food) {
        if (currentMenu == null || food == null) {
            return;
        }
        // remove uses equals, which CalorieMenuFood does not override, so only this very object is
        // removed, not a food with the same values.
        currentMenu.getFoods().remove(food);
        currentMenu.updateValues();
    }

    /**
     * A food of the meal got a new portion: works out the meal's totals again and stores the day
     * the diary shows.
     */
    public void updateFood(CalorieMenu menu, CalorieMenuFood food) {
        if (menu == null || food == null) {
            return;
        }
        List<CalorieMenuFood> foods = menu.getFoods();
        // Also an identity check; a food not yet in the meal is added so its portion counts in the
        // totals.
        if (!foods.contains(food)) {
            foods.add(food);
        }
        menu.updateValues();
        setCurrentMenu(menu);
        // Saves into the day from setDateId; if it was never set, saveMenus returns without
        // storing anything.
        saveMenus(dateId);
    }

    /**
     * Adds a food to the meal of that name on that day (creating the meal if the day has none)
     * and stores the day.
     */
    public void addFood(String dateId, String date, String menuName, CalorieMenuFood food) {
        if (TextUtils.isEmpty(dateId) || food == null) {
            return;
        }
        // Each call reads the day fresh from the repository, so meals added elsewhere in between
        // are kept.
        CalorieMenuEntity entity = loadDay(dateId);
        // A blank date keeps whatever date the day already had.
        if (!TextUtils.isEmpty(date)) {
            entity.date = date;
        }
        CalorieMenu menu = null;
        // The first meal with this name wins; TextUtils.equals also matches a null name with a
        // null name.
        for (CalorieMenu item : entity.menus) {
            if (item != null && TextUtils.equals(item.getName(), menuName)) {
                menu = item;
                break;
            }
        }
        // A day without this meal gets a new one at its MEAL_NAMES position, so 午餐 lands between
        // 早餐 and 晚餐.
        if (menu == null) {
            menu = new CalorieMenu(menuName);
            insertInOrder(entity.menus, menu);
        }
        menu.getFoods().add(food);
        menu.updateValues();
        // The changed meal becomes current, so a following removeFood or saveMenus acts on it.
        setCurrentMenu(menu);
        store(entity);
    }

    /**
     * Stores the day: the current meal replaces the meal of the same name (or is added), meals
     * without foods are dropped.
     */
    public void saveMenus(String dateId) {
        if (TextUtils.isEmpty(dateId)) {
            return;
        }
        CalorieMenuEntity entity = loadDay(dateId);
        // contains compares by identity, since CalorieMenu has no equals; otherwise the stored
        // meal of the same name is swapped for the in-memory one, edits included.
        if (currentMenu != null && !entity.menus.contains(currentMenu)) {
            boolean replaced = false;
            for (int i = 0; i < entity.menus.size(); i++) {
                CalorieMenu item = entity.menus.get(i);
                if (item != null && TextUtils.equals(item.getName(), currentMenu.getName())) {
                    entity.menus.set(i, currentMenu);
                    replaced = true;
                    break;
                }
            }
            // No meal of that name is stored for the day, so the current one is inserted at its
            // meal position.
            if (!replaced) {
                insertInOrder(entity.menus, currentMenu);
            }
        }
        store(entity);
    }

    private CalorieMenuEntity loadDay(String dateId) {
        // A day never stored starts as a new entity keyed by the date id.
        CalorieMenuEntity entity = CalorieMenuRepository.getInstance().findById(dateId);
        if (entity == null) {
            entity = new CalorieMenuEntity();
            entity.id = dateId;
        }
        List<CalorieMenu> menus = entity.getMenus();
        // menus is made non-null here so every caller can loop over it and add to it without
        // checks.
        entity.menus = menus == null ? new ArrayList<>() : menus;
        return entity;
    }

    private void store(CalorieMenuEntity entity) {
        // Meals left without foods, as after removeFood took the last one, are dropped before
        // saving, so the stored day holds no empty meal; a day with none left is still stored,
        // with an empty list.
        Iterator<CalorieMenu> iterator = entity.menus.iterator();
        while (iterator.hasNext()) {
            CalorieMenu menu = iterator.next();
            if (menu == null || menu.getFoods().isEmpty()) {
                iterator.remove();
            }
        }
        // The menus list is encoded into the entity's stored form only now, so this must follow
        // the pruning above.
        entity.encodeMenus();
        CalorieMenuRepository.getInstance().insert(entity);
    }

    private static void insertInOrder(List<CalorieMenu> menus, CalorieMenu menu) {
        int order = CalorieMenu.mealOrder(menu.getName());
        // Defaults to the end; the first meal ranked after the new one marks its slot. With [早餐,
        // 晚餐] and 午餐 (rank 1), 晚餐 (rank 2) is first greater, giving [早餐, 午餐, 晚餐].
        int at = menus.size();
        for (int i = 0; i < menus.size(); i++) {
            // Null entries are passed over, and a name ranked 4 is never exceeded, so unknown
            // meals are always appended last.
            if (menus.get(i) != null && CalorieMenu.mealOrder(menus.get(i).getName()) > order) {
                at = i;
                break;
            }
        }
        menus.add(at, menu);
    }
}
