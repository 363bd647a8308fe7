/*
 * A named catalog entry with an isSelect flag.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;

public class CatalogEntity implements INoProguard {

    public String name;
    public boolean isSelect;
}
