/*
 * Holds the recipe detail response as plain public fields that the detail page reads to draw
 * itself and copies into its stored records. The nested material classes carry two fields of their
 * own, enable and id, beside the server's n and c; tag stamps the recipe id and returns the same
 * object, so it can be called inside a mapping chain.
 */
package com.melvetro.recipe.detail;

import com.melvetro.recipe.keep.INoProguard;
import com.melvetro.recipe.main.entity.Cover;
import com.melvetro.recipe.main.entity.Steps;
import com.melvetro.recipe.main.entity.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * data of api/recipe/detail. Field names are the JSON keys.
 */
public class RecipeDetailEntity implements INoProguard, Serializable {

    /**
     * Null when the response has no detail; the detail page then shows its error view.
     */
    public Detail detail;

    /**
     * Serializable because the video page passes it through fragment arguments; it is also kept
     * as JSON in the favourite and history records.
     */
    public static class Detail implements INoProguard, Serializable {

        /**
         * A String here, unlike the long id of the list items; callers parse it with
         * Long.parseLong.
         */
        public String id;
        public String name;
        public String effect;
        public String introduce;
        public String imageHost;
        /**
         * Favourite count, shown as text.
         */
        public String collection;
        /**
         * Share count, shown as text.
         */
        public String share;
        public String shareUrl;
        /**
         * Search word of the picture version of a video recipe; empty when there is none.
         */
        public String videoToPic;
        /**
         * A list here, unlike the single Cover of the list items; the first one is used.
         */
        public List<Cover> cover;
        /**
         * Preferred over cover, both as the first poster and as the stored record's image.
         */
        public Cover coverImage;
        public UserInfo userInfo;
        /**
         * For a video recipe the first step's n.nu is the video path under imageHost.
         */
        public List<Steps> steps;
        /**
         * Either material list may be null or empty; the detail page then hides that section and
         * its title.
         */
        public List<MainMaterials> mainMaterials;
        public List<AuxiliaryMaterials> auxiliaryMaterials;

        public static class MainMaterials implements INoProguard, Serializable {
            /**
             * Name.
             */
            public String n;
            /**
             * Amount.
             */
            public String c;
            /**
             * Ticked off in the shopping list.
             */
            public boolean enable;
            /**
             * The recipe id, set by tag; not sent by the server.
             */
            public long id;

            /**
             * Mutates and returns this instead of making a copy, so the stamped object is the same
             * one still held in the list.
             */
            public MainMaterials tag(long recipeId) {
                this.id = recipeId;
                return this;
            }
        }

        /**
         * Same fields as MainMaterials.
         */
        public static class AuxiliaryMaterials implements INoProguard, Serializable {
            public String n;
            public String c;
            public boolean enable;
            public long id;

            public AuxiliaryMaterials tag(long recipeId) {
                this.id = recipeId;
                return this;
            }
        }
    }
}
