/*
 * Gson model of the getHomeData response: banner, topic, topicCp and sort lists, plus recipeList
 * and recipeVideoRecommendList as embedded FoodListEntity pages, with a shared imageHost.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;

import java.io.Serializable;
import java.util.List;

public class HomeEntity implements INoProguard, Serializable {
    public String imageHost;
    public List<Item> sortBanner;
    public List<Item> topic;
    public List<Item> topicCp;
    public List<Sort> sort;
    public FoodListEntity recipeList;
    public FoodListEntity recipeVideoRecommendList;

    public static class Sort implements INoProguard, Serializable {
        public String id;
        public String content;
        public String name;
    }

    /**
     * Ids here are strings, unlike the long ids of FoodListEntity items.
     */
    public static class Item implements INoProguard, Serializable {
        public String id;
        public String image;
        public String name;
        public String content;
        public String clickType;
        public String introduce;
        public boolean isLast;
    }
}
