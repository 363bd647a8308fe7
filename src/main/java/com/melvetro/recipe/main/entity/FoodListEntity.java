/*
 * Gson model of a paged recipe list, in which list holds the items and info carries paging data
 * and an image host. Each Item is also a multi-type adapter entry that picks its view type from
 * contentType and menuType. Transient fields on Item hold client-side state that both Gson and
 * Java serialization skip.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import com.common.app.config.AppConstants;

import java.io.Serializable;
import java.util.List;

public class FoodListEntity implements INoProguard, Serializable {

    @SerializedName("list")
    public List<Item> list;

    @SerializedName("info")
    public Info info;

    public static class Info implements INoProguard, Serializable {

        /**
         * Stays 20 when the JSON has no pageNum, because the no-arg constructor runs before Gson
         * fills the fields.
         */
        public int pageNum = 20;
        public int count;
        public String imageHost;
    }

    public static class Item implements INoProguard, Serializable, MultiItemEntity {

        /**
         * An ad content type wins over a video menu type, so an item that is both reports TYPE_AD
         * and anything else falls back to TYPE_DEFAULT. A null contentType or menuType is harmless
         * because equals is called on the constant.
         */
        @Override
        public int getItemType() {
            int viewType = AppConstants.FoodType.TYPE_DEFAULT;
            if (AppConstants.FoodType.CONTENT_TYPE_AD.equals(contentType)) {
                viewType = AppConstants.FoodType.TYPE_AD;
            } else if (AppConstants.FoodType.MENU_TYPE_VIDEO.equals(menuType)) {
                viewType = AppConstants.FoodType.TYPE_VIDEO;
            }
            return viewType;
        }

        public long id;
        public String name;
        public String effect;
        public String location;
        public String collection;
        public String shareUrl;
        public String share;
        public String contentType;
        public String menuType;
        /**
         * Because type is transient, Gson ignores it and Java serialization drops it, so it only
         * holds values set inside the app.
         */
        public transient int type;
        public UserInfo userInfo;
        public String introduce;
        public String videoToPic;
        public String imageHost;
        public Cover cover;
        public Cover coverImage;
        public List<Steps> steps;
        /**
         * These transient fields, including the FeedAdEntity with its View, which is not
         * Serializable, are left out when an item is serialized and come back as defaults.
         */
        public transient int downloadStatus;
        public transient boolean playVideo;
        public transient FeedAdEntity feedAdEntity;

        public boolean isAd() {
            return AppConstants.FoodType.CONTENT_TYPE_AD.equals(contentType);
        }

        public boolean isVideo() {
            return AppConstants.FoodType.MENU_TYPE_VIDEO.equals(menuType);
        }
    }
}
