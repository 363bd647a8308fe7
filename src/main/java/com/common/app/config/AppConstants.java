/*
 * Nested holder classes group the agreement and privacy URLs and the recipe-list type codes by
 * use. All members are static constants, and no class here can be instantiated.
 */
package com.common.app.config;

import app.config.AppConfig;
import app.data.api.ApiConfig;

/**
 * Constants grouped by use. The values are the ones of app.config.AppConfig and
 * app.data.api.ApiConfig, so each setting has a single value.
 */
public final class AppConstants {

    /**
     * Private constructors keep the outer class and the holders from being instantiated.
     */
    private AppConstants() {
    }

    public static final class UrlConstants {
        public static final String PRIVACY_POLICY_URL = ApiConfig.PRIVACY_URL;
        /**
         * PRIVACY_URL and PRIVACY_POLICY_URL are two names for the same value.
         */
        public static final String PRIVACY_URL = ApiConfig.PRIVACY_URL;
        public static final String USER_PROTOCOL_URL = ApiConfig.USER_PROTOCOL_URL;

        private UrlConstants() {
        }
    }

    /**
     * Item types and type values of the recipe lists (FoodListEntity.Item).
     */
    public static final class FoodType {
        public static final int TYPE_DEFAULT = AppConfig.TYPE_RECOMMEND;
        public static final int TYPE_VIDEO = AppConfig.TYPE_VIDEO;
        public static final int TYPE_AD = AppConfig.TYPE_AD;
        public static final String CONTENT_TYPE_AD = AppConfig.CONTENT_TYPE_AD;
        public static final String MENU_TYPE_VIDEO = AppConfig.MENU_TYPE_VIDEO;

        private FoodType() {
        }
    }
}
