/*
 * Serializable value with a string field nu and int fields nw and nh; FoodListEntity items use it
 * for cover and coverImage.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;

import java.io.Serializable;

public class Cover implements INoProguard, Serializable {

    public String nu;
    public int nw;
    public int nh;
}
