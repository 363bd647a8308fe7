/*
 * Holds a name, an image URL and an isLast flag for one classification entry.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;

public class ClassifyEntity implements INoProguard {

    public String name;
    public boolean isLast;
    public String imgUrl;
}
