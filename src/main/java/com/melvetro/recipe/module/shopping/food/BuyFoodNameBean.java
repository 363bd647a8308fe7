/*
 * Holds a list of food entries, each an id and a name, with plain getters and setters.
 */
package com.melvetro.recipe.module.shopping.food;

import com.melvetro.recipe.keep.INoProguard;

import java.util.List;

public class BuyFoodNameBean implements INoProguard {
    /**
     * Stays null until setList is called; getList hands back the stored reference as is.
     */
    private List<FoodItem> list;

    public List<FoodItem> getList() {
        return list;
    }

    public void setList(List<FoodItem> list) {
        this.list = list;
    }

    public static class FoodItem {
        private String name;
        private long id;

        /**
         * Takes the id first and then the name, the reverse of the field declaration order.
         */
        public FoodItem(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
